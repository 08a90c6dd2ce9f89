/*
 * Shows one cash box from the local database: a header total, a currency spinner and a swipeable
 * pager whose pages list participants, list bookings, and show a deposits, expenses and balance
 * summary. onResume decides whether to use a stored exchange-rate file, fetch rates over the
 * network through JsonFetchTask, or load without rates, and records the chosen mode in shared
 * preferences. RatesLoadTask can first write the rates into the database, then reloads currencies,
 * the box, its participants and its bookings in the background, and builds the pager on the main
 * thread. Picking a spinner currency stores that currency's id in the box and rebuilds every page,
 * so the summary recomputes its converted totals.
 */
package com.Syvinix.Translate.cashbox;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.activities.AddExpenseActivity;
import com.Syvinix.Translate.activities.EditCashboxActivity;
import com.Syvinix.Translate.adapters.BookingsAdapter;
import com.Syvinix.Translate.adapters.ParticipantsAdapter;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.FileDeleter;
import com.Syvinix.Translate.utils.JsonCallback;
import com.Syvinix.Translate.utils.JsonFetchTask;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * use this fragment to show cash box details
 */
public class CashboxDetailsFragment extends Fragment {
    /**
     * Set from cashBox.getTotal() when the pager is built, then overwritten with the computed
     * balance each time the summary page binds.
     */
    private TextView cashBoxTotalView;
    private Spinner currencySpinner;
    private RelativeLayout loaderView;
    /**
     * Loaded from a string-array resource; its length is the page count of the pager.
     */
    private String[] tabTitles;
    CashboxPagerAdapter pagerAdapter;
    /**
     * First filled by initViews from CurrencyConverter.getCurrencies, then replaced by
     * loadCurrencies in the background task.
     */
    ArrayList<Receipt> currencies;
    /**
     * Read from the "cashBoxID" fragment argument; it is the key for every database load in
     * RatesLoadTask.
     */
    String cashBoxId = "";
    /**
     * Updated by the indicator's page listener, reset to 0 in onCreateView, and applied to the
     * indicator whenever the pager is rebuilt.
     */
    public int currentPage = 0;
    /**
     * True while a rate fetch or RatesLoadTask is running; while it is set, the edit menu item
     * goes back instead of opening the editor.
     */
    boolean loading = false;
    /**
     * Set only after the no-internet dialog is shown and checked before showing it, so that dialog
     * appears at most once per fragment instance.
     */
    boolean noInternetShown = false;
    public Context context;
    private CashBoxDbHelper database;

    /**
     * Created only by showRefreshDialog, so it can be null when onDestroy tries to dismiss it.
     */
    Dialog refreshDialog;
    /**
     * Hold the rates file's modification time and the current time for the age check in onResume.
     */
    Date lastModifiedDate , nowDate;
    SharedPreferences preferences;
    private ImageView removeButton,addButton;
    View rootView;
    /**
     * Set when the network fetch has delivered and cleared in onCreateView and onDestroy; in
     * onResume it lets the stored rates file be used even while online, so the API is not called
     * again.
     */
    private boolean ratesRequested = false;
    /**
     * Kept so onPause can cancel the running load.
     */
    RatesLoadTask loadTask;
    /**
     * Receives the JSON that JsonFetchTask, started in onResume, downloaded from
     * AppUtils.currencyRatesUrl.
     */
    JsonCallback apiCallback = new JsonCallback() {
        @Override
        public void onResult(JSONObject result) {
            ratesRequested = true;
            // If no mode was ever stored (the stored value is the literal "Not_Exist"), the fetch
            // result switches the mode to manual.
            if (preferences.getString(AppUtils.currencyFetchKey,AppUtils.notExistValue).equals("Not_Exist")){
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(AppUtils.currencyFetchKey,AppUtils.manualMode);
                editor.commit();
            }
            // Passes the fetched rates on with recalculation enabled, so they are written to the
            // database before data is reloaded.
            applyRates(result);
        }
    };

    /**
     * The spinner's chosen currency; its title is the suffix of the header total.
     */
    Receipt selectedCurrency = null;
    /**
     * Replaced, with bookings and participants, by RatesLoadTask; all three are passed as intent
     * extras to the add and edit screens.
     */
    Order cashBox = null;
    ArrayList<Booking> bookings = new ArrayList<>();
    ArrayList<Waypoint> participants = new ArrayList<>();

