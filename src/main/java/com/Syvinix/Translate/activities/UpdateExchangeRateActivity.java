/*
 * Lets the user view and edit the stored currency exchange rates. On creation it sets up the
 * toolbar and keyboard-hiding touch listeners, then a background task reads the currency records
 * into the shared `currencies` list. Once loading finishes, an adapter shows one editable row per
 * record. Each row's text watcher writes the parsed rate back into the same list entry. The
 * toolbar check item saves the fetch-mode preference, starts a background task that writes every
 * entry back to the database by id, and closes the screen. `keyboardVisible`, kept current by a
 * layout listener, decides whether touches and destruction hide the soft keyboard.
 */
package com.Syvinix.Translate.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements the focus listener so the activity itself can be registered on row fields on older
 * API levels.
 */
public class UpdateExchangeRateActivity extends AppCompatActivity implements View.OnFocusChangeListener {

    public Context context;

    SharedPreferences preferences;


    private CashBoxDbHelper database;

    /**
     * Null until the load task fills it on a background thread. Row watchers then edit its entries
     * in place, and the save task reads them back.
     */
    ArrayList<Receipt> currencies;

    /**
     * Shown and brought to front while either task runs.
     */
    private RelativeLayout loaderView; /*loader layout*/

    SaveCurrenciesTask saveTask;
    LoadCurrenciesTask loadTask;

    CurrencyAdapter adapter;
    ListView currencyList;


    /**
     * Each call builds a new task because an AsyncTask instance can execute only once.
     */
    private void startLoad() {
        loadTask = new LoadCurrenciesTask();
        loadTask.execute();
    }

    private void startSave() {
        saveTask = new SaveCurrenciesTask();
        saveTask.execute();
    }

    public boolean keyboardVisible = false;



    /**
     * Focus is cleared before hiding, and the keyboard is hidden only via the window token of the
     * view that held focus. Rebinding the rows makes each field show its stored amount, so a typed
     * "0.05" reappears as 0.1.
     */
    private void hideKeyboard() {
        View current = getCurrentFocus();
        if (current != null) {
            current.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (current != null) {
            imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private void initViews() {

        parentLayout = (RelativeLayout) findViewById(R.id.parent);

        // Set up touch listener for non-text box views to hide keyboard.
        setupUI(parentLayout);


        // Treats the gap between the root view height and the visible frame as keyboard height.
        // For example, with a root of 1920 and a frame of 1100 the gap is 820, which is over 100,
        // so the keyboard counts as open. A gap of exactly 100 leaves the flag unchanged.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = parentLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);

                if (keypadHeight > 100) {
                    // keyboard is opened
                    keyboardVisible = true;

                }
                if (keypadHeight < 100) {
                    keyboardVisible = false;

                }

            }
        });

        secondRowLayout = (LinearLayout) findViewById(R.id.row2);
        secondRowLayout.setVisibility(View.GONE);

        loaderView = (RelativeLayout) findViewById(R.id.loader_view);
        loaderView.setVisibility(View.GONE);

        currencyList = (ListView) findViewById(R.id.lv_currencies);

        secondRowLayout.setVisibility(View.VISIBLE);

        // This value is what the check item later writes under `currencyFetchKey`. The following
        // test compares the stored value against the not-exist marker, automatic mode and manual
        // mode.
        selectedCode = AppUtils.manualMode;;
        if (preferences.getString(AppUtils.currencyFetchKey, AppUtils.notExistValue).equals("Not_Exist") || preferences.getString(AppUtils.currencyFetchKey, AppUtils.notExistValue).equals(AppUtils.automaticMode)) {
            //auto mode
        } else {
            if (preferences.getString(AppUtils.currencyFetchKey, AppUtils.notExistValue).equals(AppUtils.manualMode)) {        //manual mode
            }
        }

        // Runs only after `loaderView` and `currencyList` are assigned, since the task's callbacks
        // use both.
        startLoad();

    }

    /**
     * Called from the load task only when the list is non-empty, so an empty or null result leaves
     * the list view without an adapter.
     */
    void setupAdapter() {
        adapter = new CurrencyAdapter();
        currencyList.setAdapter(adapter);
    }


    /**
     * The theme is set before `setContentView` so inflated views pick it up. `preferences` must be
     * assigned before `initViews`, which reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.BlueAccent);


        setContentView(R.layout.update_exchange_rate);

        NetworkUtils.setContext(this);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_update_exchange_rate);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.currency_rates);


        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_single_check, menu);

        return true;
    }


    RelativeLayout parentLayout;
    LinearLayout secondRowLayout;

    /**
     * Holds the last view passed to `onFocusChange`, whether it gained or lost focus.
     */
    View focusedView=null;


    @Override
    protected void onDestroy() {
        // The keyboard is hidden only when the layout listener has judged it open.
        if (keyboardVisible) {
            hideKeyboard();
        }
        super.onDestroy();
    }

    String selectedCode = "";

