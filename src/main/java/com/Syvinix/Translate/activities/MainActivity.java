/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments into the content frame
 * while startup work runs alongside it. onCreate deletes outdated local databases and shows the
 * logbook fragment. It also starts a background download of store data, which is serialized to
 * external storage. When online and no rates file exists, it fetches currency rates; the JSON goes
 * through downloadCallback into RatesUpdateTask and then updateCurrencyRates, which writes each
 * rate into the cashbox database. Other screens are shown through showFragment or
 * showFragmentWithLoader, which rely on loaderView being set in onCreate.
 */
package com.Syvinix.Translate.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.cashbox.CashBoxOverviewFragment;
import com.Syvinix.Translate.cashbox.CashboxDetailsFragment;
import com.Syvinix.Translate.cashbox.DictionaryCategoriesFragment;
import com.Syvinix.Translate.cashbox.FeedbackFragment;
import com.Syvinix.Translate.cashbox.ImpressumFragment;
import com.Syvinix.Translate.cashbox.KnotCategoryFragment;
import com.Syvinix.Translate.cashbox.LogbookFragment;
import com.Syvinix.Translate.cashbox.SignalFlagFragment;
import com.Syvinix.Translate.cashbox.StoreFinderFragment;
import com.Syvinix.Translate.lexicon.LexiconFragment;
import com.Syvinix.Translate.model2.Company;
import com.Syvinix.Translate.model2.CompanyParser;
import com.Syvinix.Translate.more.MoreFragment;
import com.Syvinix.Translate.utils.AppUtils;
import com.Syvinix.Translate.utils.CashBoxDbHelper;
import com.Syvinix.Translate.utils.JsonCallback;
import com.Syvinix.Translate.utils.JsonFetchTask;
import com.Syvinix.Translate.utils.NetworkUtils;
import com.Syvinix.Translate.utils.ObjectSerializer;
import com.Syvinix.Translate.utils.PreferenceHelper;
import com.Syvinix.Translate.geocode.GeocodeClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {


    /**
     * Holds the most recently started rates update; each call to updateExchangeRates replaces it
     * with a new task.
     */
    RatesUpdateTask ratesUpdateTask;
    private LogbookFragment logbookFragment;
    private CashBoxDbHelper database;
    private RelativeLayout loaderView;
    /**
     * Receives the parsed JSON from the JsonFetchTask started in onCreate and hands it to a
     * background task, so the database writes stay off the main thread.
     */
    JsonCallback downloadCallback = new JsonCallback() {
        @Override
        public void onResult(JSONObject jsonObject) {
            updateExchangeRates(jsonObject);
        }
    };

    private void updateExchangeRates(JSONObject jsonObject) {
        ratesUpdateTask = new RatesUpdateTask(jsonObject);
        ratesUpdateTask.execute();
    }

    /**
     * Picks the app language from the device locale and falls back to English. It applies the
     * language through AppUtils and stores the code in the language preferences file under
     * AppUtils.selectedLocaleKey.
     */
    private void saveLocale() {

        String language_code_from_device;
        String languages_supported[] = {"de", "en", "fr", "nl", "pt", "it", "da", "es", "el", "tr", "hr",};

        final Configuration config = Resources.getSystem().getConfiguration();
        final Locale langauge = config.locale;
        // Takes the first two characters of the locale string: "de_DE" gives "de", while "ja_JP"
        // gives "ja", which is not in the list and becomes "en" below.
        language_code_from_device = langauge.toString().substring(0, 2);

        if (!Arrays.asList(languages_supported).contains(language_code_from_device)) {
            language_code_from_device = "en";
        }

        AppUtils.setLanguage(getApplicationContext(), language_code_from_device);
        SharedPreferences preferences = this.getSharedPreferences(AppUtils.languagePrefsFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AppUtils.selectedLocaleKey, language_code_from_device);
        editor.apply();
    }


    /**
     * Despite the name, returns the full path of the currency rates file rather than a directory;
     * onCreate checks whether this file exists to decide whether to download rates.
     */
    public String getCacheDirectoryPath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/"
                + this.getPackageName()
                + "/" + NetworkUtils.currencyRatesFile;
    }

    /**
     * Serializes the whole store list with ObjectSerializer and writes the bytes to
     * AllGermanStore.txt under getFilesDirectoryPath, creating the directory first. Each call
     * overwrites the previous file, and I/O failures are only logged.
     */
    public void saveStores(ArrayList<Company> _stores) {
        byte[] serializedObject = ObjectSerializer.serialize(_stores);

        File directory = new File(getFilesDirectoryPath());

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File imagePath = new File(getFilesDirectoryPath() + "AllGermanStore.txt");
        imagePath.exists();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getFilesDirectoryPath() + "AllGermanStore.txt");
            BufferedOutputStream oos = new BufferedOutputStream(fos);
            oos.write(serializedObject);
            oos.flush();
            oos.close();

        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.toString());
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // popBackStack is asynchronous, so the count stays the same during the loop and one pop is
        // queued per back stack entry. This clears screens pushed on top before the tab's fragment
        // replaces the content.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            getSupportFragmentManager().popBackStack();
        }
        // None of these replacements is added to the back stack, so switching tabs leaves no
        // history to return to.
        switch (item.getItemId()) {
            case R.id.lexicon_menu_item:
                // Show Lexicon Fragment
                FragmentTransaction lexiconTransaction = getSupportFragmentManager().beginTransaction();
                lexiconTransaction.replace(R.id.content_frame, new LexiconFragment());
                lexiconTransaction.commit();
                break;

            case R.id.cashbox_menu_item:
                // Show CashBox Fragment
                FragmentTransaction cashBoxFragmentTransaction = getSupportFragmentManager().beginTransaction();
                cashBoxFragmentTransaction.replace(R.id.content_frame, new CashBoxOverviewFragment());
                cashBoxFragmentTransaction.commit();
                break;

            case R.id.logbook_menu_item:
                // Show Logbook Fragment
                FragmentTransaction logbookTransaction = getSupportFragmentManager().beginTransaction();
                logbookTransaction.replace(R.id.content_frame, new LogbookFragment());
                logbookTransaction.commit();
                break;

            case R.id.more_menu_item:
                // Show More Fragment
                FragmentTransaction moreTransaction = getSupportFragmentManager().beginTransaction();
                moreTransaction.replace(R.id.content_frame, new MoreFragment());
                moreTransaction.commit();
                break;
        }

        // Returning true marks the tapped item as selected, even for an id not handled above.
        return true;
    }

    /**
     * Runs on the RatesUpdateTask background thread. Opens the cashbox database through
     * CashBoxDbHelper and prepares it before writing; a preparation failure is rethrown as an
     * Error. A null or empty response skips the updates, but the database is still closed at the
     * end.
     */
    public void updateCurrencyRates(JSONObject response) {
        database = CashBoxDbHelper.getInstance(this, null, null);

        try {
            database.prepareDatabase(this);
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        if (response != null && response.length() > 0) {

            JSONArray rateArray = null;
            try {
                // Expects the rates at query.results.rate; if any level is missing, the outer
                // catch skips all updates.
                rateArray = response.getJSONObject("query").getJSONObject("results").getJSONArray("rate");
                for (int i = 0; i < rateArray.length(); ++i) {
                    try {

                        JSONObject rate = rateArray.getJSONObject(i);
                        double rate_value = 1;

                        rate.get("Rate");
                        ContentValues cv = new ContentValues();

                        rate_value = Double.parseDouble(rate.get("Rate").toString());
                        cv.put("currency_rate", rate_value);

                        // Each entry sets currency_rate on the row whose currency_shortcode equals
                        // the part of Name after the first slash. For example, Name "EUR/USD" with
                        // Rate "1.08" stores 1.08 for USD.
                        String currencyShort = rate.get("Name").toString().split("/")[1];
                        String clause = "currency_shortcode=?";

                        database.updateCurrency(cv, clause, new String[]{currencyShort});
                        Log.e("calculateExchangeRate: ", "Shortcode:" + currencyShort + ", answer: " + rate.get("Rate").toString());
                    } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        // Reached for a bad entry (a missing key, an unparsable rate, or a Name
                        // without a slash), which is logged and skipped so the remaining rates are
                        // still written.
                        Log.e("calculateExchangeRate", e.getStackTrace() + "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        database.close();
    }

    /**
     * Directory under external storage where saveStores writes the serialized store list; it ends
     * with a slash so file names can be appended directly.
     */
    public String getFilesDirectoryPath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/"
                + getPackageName()
                + "/files/Data/";
    }

    public void showFragment(Fragment fragment, int fragmentId) {
        showFragmentWithLoader(fragment, fragmentId, false);
    }

    /**
     * Remembers a LogbookFragment in logbookFragment and shows loaderView above the content. After
     * 10 ms it replaces the content frame with the fragment using fade animations, then hides the
     * loader 100 ms after the commit. Requires onCreate to have set loaderView first, and the
     * replace is not added to the back stack.
     */
    public void showFragmentWithLoader(final Fragment fragment, int fragmentId, boolean showLoader) {

        if (fragment instanceof DictionaryCategoriesFragment) {
            DictionaryCategoriesFragment dictionaryCategoriesFragment = (DictionaryCategoriesFragment) fragment;
        } else if (fragment instanceof StoreFinderFragment) {
            StoreFinderFragment storeFinderFragment = (StoreFinderFragment) fragment;
        } else if (fragment instanceof FeedbackFragment) {
            FeedbackFragment feedbackFragment = (FeedbackFragment) fragment;
        } else if (fragment instanceof ImpressumFragment) {
            ImpressumFragment impressumFragment = (ImpressumFragment) fragment;
        } else if (fragment instanceof CashboxDetailsFragment) {
            CashboxDetailsFragment cashboxDetailsFragment = (CashboxDetailsFragment) fragment;
        } else if (fragment instanceof KnotCategoryFragment) {
            KnotCategoryFragment knotCategoryFragment = (KnotCategoryFragment) fragment;
        } else if (fragment instanceof SignalFlagFragment) {
            SignalFlagFragment signalFlagFragment = (SignalFlagFragment) fragment;
        } else if (fragment instanceof LogbookFragment) {
            logbookFragment = (LogbookFragment) fragment;
        }

        loaderView.setVisibility(View.VISIBLE);
        loaderView.bringToFront();

        findViewById(R.id.content_frame).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    ft.replace(R.id.content_frame, fragment);
                    ft.commit();
                    loaderView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loaderView.setVisibility(View.GONE);
                        }
                    }, 100);
                } catch (Exception e) {
                }
            }
        }, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 452 with a successful result brings the user back to the cashbox overview.
        if (requestCode == 452 && resultCode == RESULT_OK) {
            showFragment(new CashBoxOverviewFragment(), 1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the activity's views are
        // created.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        NetworkUtils.setContext(this);
        // Both stored versions default to -1, so on a run with no saved values both databases
        // below are deleted.
        int dbVersion = PreferenceHelper.getInt(this, "db_version", -1);
        int dbCashVersion = PreferenceHelper.getInt(this, "db_version_cash_box", -1);
        Log.e("DB_Version", "DB_Version: " + dbVersion);
        Log.e("DB_version_cash_box", "DB_version_cash_box: " + dbCashVersion);

        // Deletes the stored database copy when the saved version is below 8, e.g. a saved 7 or
        // the default -1.
        if (8 > dbVersion) {
            boolean deleted = this.deleteDatabase("bauhausMaydayDB1copy.sqlite");
            Log.e("DB deleted", "" + deleted);
        }

        if (3 > dbCashVersion) {
            boolean deleted = this.deleteDatabase("cashbox.sqlite");
            Log.e("DB Cashbox deleted", "" + deleted);
        }

        AppUtils.initLanguage(getApplicationContext());

        // logbookFragment is null on a fresh instance, so a new LogbookFragment becomes the first
        // screen, committed on every creation including re-creation.
        if (logbookFragment == null) {
            logbookFragment = new LogbookFragment();
        }

        setContentView(R.layout.content_frame);
        final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.menu_nav_bar);
        navigation.setOnNavigationItemSelectedListener(this);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, logbookFragment);
        ft.commit();

        // Assigned only here, after setContentView; showFragmentWithLoader depends on it.
        loaderView = findViewById(R.id.loader_view);
        StoreLoadTask storeLoadTask = new StoreLoadTask();
        // Runs on the thread pool executor so the store download does not wait behind serially
        // executed tasks such as RatesUpdateTask.
        storeLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        if (NetworkUtils.isNetworkAvailable()) {
            // Rates are downloaded only when the network is up and the rates file is absent;
            // otherwise the database keeps its current rates.
            if (!new File(getCacheDirectoryPath()).exists()) {
                new JsonFetchTask(this, downloadCallback).execute(AppUtils.currencyRatesUrl);
                String currencyRatesUrl = AppUtils.currencyRatesUrl;
            }
        }

        // Runs on every creation, so the device language overwrites the stored locale choice each
        // time.
        saveLocale();
    }

    @Override
    public void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
    }

    /**
     * Downloads the store list from NetworkUtils.subsidiariesUrl in the background, parses it with
     * CompanyParser and persists it via saveStores. A null response leaves the previously saved
     * file untouched.
     */
    public class StoreLoadTask extends AsyncTask<Void, Void, String> {
        String storesPath;
        ArrayList<Company> stores;

        public StoreLoadTask() {
            this.stores = new ArrayList<Company>();
            this.storesPath = NetworkUtils.subsidiariesUrl;
        }

        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(Void... params) {
            if (stores != null) {
                String response = GeocodeClient.fetch(storesPath);
                if (response != null) {
                    stores.clear();
                    stores.addAll(CompanyParser.parseAll(response));
                    saveStores(stores);
                }
            }
            return "";
        }

        protected void onPostExecute(String result) {
            Log.e("DONE", "DONE loading the stores");
        }
    }

    /**
     * Carries one rates JSON object to a background thread, where updateCurrencyRates writes it to
     * the database.
     */
    public class RatesUpdateTask extends AsyncTask<Void, Void, String> {

        private JSONObject rates;

        public RatesUpdateTask(JSONObject jsonObject) {
            this.rates = jsonObject;
        }

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... params) {
            updateCurrencyRates(rates);
            return "";
        }

        protected void onPostExecute(String result) {
        }
    }

}