    /**
     * Always asks the task to write the given rates before reloading; a null result is skipped
     * inside calculateExchangeRate.
     */
    private void applyRates(JSONObject result) {
        startRateTask(result, true);
    }

    /**
     * Starts a new task on each call and keeps only the newest in loadTask; calculate false skips
     * the rate write and only reloads data.
     */
    private void startRateTask(JSONObject result, boolean calculate) {
        loadTask = new RatesLoadTask(result, calculate);
        loadTask.execute();
    }

    /**
     * Needs rootView to be inflated; it binds the views that setupPager and the summary page later
     * write into.
     */
    private void initViews() {
        cashBoxTotalView = (TextView) rootView.findViewById(R.id.cash_box_total);
        loaderView = (RelativeLayout) rootView.findViewById(R.id.loader_view);
        loaderView.setVisibility(View.GONE);
        tabTitles = getResources().getStringArray(R.array.CashboxTabsTitles);

        // Create currency list.
        currencies = CurrencyConverter.getInstance().getCurrencies(getActivity());
        // Titles are stored in the same order as currencies, so spinner position i maps to
        // currencies.get(i) in the selection listener.
        String[] currencySymbols = new String[currencies.size()];
        for (int i = 0; i < currencies.size(); i++) {
            currencySymbols[i] = currencies.get(i).getTitle();
        }

        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(getActivity(), R.layout.curreny_symbol_spinner_title, currencySymbols);
        currencyAdapter.setDropDownViewResource(R.layout.curreny_symbol_spinner_item);
        currencySpinner = (Spinner) rootView.findViewById(R.id.cash_box_curreny_spinner);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections made before setupPager has created pagerAdapter are ignored, as are
                // callbacks that carry no view.
                if (view != null && pagerAdapter != null) {
                    selectedCurrency = currencies.get(i);
                    // Stores the chosen currency id with setLevel; the summary converts amounts
                    // whenever this differs from cashBox.getCount().
                    cashBox.setLevel(currencies.get(i).getId());
                    // Combined with getItemPosition returning POSITION_NONE, this destroys and
                    // recreates every page, so the summary recomputes with the new currency.
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Despite its name, this button opens the chooser between the two expense kinds in
        // showAddDialog.
        removeButton = (ImageView)rootView.findViewById(R.id.remove);

        removeButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        }));

        addButton = (ImageView)rootView.findViewById(R.id.add);
        addButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the add screen in payment mode with the currently loaded participants
                // and box.
                Intent mIntent = new Intent(getActivity(),AddExpenseActivity.class);
                mIntent.putExtra("isPayment",true);
                mIntent.putExtra("participantData", participants);
                mIntent.putExtra("selectedCashBox", cashBox);
                startActivity(mIntent);
            }
        }));

    }

    /**
     * Runs on the main thread after RatesLoadTask has filled cashBox and currencies; cashBox must
     * be non-null here.
     */
    private void setupPager() {
        // Preselects the spinner entry whose id equals cashBox.getCount(); if several match the
        // last one wins, and if none match selectedCurrency keeps its earlier value.
        for (int i = 0; i < currencies.size(); i++) {
            if (cashBox.getCount() == currencies.get(i).getId()) {
                selectedCurrency = currencies.get(i);
                currencySpinner.setSelection(i);
            }
        }
        cashBoxTotalView.setText("" + cashBox.getTotal());
        requireActivity().setTitle(cashBox.getName());

        ViewPager vpPager = (ViewPager) rootView.findViewById(R.id.pager);
        // A fresh adapter on each call builds the pages from the lists the background task has
        // just loaded.
        pagerAdapter = new CashboxPagerAdapter(getActivity());
        // Pages within three positions of the current one stay instantiated, so swiping back does
        // not rebuild them.
        vpPager.setOffscreenPageLimit(3);
        vpPager.setAdapter(pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) rootView.findViewById(R.id.titles);
        indicator.setViewPager(vpPager);
        // Restores the page the user last viewed, as recorded by the listener below.
        indicator.setCurrentItem(currentPage);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the toolbar edit item handled in onOptionsItemSelected; the menu only appears
        // because setHasOptionsMenu(true) is called in onCreateView.
        inflater.inflate(R.menu.menu_single_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives NetworkUtils a context before onResume calls isNetworkAvailable.
        NetworkUtils.setContext(getActivity());
        this.context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        rootView = inflater.inflate(R.layout.fr_cashbox_details, null);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.map_zoom_in_no_delay);
        animation.setFillAfter(true); // this is what makes it stick !
        // The fragment expects its arguments to contain a "cashBoxID" string.
        cashBoxId = getArguments().getString("cashBoxID");

        // Must run before any RatesLoadTask finishes, because onPostExecute and setupPager write
        // into the views bound here.
        initViews();
        currentPage = 0;
        // Clears any earlier fetch flag, so the first onResume of this view decides anew between
        // the file and the network.
        ratesRequested = false;
        // Asks for external storage write permission, because the rates file and the per-booking
        // currency files live under the external storage directory.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }


        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        ratesRequested = false;
        // Wrapped in try because refreshDialog stays null unless the rate file was found to be
        // older than 72 hours.
        try {
            refreshDialog.dismiss();
        }catch (Exception e){
            e.getStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.toolbar_edit:
                // While loading, the edit item leaves the screen instead, because the box and its
                // lists may not be loaded yet.
                if (!loading) {
                    Intent intent = new Intent(getActivity(), EditCashboxActivity.class);
                    intent.putExtra("selectedCashBox", cashBox);
                    intent.putExtra("participantData", participants);
                    intent.putExtra("bookingData", bookings);
                    // Started through the activity with request code 452, so the result goes to
                    // the hosting activity and not to this fragment.
                    getActivity().startActivityForResult(intent, 452);
                    return true;
                } else {
                    requireActivity().onBackPressed();
                    break;
                }
            case android.R.id.home:
                // The home button behaves like back.
                requireActivity().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A task cancelled here skips onPostExecute, so it neither rebuilds the pager nor clears
        // loading; every branch of onResume starts a new load or fetch.
        if (loadTask != null)
            loadTask.cancel(true);
    }


    /**
     * Builds the pages on demand from the fragment's current participants, bookings, cashBox and
     * currencies.
     */
    private class CashboxPagerAdapter extends PagerAdapter {
        Context context;
        private ListView listView;

        public CashboxPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so notifyDataSetChanged always recreates all pages
            // instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Positions 0 and 1 are the two lists, and every position from 2 upward renders the
            // summary layout.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages 0 and 1 inflate the same list layout with different adapters; listView holds
            // only the most recently built list.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView;
            if (position == 0) {

                itemView = inflater.inflate(R.layout.expense_listing_view, null);
                container.addView(itemView);
                listView = (ListView) itemView.findViewById(R.id.lv_last_booking);
                // Adapters receive the fragment's lists by reference at build time; RatesLoadTask
                // assigns new lists, so older pages keep the old ones until rebuilt.
                ParticipantsAdapter adapter = new ParticipantsAdapter(context, participants, bookings, cashBox, currencies);
                listView.setAdapter(adapter);
            } else if (position == 1) {

                itemView = inflater.inflate(R.layout.expense_listing_view, null);
                container.addView(itemView);
                listView = (ListView) itemView.findViewById(R.id.lv_last_booking);
                BookingsAdapter adapter = new BookingsAdapter(context, bookings, participants, cashBox, currencies);
                listView.setAdapter(adapter);
            } else {
                itemView = inflater.inflate(R.layout.account_balance, null);
                bindSummaryViews(itemView);

                container.addView(itemView);
            }

            return itemView;
        }

        /**
         * Sums the paid bookings into deposits and expenses, converting them into the spinner
         * currency when it differs from the box currency, then derives and shows the balance.
         */
        private void bindSummaryViews(View rootView) {
            RelativeLayout rlDeposits =  rootView.findViewById(R.id.rl_deposits);
            RelativeLayout rlExpense =  rootView.findViewById(R.id.rl_expense);
            RelativeLayout rlActualStock =  rootView.findViewById(R.id.rl_actual_stock);

            TextView depositsValue =  rootView.findViewById(R.id.deposits_value);
            TextView expenseValue =  rootView.findViewById(R.id.expense_value);
            TextView actualStockValue =  rootView.findViewById(R.id.actual_stock_value);

            // totalDeposits and totalExpense are in the display currency; total_value and
            // totalExpense1 collect the unconverted amounts for the final balance.
            double totalDeposits = 0;
            double totalExpense = 0;
            double total_value=0;
            double totalExpense1=0;
            String currencySymbol = " ";
            // Unpaid bookings are skipped entirely, and each paid booking is sorted by comparing
            // getCurrency() with the Booking type constants.
            for (Booking booking : bookings) {
                if (booking.isPaid()) {
                    if (booking.getCurrency().equalsIgnoreCase(Booking.typePayment)) {
                        // A differing getCount and getLevel means the spinner currency is not the
                        // box currency, so the amount is converted.
                        if(cashBox.getCount()!=cashBox.getLevel()) {
                            double value = getConvertedBookingValue(booking);
                            totalDeposits += value;

                            total_value+=booking.getAmount();
                        }
                        else totalDeposits += booking.getAmount();

                    } else if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) && booking.isSelected()) {
                        if(cashBox.getCount()!=cashBox.getLevel()) {
                            double value = getConvertedBookingValue(booking);
                            totalDeposits += value;

                            total_value+=booking.getAmount();
                        }
                        else totalDeposits += booking.getAmount();

                    } else if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpense)) {
                        // Same conversion as getConvertedBookingValue, done inline so the raw
                        // amount can also be added to totalExpense1.
                        if(cashBox.getCount()!=cashBox.getLevel()) {
                            double value_=booking.getAmount();
                            File destFile;
                            // Each booking can have its own saved currency list, in a folder named
                            // from its getQuantity() and getTypeId() values.
                            String PRIVATE_DATA_PATH = getPrivateDataPath() + "cashbox_" + booking.getQuantity() + File.separator + "data_" + booking.getTypeId() + File.separator;
                            Log.e("PRIVATE_DATA_PATH", PRIVATE_DATA_PATH + " ");
                            destFile = new File(PRIVATE_DATA_PATH + NetworkUtils.currencyDataFile);
                            ArrayList<Receipt> currencies;
                            if (destFile.exists()) {
                                BufferedInputStream buf = null;
                                // The whole file is read into one buffer whose size comes from the
                                // file length cast to int.
                                int fileSize = (int) destFile.length();
                                byte[] b = new byte[fileSize];
                                try {
                                    buf = new BufferedInputStream(new FileInputStream(destFile));
                                    buf.read(b, 0, b.length);
                                    buf.close();
                                } catch (FileNotFoundException e) {
                                    Log.e("FileNotFoundException", e.toString());
                                } catch (IOException e) {
                                    Log.e("IOException", e.toString());
                                }
                                // The deserialized list replaces the current currencies for this
                                // booking's conversion only.
                                Object readObject = ObjectSerializer.deserialize(b);
                                currencies = (ArrayList<Receipt>) readObject;
                            } else {
                                // Without a saved file, the fragment's current list is used, or
                                // CurrencyConverter's list when that is null.
                                if (CashboxDetailsFragment.this.getCurrencies() != null)
                                    currencies = CashboxDetailsFragment.this.getCurrencies();
                                else
                                    currencies = CurrencyConverter.getInstance().getCurrencies(context);
                            }
                            Receipt first = null;
                            Receipt second = null;
                            // first matches the box currency and second the display currency; a
                            // missing id leaves null, and a repeated id keeps the last match.
                            for (Receipt receipt : currencies) {
                                if (cashBox.getCount() == receipt.getId()) {
                                    first = receipt;
                                }
                                if (cashBox.getLevel() == receipt.getId()) {
                                    second = receipt;
                                }
                            }
                            // The raw amount is kept so the balance can be converted once at the
                            // end.
                            totalExpense1 +=value_;
                            double value = CurrencyConverter.convert(first, second, value_);
                            Log.e("value_afterconversion", value + " ");
                            totalExpense += value;
                            Log.e("totalExpense1", totalExpense + " ");
                        }
                        else totalExpense += booking.getAmount();

                        Log.e("totalExpense2", totalExpense + " ");

                    }
                    else if(booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment)){
                        if(cashBox.getCount()!=cashBox.getLevel()) {
                            double value_=booking.getAmount();
                            File destFile;
                            String PRIVATE_DATA_PATH = getPrivateDataPath() + "cashbox_" + booking.getQuantity() + File.separator + "data_" + booking.getTypeId() + File.separator;
                            Log.e("PRIVATE_DATA_PATH", PRIVATE_DATA_PATH + " ");
                            destFile = new File(PRIVATE_DATA_PATH + NetworkUtils.currencyDataFile);
                            ArrayList<Receipt> currencies;
                            if (destFile.exists()) {
                                BufferedInputStream buf = null;
                                int fileSize = (int) destFile.length();
                                byte[] b = new byte[fileSize];
                                try {
                                    buf = new BufferedInputStream(new FileInputStream(destFile));
                                    buf.read(b, 0, b.length);
                                    buf.close();
                                } catch (FileNotFoundException e) {
                                    Log.e("FileNotFoundException", e.toString());
                                } catch (IOException e) {
                                    Log.e("IOException", e.toString());
                                }
                                Object readObject = ObjectSerializer.deserialize(b);
                                currencies = (ArrayList<Receipt>) readObject;
                            } else {
                                if (CashboxDetailsFragment.this.getCurrencies() != null)
                                    currencies = CashboxDetailsFragment.this.getCurrencies();
                                else
                                    currencies = CurrencyConverter.getInstance().getCurrencies(context);
                            }
                            Receipt first = null;
                            Receipt second = null;
                            for (Receipt receipt : currencies) {
                                if (cashBox.getCount() == receipt.getId()) {
                                    first = receipt;
                                }
                                if (cashBox.getLevel() == receipt.getId()) {
                                    second = receipt;
                                }

                            }
                            totalExpense1 +=value_;
                            double value = CurrencyConverter.convert(first, second, value_);
                            Log.e("value_convertAmount", value + "  ");
                            totalExpense += value;
                            Log.e("totalExpense3", totalExpense + " ");
                        }

                       else totalExpense += booking.getAmount();
                        Log.e("totalExpense4", totalExpense + " ");
                    }
                }
            }
            // In the same-currency case the balance is simply deposits minus expenses, e.g. 100 in
            // and 40 out gives 60.
            double totalActualStock = totalDeposits - totalExpense;
            // When converting, the balance is recomputed from the raw sums and converted once with
            // the fragment's current list, not with the per-booking lists, e.g. raw 100 in and 40
            // out gives 60 converted in one step.
            if(cashBox.getCount()!=cashBox.getLevel()) {

                double total = total_value -totalExpense1;
                Receipt first = null;
                Receipt second = null;

                for (Receipt receipt : currencies) {

                    if (cashBox.getCount() == receipt.getId()) {
                        first = receipt;

                    }
                    if (cashBox.getLevel() == receipt.getId()) {
                        second = receipt;
                        // The symbol starts as a single space, so the title is separated from the
                        // amount it follows.
                        currencySymbol = currencySymbol + second.getTitle();

                    }
                }
                totalActualStock = CurrencyConverter.convert(first, second, total);
            }
            else {
                // Without conversion the label uses the title of the box's own currency.
                for (Receipt receipt : currencies) {

                    if (cashBox.getCount() == receipt.getId()) {
                        currencySymbol = currencySymbol + receipt.getTitle();

                    }
                }
            }

            // Deposits are formatted with AppUtils.amountFormat and followed by the currency
            // title.
            depositsValue.setText(String.format(AppUtils.amountFormat, totalDeposits)+currencySymbol);

            // Positive expenses are shown in red with a "- " prefix; zero shows a literal zero
            // built with the locale's decimal separator, in green.
            if (totalExpense > 0) {
                expenseValue.setText("- " + String.format(AppUtils.amountFormat, totalExpense)+currencySymbol);
                expenseValue.setTextColor(getResources().getColor(R.color.text_red));
            } else {
                expenseValue.setText("0"+AppUtils.getDecimalSeparator()+"00 "+currencySymbol);
                expenseValue.setTextColor(getResources().getColor(R.color.text_green));
            }

            // A negative balance is shown in red, with its minus sign spaced out by replacing "-"
            // with "- ".
            if (totalActualStock >= 0) {
                actualStockValue.setText(String.format(AppUtils.amountFormat, totalActualStock)+currencySymbol);
                actualStockValue.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                double amount = totalActualStock;
                actualStockValue.setText((String.format(AppUtils.amountFormat, amount)+currencySymbol).replace("-","- "));
                actualStockValue.setTextColor(getResources().getColor(R.color.text_red));
            }
            double amount_ = totalActualStock;
            // The header uses a fixed two-decimal format with grouping, e.g. 1234.5 becomes
            // 1,234.50 in an English locale, followed directly by the selected currency's title.
            cashBoxTotalView.setText((String.format("%1$,.2f", amount_)+selectedCurrency.getTitle()).replace("-","- "));

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return arg0 == ((View) arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removing the view is the counterpart of addView in instantiateItem; with
            // POSITION_NONE this runs for every page on each data change.
            container.removeView((View) object);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        // Request code 0 matches the storage permission request made in onCreateView.
        if (requestCode == 0) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                int status = grantResults[0];
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first run with a network connection, the rate mode is stored as automatic.
        if (NetworkUtils.isNetworkAvailable() && preferences.getString(AppUtils.currencyFetchKey,AppUtils.notExistValue).equals(AppUtils.notExistValue)){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(AppUtils.currencyFetchKey,AppUtils.automaticMode);
            editor.commit();
        }

        // The stored file is used when it exists and either there is no network or a fetch has
        // already completed; otherwise the branches below fetch or fall back.
        if (new File(getRatesFilePath()).exists() && (!NetworkUtils.isNetworkAvailable() || ratesRequested)) {
            File f = new File(getRatesFilePath());
            lastModifiedDate = new Date(f.lastModified());
            nowDate = new Date();
            // Whole hours between now and the file's modification time, truncated, so 72 hours 59
            // minutes counts as 72 and does not trigger the refresh dialog.
            int diff = getHoursBetween(nowDate,lastModifiedDate);
            if(diff > 72){
                // In manual mode the stored rates are not applied; only the data is reloaded.
                if (preferences.getString(AppUtils.currencyFetchKey,"").equalsIgnoreCase(AppUtils.manualMode)) {
                    startRateTask(null,false);
                } else {
                    // Reads the rates file by name; if reading or parsing fails rateObject stays
                    // null and the rate write is skipped, but the reload still runs.
                    String results = new FileDeleter(context).readContents(NetworkUtils.currencyRatesFile);
                    JSONObject rateObject = null;
                    try {
                        rateObject = new JSONObject(results);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    applyRates(rateObject);
                }
                // Offers a refresh for the stale rates unless the "finalise" preference equals 1.
                if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("finalise",0) != 1)
                    showRefreshDialog();
            }else{
                if (preferences.getString(AppUtils.currencyFetchKey,"").equalsIgnoreCase(AppUtils.manualMode)) {
                    startRateTask(null,false);
                } else {
                    String results = new FileDeleter(context).readContents(NetworkUtils.currencyRatesFile);
                    JSONObject rateObject = null;
                    try {
                        rateObject = new JSONObject(results);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    applyRates(rateObject);
                }
            }


        } else if (NetworkUtils.isNetworkAvailable() && preferences.getString(AppUtils.currencyFetchKey,AppUtils.notExistValue).equals(AppUtils.automaticMode)) {
            // No usable file and automatic mode while online: the rates are downloaded, with the
            // loader shown until the resulting load task finishes.
            Log.e("API Called", "API");
            loading = true;
            // The callback sets ratesRequested, so the next onResume takes the file branch instead
            // of calling the API again.
            new JsonFetchTask(context, apiCallback).execute(AppUtils.currencyRatesUrl);
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
        } else {
            // Without a file or a network fetch, an unset mode becomes manual and the data is
            // loaded without rates.
            if (preferences.getString(AppUtils.currencyFetchKey,AppUtils.notExistValue).equals("Not_Exist")){
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(AppUtils.currencyFetchKey,AppUtils.manualMode);
                editor.commit();
            }
            startRateTask(null,false);
            // Offline, the no-internet dialog is offered only once per fragment instance.
            if (!NetworkUtils.isNetworkAvailable() && !noInternetShown) {
                showNoInternetDialog();
            }
        }
    }
    /**
     * Read by the pager adapter as a fallback when a booking has no saved currency list.
     */
    public ArrayList<Receipt> getCurrencies() {
        return currencies;
    }
    public String getRatesFilePath(){
        // Same base directory as getPrivateDataPath, under the app's folder in external storage.
        String PRIVATE_DATA_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
        return PRIVATE_DATA_PATH + NetworkUtils.currencyRatesFile;
    }

    //get Hours Between two dates
    public int getHoursBetween( Date now, Date pastDate) {
        // Negative when pastDate is later than now; the sign is removed further down.
        long diff = now.getTime()   - pastDate.getTime();
        int daysInMilli = 1000 * 60 * 60 * 24;
        int hoursInMilli = daysInMilli / 24;
        int minutesInMilli = hoursInMilli / 60;

        // Worked example: a difference of 3 days 5 hours 20 minutes gives days 3 and hours 5, and
        // then 77 after the whole days are added.
        int days = (int) (diff / daysInMilli);
        diff -= (long) days * daysInMilli;
        int hours = (int) (diff / hoursInMilli);
        diff -= hours * hoursInMilli;
        int minutes = (int) (diff / minutesInMilli);

        // count the whole days as hours too
        hours += days * 24;

        // Makes the result symmetric, so the order of the two dates does not matter.
        if (hours<0){
            hours = -hours;
        }
        Log.e("Hours"," :: "+hours);
        return hours;
    }


    /**
     * Converts one booking's amount from the box currency to the spinner currency, preferring the
     * currency list saved for that booking.
     */
    double getConvertedBookingValue(Booking cashBoxBooking) {
        {
            double value = cashBoxBooking.getAmount();
            Log.e("value", value+" ");
            File destFile;

            // The folder name comes from the booking's getQuantity() and getTypeId() values, the
            // same layout the summary page uses.
            String PRIVATE_DATA_PATH = getPrivateDataPath() + "cashbox_" + cashBoxBooking.getQuantity() + File.separator + "data_" + cashBoxBooking.getTypeId() + File.separator;
            Log.e("PRIVATE_DATA_PATH",PRIVATE_DATA_PATH+" ");
            destFile = new File(PRIVATE_DATA_PATH + NetworkUtils.currencyDataFile);
            ArrayList<Receipt> currencies;
            if (destFile.exists()) {
                BufferedInputStream buf = null;
                // The buffer size is the file length cast to int, and the file is read in a single
                // call.
                int fileSize = (int) destFile.length();
                byte[] b = new byte[fileSize];
                try {
                    buf = new BufferedInputStream(new FileInputStream(destFile));
                    buf.read(b, 0, b.length);
                    buf.close();
                } catch (FileNotFoundException e) {
                    Log.e("FileNotFoundException", e.toString());
                } catch (IOException e) {
                    Log.e("IOException", e.toString());
                }
                Object readObject = ObjectSerializer.deserialize(b);
                currencies = (ArrayList<Receipt>) readObject;
            } else {
                // Falls back to the fragment's list, or to CurrencyConverter's list when that is
                // null.
                if (getCurrencies() != null)
                     currencies = getCurrencies();
                else
                    currencies = CurrencyConverter.getInstance().getCurrencies(context);
            }

            Receipt first = null;
            Receipt second = null;
            // first is the entry whose id equals cashBox.getCount() and second the one matching
            // getLevel(); either stays null if no id matches.
            for (Receipt receipt : currencies) {
                if (cashBox.getCount() == receipt.getId()) {
                    first = receipt;
                }
                if(cashBox.getLevel() == receipt.getId()){
                    second = receipt;
                }
            }

            double valueConverted = CurrencyConverter.convert(first,second, value);
            Log.e("value", valueConverted+" ");
            return valueConverted;
        }
    }

    /**
     * Runs the optional rate write and the database reload off the main thread, then builds the
     * pager on the main thread.
     */
    public class RatesLoadTask extends AsyncTask<Void, Void, String> {
        private JSONObject rates;
        /**
         * When false, the given rates are ignored and only the data is reloaded.
         */
        private boolean refreshRequested = true;

        public RatesLoadTask(JSONObject rates, boolean refresh) {
            this.rates = rates;
            this.refreshRequested = refresh;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // getActivity() can be null if the fragment was detached; the resulting
                // NullPointerException is caught below and leaves the fields unchanged.
                database = CashBoxDbHelper.getInstance(getActivity(), null, null);
                try {
                    database.prepareDatabase(getActivity());
                } catch (IOException e) {
                    throw new Error("Unable to create database");
                }
                if (refreshRequested) {
                    // Rates are written before loadCurrencies, so the reloaded currency list
                    // reflects them.
                    calculateExchangeRate(rates);
                }
                currencies = CurrencyConverter.getInstance().loadCurrencies(getActivity(),true);

                // These fields are reassigned on the background thread and are read by setupPager
                // only after onPostExecute.
                cashBox = database.getCashBox(cashBoxId);
                participants = database.getParticipants(cashBoxId);
                bookings = database.getBookings(cashBoxId);
            } catch (NullPointerException e) {
            }
            // The result string is not used; onPostExecute only needs to be triggered.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is no longer attached, the view work is skipped but loading is still
            // cleared.
            if(getActivity()!= null) {
                loaderView.setVisibility(View.GONE);
                setupPager();
            }
            loading = false;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loader above the other views until onPostExecute hides it.
            loading = true;
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
        }
    }

    @SuppressLint("LongLogTag")
    public void calculateExchangeRate(JSONObject rateObject) {
        database = CashBoxDbHelper.getInstance(getActivity(), null, null);
        try {
            database.prepareDatabase(getActivity());
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        // A null or empty object writes nothing; the helper is still closed below.
        if (rateObject != null && rateObject.length() > 0) {
            try {
                JSONObject queryObject = rateObject.getJSONObject("query");

                JSONObject resultObject = queryObject.getJSONObject("results");

                JSONArray rateArray = resultObject.getJSONArray("rate");
                for (int i = 0; i < rateArray.length(); i++) {
                    // A bad entry is logged and skipped, so the remaining rates are still written.
                    try {

                        JSONObject currencyObject = rateArray.getJSONObject(i);
                        currencyObject.get("Rate");
                        ContentValues cv = new ContentValues();
                        cv.put("currency_rate", Double.parseDouble(currencyObject.get("Rate").toString()));
                        String shortcode[] = currencyObject.get("Name").toString().split("/");
                        database.updateCurrency(cv, "currency_shortcode=?", new String[]{shortcode[1]});
                        Log.e("calculateExchangeRate: ", "Shortcode:" + shortcode[1] + ", answer: " + currencyObject.get("Rate").toString());
                    } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Log.e("calculateExchangeRate Exception: ", "" + e.getStackTrace());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        database.close();
    }
    public String getPrivateDataPath() {
        // Base folder for the per-booking currency files read by the conversion code.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
    }
    public void showAddDialog() {
        // Option 0 adds a plain expense and option 1 adds an expense by participant; both pass the
        // current participants and box.
        String[] addExpenseOptions = {getResources().getString(R.string.addExpense1),getResources().getString(R.string.ExpenseByParticipant)};
        new AlertDialog.Builder(Objects.requireNonNull(getActivity()))
                .setItems(addExpenseOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(getActivity(),AddExpenseActivity.class);

                        switch (which){
                            case 0:
                                mIntent.putExtra("participantData", participants);
                                mIntent.putExtra("selectedCashBox", cashBox);
                                startActivity(mIntent);
                                break;
                            case 1:
                                // The only difference from option 0 is the isExpenseByParticipant
                                // flag.
                                mIntent.putExtra("isExpenseByParticipant",true);
                                mIntent.putExtra("participantData", participants);
                                mIntent.putExtra("selectedCashBox", cashBox);
                                startActivity(mIntent);
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel,null).show();

    }
    @SuppressLint("Recycle")
    void showNoInternetDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.currency_api_no_internet_dialoge);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Button Manual_search_btn = (Button)dialog.findViewById(R.id.Manual_search);
        Button cancelButton = (Button) dialog.findViewById(R.id.Ok_btn);

        Manual_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), EditCashboxActivity.class);
                intent.putExtra("selectedCashBox", cashBox);
                intent.putExtra("participantData", participants);
                intent.putExtra("bookingData", bookings);
                // Same edit launch as the toolbar item, with request code 452 going to the hosting
                // activity.
                getActivity().startActivityForResult(intent, 452);

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after showing, so onResume will not open this dialog again for this fragment
        // instance.
        noInternetShown = true;
    }
    public void showRefreshDialog(){
        // Stored in a field so onDestroy can dismiss it; each call replaces the previous dialog.
        refreshDialog = new Dialog(context);
        refreshDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refreshDialog.setContentView(R.layout.currency_refresh_hours_limit_dialoge);
        refreshDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        refreshDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);


        Button later_btn = (Button)refreshDialog.findViewById(R.id.Later);
        Button update_btn = (Button) refreshDialog.findViewById(R.id.Update);

        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDialog.dismiss();
            }
        });
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before launching the edit screen, where the rates can be updated.
                refreshDialog.dismiss();
                Intent intent = new Intent(getActivity(), EditCashboxActivity.class);
                intent.putExtra("selectedCashBox", cashBox);
                intent.putExtra("participantData", participants);
                intent.putExtra("bookingData", bookings);
                getActivity().startActivityForResult(intent, 452);
            }
        });


        refreshDialog.show();
    }
}