    /**
     * Registered only below API 22. On gaining focus it moves the cursor to the end. It also
     * resets the previously focused field to its list amount, so a partial entry such as "." shows
     * as 0.1. The casts rely on this listener being attached only to row fields, whose tag is the
     * row position.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.e("onFocusChange", "onFocusChange");

            EditText editText = (EditText) v;
            editText.setSelection(editText.getText().toString().length());

            if (focusedView!=null) {
                if (focusedView instanceof EditText) {

                    int position = (int) ((EditText) focusedView).getTag();
                    ((EditText) focusedView).setText(currencies.get(position).getAmount()+"");
                    Log.e("value", currencies.get(position).getAmount() + "");
                }
            }
        }
        focusedView = v;

    }

    /**
     * Binds one row per list entry. `getItem` returns null, so code reads `currencies` directly by
     * position.
     */
    public class CurrencyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currencies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each inflated row gets one watcher, which is retargeted with `setPosition` on every
         * bind. The position is set before `setText` so that the watcher fired by `setText` writes
         * to this row's entry and not to a recycled row's old one.
         */
        public View getView(int position, View convertView, ViewGroup parent) {          //regular mode
            ViewHolder mHolder;
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.update_exchange_rate_list_item, null);
                mHolder = new ViewHolder();
                mHolder.title = (TextView) convertView.findViewById(R.id.currency_title);
                mHolder.valueField =  (EditText) convertView.findViewById(R.id.currency_value);
                mHolder.watcher = new RateTextWatcher();
                mHolder.valueField.addTextChangedListener(mHolder.watcher);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            Receipt currency = currencies.get(position);

            // `onFocusChange` reads this tag to find the row's entry.
            mHolder.valueField.setTag(Integer.valueOf(position));

            mHolder.watcher.setPosition(position);

            // The Done key hides the keyboard and consumes the action; other actions fall through.
            mHolder.valueField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });

            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mHolder.valueField.setOnFocusChangeListener(UpdateExchangeRateActivity.this);
                }
            }

            // `setText` fires the watcher, which re-parses the amount into the same entry. The
            // title shows the code followed by the title in parentheses.
            mHolder.valueField.setText(currency.getAmount() + "");
            mHolder.title.setText(currency.getCode()+" ("+currency.getTitle()+")");

            return convertView;
        }



        private class RateTextWatcher implements TextWatcher {

            private int position;
            public void setPosition(int position) {
                this.position = position;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * Commas become dots, so "1,5" parses to 1.5. Empty text, values of 0.1 or less
             * ("0.05" or "-3") and unparseable text all store 0.1, while "2" stores 2.0. The entry
             * is changed in place, so the `set` call stores the same object back.
             */
            @Override
            public void afterTextChanged(Editable s) {
                Receipt currency = currencies.get(position);
                String text = s.toString().trim().replaceAll("\\,","\\.");
                if (text.equals("")) {
                    currency.setAmount(0.1);
                }
                else {
                    try {
                        Double rate = Double.parseDouble(text);
                        if (rate > 0.1) {
                            currency.setAmount(rate);
                        } else {
                            currency.setAmount(0.1);
                        }
                    } catch (NumberFormatException e) {
                        // incomplete input such as "." falls back to the minimum rate
                        currency.setAmount(0.1);
                    }
                }

                currencies.set(position, currency);

            }
        }

        /**
         * Stored as the row view's tag so recycled rows skip the `findViewById` lookups.
         */
        public class ViewHolder {
            TextView title;
            EditText valueField;
            RateTextWatcher watcher;
        }
    }

    /**
     * Home just closes the screen. The check item commits the mode synchronously, starts the save
     * task and closes the screen; the task keeps working with this activity's fields.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if ( id == R.id.toolbar_check) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(AppUtils.currencyFetchKey, selectedCode);
            editor.commit();
            startSave();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the view tree recursively and attaches a touch listener to every view that is not an
     * EditText. The listener acts only on ACTION_DOWN and returns false, so each view still
     * handles the touch itself.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (keyboardVisible) {
                            hideKeyboard();
                        }
                    }

                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }


    /**
     * Shows the loader, then reads all currency records off the main thread. On the main thread it
     * hides the loader and attaches the adapter.
     */
    public class LoadCurrenciesTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
        }

        protected String doInBackground(Void... params) {

            database = CashBoxDbHelper.getInstance(context, null, null);

            try {
                // An IOException here is rethrown as an Error, which ends the app instead of
                // showing an empty list.
                database.prepareDatabase(context);
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }
            // `currencies` is assigned on the background thread and read in `onPostExecute` on the
            // main thread.
            currencies = database.getCurrencies();
            database.close();


            return "";
        }

        protected void onPostExecute(String a) {


            loaderView.setVisibility(View.GONE);
            if (currencies!=null) {
                if (currencies.size()>0 ){
                setupAdapter();
                }
            }

        }
    }



    /**
     * Writes each list entry back to the database. Label goes to `currency_flag`, code to
     * `currency_name`, amount to `currency_rate`, memo to `currency_shortcode` and title to
     * `currency_sign`.
     */
    public class SaveCurrenciesTask extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            loaderView.setVisibility(View.VISIBLE);
            loaderView.bringToFront();
        }

        protected String doInBackground(Void... params) {

            database = CashBoxDbHelper.getInstance(context, null, null);

            try {
                database.prepareDatabase(context);
            } catch (IOException ioe) {
                throw new Error("Unable to create database");
            }

            for (int i=0; i<currencies.size(); i++) {
                Receipt currency = currencies.get(i);
                ContentValues values = new ContentValues();
                values.put("currency_flag", currency.getLabel());
                values.put("currency_id", currency.getId());
                values.put("currency_name", currency.getCode());
                values.put("currency_rate", currency.getAmount());
                values.put("currency_shortcode", currency.getMemo());
                values.put("currency_sign", currency.getTitle());
                // Each update selects the row by its `currency_id`, so entries whose id has no
                // matching row change nothing.
                database.updateCurrency(values, "currency_id=" + currency.getId(), null);

            }

            database.close();


            return "";
        }

        protected void onPostExecute(String a) {


            // Hides the loader once every entry has been written.
            loaderView.setVisibility(View.GONE);
        }
    }

}
