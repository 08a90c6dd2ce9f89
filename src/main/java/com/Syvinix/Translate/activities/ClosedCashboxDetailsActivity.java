/*
 * Shows a closed cashbox passed in the launching intent as a pager of list and summary pages, with
 * a spinner that picks the display currency and actions to export a PDF report or delete the
 * cashbox. onCreate reads the Order, derives its storage folders, and loads currencies,
 * participants and bookings before building any view, because the views read all of these lists.
 * Picking a currency writes its id into the Order through setLevel and forces every page to
 * rebuild, so the summary converts amounts from the currency id in getCount() to the one in
 * getLevel(). PDF export runs in a background task once storage permission is granted and then
 * opens PdfViewerActivity; delete removes the database record and the cashbox folder.
 */
package com.Syvinix.Translate.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.adapters.BookingsAdapter;
import com.Syvinix.Translate.adapters.ParticipantsAdapter;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.CashboxPdfReport;
import com.Syvinix.Translate.utils.CurrencyConverter;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ClosedCashboxDetailsActivity extends AppCompatActivity {


    /**
     * Static, so one value is shared by every instance; onCreate overwrites it with
     * <root>/cashbox_<orderId>/PDF/, and both the PDF button and the export task build the viewer
     * path from it.
     */
    public static String cashboxPdfDir = "";
    /**
     * Filled in loadData; its order is the order of the spinner items, so a spinner position
     * indexes it directly.
     */
    ArrayList<Receipt> currencies;
    /**
     * Read from the intent; getCount() is compared with currency ids as the cashbox's own
     * currency, while getLevel() holds the id chosen in the spinner.
     */
    Order selectedCashBox = null;
    ArrayList<Booking> bookings = new ArrayList<>();
    ArrayList<Waypoint> movements = new ArrayList<>();
    /**
     * Its title follows the header total; setupPager sets it first, then each spinner pick
     * replaces it.
     */
    Receipt selectedCurrency = null;
    CashboxPagerAdapter pagerAdapter;
    Button pdfButton;
    /**
     * Kept so onStop can cancel a running export.
     */
    PdfExportTask exportTask;
    public Context context;
    private String[] tabTitles;
    private TextView totalView;
    private RelativeLayout loaderView;
    private Spinner currencySpinner;

    private CashBoxDbHelper dbHelper;

    /**
     * Exports only when write access to external storage is already granted; otherwise it asks
     * with request code 0, and onRequestPermissionsResult calls this method again once the user
     * grants it.
     */
    private void exportPdf() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            exportTask = new PdfExportTask();
            exportTask.execute();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * One listener serves both dialog buttons; the which argument tells them apart.
     */
    DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The database row goes first, then the cashbox folder
                    // <root>/cashbox_<orderId> with all its subfolders, and the activity closes
                    // because the cashbox it shows no longer exists.
                    dbHelper.deleteCashBox(selectedCashBox.getOrderId());
                    String filesPath = getCashboxRootPath() + "cashbox_" + selectedCashBox.getOrderId();
                    File file = new File(filesPath);
                    deleteRecursive(file);
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Deletes depth first, each child before the directory itself, because a directory can only be
     * removed once it is empty. It returns false at the first child that cannot be deleted,
     * leaving the remaining entries in place; otherwise it returns the result of deleting this
     * entry.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    private void initViews() {
        //pdf button
        pdfButton = (Button) findViewById(R.id.View_as_PDF);
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF is named after the cashbox and lives in cashboxPdfDir.
                File file = new File(cashboxPdfDir + selectedCashBox.getName() + ".pdf");
                // Remove a previously generated PDF so it gets rebuilt
                if (file.exists()) {
                    // The old file is renamed to its own path plus a millisecond timestamp and
                    // then deleted; when the rename succeeds the check below finds no file, so a
                    // fresh report is exported.
                    File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                    file.renameTo(to);
                    to.delete();
                }
                // A file is only still present here if the rename above failed; it is then opened
                // directly with the same extras PdfExportTask sends.
                if (file.exists()) {
                    Uri path = Uri.parse(cashboxPdfDir + selectedCashBox.getName() + ".pdf");
                    Intent intent = new Intent(context, PdfViewerActivity.class);
                    intent.setData(path);
                    intent.putExtra("fileName", selectedCashBox.getName());
                    intent.putExtra("title", selectedCashBox.getName());
                    intent.putExtra("selectedCashBox", selectedCashBox);
                    startActivity(intent);
                } else {
                    exportPdf();
                }
            }
        });
        totalView = (TextView) findViewById(R.id.cash_box_total);
        loaderView = (RelativeLayout) findViewById(R.id.loader_view);
        // Hidden until an export starts.
        loaderView.setVisibility(View.GONE);
        tabTitles = getResources().getStringArray(R.array.CashboxTabsTitles);

        this.currencySpinner = (Spinner) this.findViewById(R.id.cash_box_curreny_spinner);
        // Spinner labels are the currency titles in list order, so spinner position i is
        // currencies.get(i).
        String[] currencyStr = new String[currencies.size()];
        for (int i = 0; i < currencies.size(); i++) {
            currencyStr[i] = currencies.get(i).getTitle();
        }
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.curreny_symbol_spinner_title, currencyStr);
        dataAdapter1.setDropDownViewResource(R.layout.curreny_symbol_spinner_item);


        currencySpinner.setAdapter(dataAdapter1);

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A null view or cashbox skips the pick. The id stored with setLevel is what
                // bindSummary reads as the target currency.
                if (view != null && selectedCashBox != null) {
                    selectedCurrency = currencies.get(i);
                    selectedCashBox.setLevel(currencies.get(i).getId());

                    // The adapter only exists after setupPager; notifyDataSetChanged rebuilds
                    // every page because getItemPosition returns POSITION_NONE.
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Runs last because it selects a spinner item and reads the views found above.
        setupPager();
    }

    /**
     * Picks the cashbox's own currency, the entry whose id equals getCount(); if several match,
     * the last one wins. selectedCurrency has to be set by this loop, because the header total
     * appends its title right after.
     */
    private void setupPager() {
        for (int i = 0; i < currencies.size(); i++) {
            if (selectedCashBox.getCount() == currencies.get(i).getId()) {
                selectedCurrency = currencies.get(i);
                currencySpinner.setSelection(i);
            }
        }
        // Unformatted total with the title appended directly; bindSummary later replaces this text
        // with the formatted balance.
        totalView.setText(selectedCashBox.getTotal() + selectedCurrency.getTitle());
        String title = selectedCashBox.getName() + " (" + getResources().getString(R.string.completed) + ")";

        getSupportActionBar().setTitle(title);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new CashboxPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.titles);
        indicator.setViewPager(pager);
        // Opens on index 1, which instantiateItem fills with the bookings list.
        indicator.setCurrentItem(1);
    }

    /**
     * Needs selectedCashBox already set; the order id becomes a String key through concatenation
     * with an empty string.
     */
    private void loadData() {
        CashBoxDbHelper helper = CashBoxDbHelper.getInstance(this, null, null);
        currencies = CurrencyConverter.getInstance().getCurrencies(this);
        movements = helper.getParticipants(selectedCashBox.getOrderId() + "");
        bookings = helper.getBookings(selectedCashBox.getOrderId() + "");
    }

    /**
     * One page per tab title; every page is inflated fresh in instantiateItem and removed in
     * destroyItem.
     */
    private class CashboxPagerAdapter extends PagerAdapter {

        Context context;
        private ListView listView;

        public CashboxPagerAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page stale on notifyDataSetChanged, so all pages are destroyed and
            // rebuilt with the currently selected currency.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Page 0 lists participants, page 1 lists bookings, and every other position gets the
            // balance summary.
            if (position == 0) {
                view = layoutInflater.inflate(R.layout.expense_listing_view, null);
                (container).addView(view);
                // This field is overwritten by whichever list page was created last.
                listView = (ListView) view.findViewById(R.id.lv_last_booking);
                ParticipantsAdapter participantsAdapter = new ParticipantsAdapter(context, movements, bookings, selectedCashBox, currencies);
                listView.setAdapter(participantsAdapter);


            } else if (position == 1) {
                view = layoutInflater.inflate(R.layout.expense_listing_view, null);
                (container).addView(view);
                listView = (ListView) view.findViewById(R.id.lv_last_booking);
                BookingsAdapter bookingsAdapter = new BookingsAdapter(context, bookings, movements, selectedCashBox, currencies);
                listView.setAdapter(bookingsAdapter);

            } else {
                view = layoutInflater.inflate(R.layout.account_balance, null);
                // The summary is filled before it is attached to the container.
                bindSummary(view);
                (container).addView(view);
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself is the key object returned by instantiateItem.
            return arg0 == arg1;
        }

        /**
         * Deposits are paid typePayment bookings plus paid typeExpenseByPattiment bookings that
         * are selected; expenses are paid typeExpense bookings plus the remaining paid
         * typeExpenseByPattiment ones, and unpaid bookings are skipped. When getCount() and
         * getLevel() differ, expenses are converted one by one and deposits once at the end.
         * Example with equal ids: deposits 100 and expense 30 show deposits 100, expense "- 30" in
         * red and a stock of 70 in green.
         */
        private void bindSummary(View v) {
            RelativeLayout depositsRLayout = (RelativeLayout) v.findViewById(R.id.rl_deposits);
            RelativeLayout expenseRLayout = (RelativeLayout) v.findViewById(R.id.rl_expense);
            RelativeLayout actualStockRLayout = (RelativeLayout) v.findViewById(R.id.rl_actual_stock);

            TextView depositsTxtView = (TextView) v.findViewById(R.id.deposits_value);
            TextView expenseTxtView = (TextView) v.findViewById(R.id.expense_value);
            TextView actualStockTxtView = (TextView) v.findViewById(R.id.actual_stock_value);

            double deposits = 0;
            double expense = 0;

            for (Booking booking : bookings) {
                if (booking.isPaid()) {
                    if (booking.getCurrency().equalsIgnoreCase(Booking.typePayment)) {
                        deposits += booking.getAmount();
                    } else if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) && booking.isSelected()) {
                        deposits += booking.getAmount();
                    } else if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpense)) {
                        // Conversion happens only when the display currency differs from the
                        // cashbox's own currency.
                        if (selectedCashBox.getCount() != selectedCashBox.getLevel()) {
                            double bookingAmount = booking.getAmount();
                            // Each booking's currency table is looked up under
                            // <root>/cashbox_<getQuantity()>/data_<getTypeId()>/ in the file named
                            // by NetworkUtils.currencyDataFile.
                            String pathToRoot = getCashboxRootPath() + "cashbox_" + booking.getQuantity() + File.separator
                                    + "data_" + booking.getTypeId() + File.separator;
                            Log.e("PRIVATE_DATA_PATH", pathToRoot + " ");

                            File currencyCache = new File(pathToRoot + NetworkUtils.currencyDataFile);
                            ArrayList<Receipt> currenciesListFile = null;
                            if (currencyCache.exists()) {
                                // The whole file is read into a buffer sized from its length and
                                // then deserialized as a currency list.
                                int size = (int) currencyCache.length();
                                byte[] bytes = new byte[size];
                                try {
                                    BufferedInputStream buf = null;
                                    buf = new BufferedInputStream(new FileInputStream(currencyCache));
                                    buf.read(bytes, 0, bytes.length);
                                    buf.close();
                                } catch (FileNotFoundException e) {
                                    Log.e("FileNotFoundException", e.toString());

                                } catch (IOException e) {
                                    Log.e("IOException", e.toString());
                                }
                                currenciesListFile = (ArrayList<Receipt>) ObjectSerializer.deserialize(bytes);

                            } else {
                                // Without a cached file, the activity's list is used, or a fresh
                                // one from CurrencyConverter when that list is null.
                                currenciesListFile = (getCurrencies() != null) ? getCurrencies() : CurrencyConverter.getInstance().getCurrencies(context);
                            }

                            Receipt bookingCurrency = null;
                            Receipt selectedCashBoxCurrency = null;

                            // From that list the source is the currency with id getCount() and the
                            // target the one with id getLevel(); the amount is converted between
                            // them.
                            for (Receipt receiptItem : currenciesListFile) {
                                if (selectedCashBox.getCount() == receiptItem.getId()) {
                                    bookingCurrency = receiptItem;

                                }
                                if (selectedCashBox.getLevel() == receiptItem.getId()) {
                                    selectedCashBoxCurrency = receiptItem;
                                }
                            }
                            bookingAmount = CurrencyConverter.convert(bookingCurrency, selectedCashBoxCurrency, bookingAmount);
                            expense += bookingAmount;
                        } else {
                            expense += booking.getAmount();
                        }

                    } else if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment)) {
                        // Same conversion as the typeExpense branch, applied to unselected
                        // typeExpenseByPattiment bookings.
                        if (selectedCashBox.getCount() != selectedCashBox.getLevel()) {
                            double bookingAmount = booking.getAmount();
                            String pathToRoot = getCashboxRootPath() + "cashbox_" + booking.getQuantity() + File.separator
                                    + "data_" + booking.getTypeId() + File.separator;
                            Log.e("PRIVATE_DATA_PATH", pathToRoot + " ");

                            File currencyCache = new File(pathToRoot + NetworkUtils.currencyDataFile);
                            ArrayList<Receipt> currenciesListFile = null;
                            if (currencyCache.exists()) {
                                int size = (int) currencyCache.length();
                                byte[] bytes = new byte[size];
                                try {
                                    BufferedInputStream buf = null;
                                    buf = new BufferedInputStream(new FileInputStream(currencyCache));
                                    buf.read(bytes, 0, bytes.length);
                                    buf.close();
                                } catch (FileNotFoundException e) {
                                    Log.e("FileNotFoundException", e.toString());

                                } catch (IOException e) {
                                    Log.e("IOException", e.toString());
                                }
                                currenciesListFile = (ArrayList<Receipt>) ObjectSerializer.deserialize(bytes);

                            } else {
                                currenciesListFile = (getCurrencies() != null) ? getCurrencies() : CurrencyConverter.getInstance().getCurrencies(context);
                            }

                            Receipt bookingCurrency = null;
                            Receipt selectedCashBoxCurrency = null;

                            for (Receipt receiptItem : currenciesListFile) {
                                if (selectedCashBox.getCount() == receiptItem.getId()) {
                                    bookingCurrency = receiptItem;

                                }
                                if (selectedCashBox.getLevel() == receiptItem.getId()) {
                                    selectedCashBoxCurrency = receiptItem;
                                }
                            }
                            bookingAmount = CurrencyConverter.convert(bookingCurrency, selectedCashBoxCurrency, bookingAmount);
                            expense += bookingAmount;
                        } else {
                            expense += booking.getAmount();
                        }
                    }
                }
            }

            // Starts with a space so the currency title is separated from the number.
            String amountSymbol = " ";

            // Deposits are converted with the activity's current currency list, not a cached
            // per-booking file as expenses are.
            if (selectedCashBox.getCount() != selectedCashBox.getLevel()) {
                Receipt bookingCurrency = null;
                Receipt targetCurrency = null;

                for (Receipt cItem : currencies) {
                    if (selectedCashBox.getCount() == cItem.getId()) {
                        bookingCurrency = cItem;
                    }
                    if (selectedCashBox.getLevel() == cItem.getId()) {
                        amountSymbol += cItem.getTitle();
                        targetCurrency = cItem;
                    }
                }
                deposits = CurrencyConverter.convert(bookingCurrency, targetCurrency, deposits);
            } else {
                // No conversion here; the symbol is the title of the cashbox's own currency.
                for (Receipt cItem : currencies) {
                    if (selectedCashBox.getCount() == cItem.getId()) {
                        amountSymbol += cItem.getTitle();
                    }
                }
            }


            // Can go negative, e.g. deposits 50 and expense 80 give -30.
            double actualStock = deposits - expense;

            depositsTxtView.setText(String.format(AppUtils.amountFormat, deposits) + amountSymbol);
            // With no expense a literal zero is built with the locale's decimal separator from
            // AppUtils and shown in green.
            if (expense > 0) {
                expenseTxtView.setText("- " + String.format(AppUtils.amountFormat, expense) + amountSymbol);
                expenseTxtView.setTextColor(getResources().getColor(R.color.text_red));

            } else {
                expenseTxtView.setText("0" + AppUtils.getDecimalSeparator() + "00 " + amountSymbol);
                expenseTxtView.setTextColor(getResources().getColor(R.color.text_green));

            }

            if (actualStock >= 0) {
                actualStockTxtView.setText(String.format(AppUtils.amountFormat, actualStock) + amountSymbol);
                actualStockTxtView.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                // A negative balance gets a space after its minus sign, so a formatted -30 reads
                // "- 30", shown in red.
                actualStockTxtView.setText((String.format(AppUtils.amountFormat, actualStock) + amountSymbol).replace("-", "- "));
                actualStockTxtView.setTextColor(getResources().getColor(R.color.text_red));
            }

            // The header uses "%1$,.2f", which adds grouping and two decimals in the default
            // locale; in an English locale -1234.5 becomes "- 1,234.50" followed by the selected
            // currency title.
            totalView.setText((String.format("%1$,.2f", actualStock) + selectedCurrency.getTitle()).replace("-", "- "));
        }
    }


    /**
     * onPreExecute shows the loader on the UI thread, doInBackground builds the report off it, and
     * onPostExecute opens the viewer and hides the loader.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, String> {

        ArrayList<Receipt> currencyList;

        @Override
        protected String doInBackground(Void... params) {
            // Loads its own currency list in the background for the report.
            currencyList = CurrencyConverter.getInstance().getCurrencies(ClosedCashboxDetailsActivity.this);
            CashboxPdfReport pdfReport = new CashboxPdfReport(context,
                    selectedCashBox.getName() + ".pdf", selectedCashBox, selectedCurrency, currencyList, bookings, movements);
            pdfReport.buildPdf();
            pdfReport.close();
            // The result is not read by onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The viewer is pointed at cashboxPdfDir plus the same file name handed to the report.
            Uri path = Uri.parse(cashboxPdfDir + selectedCashBox.getName() + ".pdf");
            Intent intent = new Intent(context, PdfViewerActivity.class);
            intent.setData(path);
            intent.putExtra("fileName", selectedCashBox.getName());
            intent.putExtra("title", selectedCashBox.getName());
            intent.putExtra("selectedCashBox", selectedCashBox);
            startActivity(intent);

            loaderView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // bringToFront keeps the loader drawn above the pager while the report builds.
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
        }
    }


    /**
     * Read by bindSummary as a fallback; null until loadData has run.
     */
    public ArrayList<Receipt> getCurrencies() {
        return currencies;
    }

    /**
     * Both buttons go to deleteConfirmListener, which acts only on the positive one.
     */
    public void showDeleteConfirm(Context context, String cashboxName) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setTitle("NAUTIC Translate");

        alertDialog.setMessage(buildDeleteMessage(cashboxName))
                .setPositiveButton(R.string.yes, deleteConfirmListener)
                .setNegativeButton(R.string.no, deleteConfirmListener)
                .show();
    }

    /**
     * Picks the message from the default locale string, such as "de_DE", by substring match, first
     * match winning; matching is case-sensitive, so "en_DE" skips the "de" case and gets the
     * English text. Other locales keep the initial message value.
     */
    public String buildDeleteMessage(String caseTitle) {
        String message = "";
        String locale = Locale.getDefault().toString();

        if (locale != null) {
            if (locale.contains("de")) {
                message = "Möchten Sie " + caseTitle + " wirklich löschen?";
            } else if (locale.contains("en")) {
                message = "Do you really want to delete " + caseTitle + "?";
            } else if (locale.contains("fr")) {
                message = "Voulez-vous vraiment supprimer " + caseTitle + "?";
            } else if (locale.contains("nl")) {
                message = "Will je echt " + caseTitle + " verwijderen?";
            } else if (locale.contains("da")) {
                message = "Er du sikker på, at du vil slette " + caseTitle + "?";
            } else if (locale.contains("es")) {
                message = "¿Borrar " + caseTitle + "?";
            } else if (locale.contains("it")) {
                message = "Sei sicuro di eliminare " + caseTitle + "?";
            } else if (locale.contains("pt")) {
                message = "Pretende mesmo eliminar " + caseTitle + "?";
            } else if (locale.contains("tr")) {
                message = caseTitle + " gerçekten silmek istiyor musunuz?";
            } else if (locale.contains("el")) {
                message = "Θέλετε σῖγουρα να διαγράψετε το " + caseTitle + "?";
            }
        }
        Log.e("locale:", message + "");
        return message;
    }

    private void lockOrientation() {
        // Portrait is forced on every SDK level except Android O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public String getCashboxRootPath() {
        // Ends with a slash so callers can append folder names such as cashbox_<orderId> directly.
        return Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockOrientation();
        setTheme(R.style.AppTheme);
        setContentView(R.layout.closed_cashbox_details);
        NetworkUtils.setContext(this);
        // Kept in a field because the inner adapter, listeners and task use it.
        context = this;
        // Set Toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_closed_cashbox_details));
        // Set Back Button
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        dbHelper = CashBoxDbHelper.getInstance(this, null, null);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.map_zoom_in_no_delay);
        a.setFillAfter(true);

        // A required extra; the PDF path, loadData and every view read it, so it must be set
        // before them.
        selectedCashBox = (Order) getIntent().getSerializableExtra("selectedCashBox");
        cashboxPdfDir = getCashboxRootPath() + "cashbox_" + selectedCashBox.getOrderId()
                + File.separator + "PDF" + File.separator;
        // loadData has to precede initViews, which sizes the spinner from the currency list.
        loadData();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();

        if (item_id == R.id.toolbar_delete) {
            showDeleteConfirm(this, selectedCashBox.getName());
            return true;
        } else if (item_id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Handles only request code 0 from exportPdf and looks at the first permission and
                // result only.
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportPdf();
                }
                break;
            }
        }
    }

    @Override
    public void onStop() {
        // A running export is cancelled with interruption, so AsyncTask skips onPostExecute and
        // the viewer is not opened after the activity stops.
        if (exportTask != null && exportTask.getStatus() == AsyncTask.Status.RUNNING) {
            exportTask.cancel(true);
        }
        super.onStop();
    }

}
