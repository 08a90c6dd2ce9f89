/*
 * Static helpers shared across the app: choosing and applying the UI language, storing small
 * preference values, showing and hiding the soft keyboard, showing a message dialog, and density
 * math. A language choice starts as a locale string, either the one stored in the
 * "Language_preferences" file or the system default. Substring matching turns that string into a
 * two-letter code, which setLanguage applies to the Resources configuration. The same matching
 * also gives a numeric language id from 1 to 10, which getFlagDrawable turns into a flag image.
 * initLanguage stores the first code and updates the configuration.
 */
package com.Syvinix.Translate.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Syvinix.Translate.R;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Lint's NewApi check is off for the whole class; setLanguage still guards its API 17
 * layout-direction call with an explicit SDK_INT test.
 */
@SuppressLint("NewApi")
public class AppUtils {

    public static boolean enabled = false;
    public static boolean logEnabled = true;
    /**
     * languagePrefsFile and selectedLocaleKey together locate the stored language code that
     * getLanguageId and initLanguage read, and that initLanguage writes when none is stored yet.
     */
    public static String languagePrefsFile = "Language_preferences";
    public static String currencyFetchKey = "Automatic_currency_Fetch_update";
    public static String notExistValue = "Not_Exist";
    public static String automaticMode = "Automatic";
    public static String manualMode = "Manual";
    public static String lastBookingRowKey = "Bookings_LastRowID";
    public static String selectedLocaleKey ="Selected_Locale";
    public static String useMicrophoneKey = "Use_Microphone";
    /**
     * Format for money amounts with grouping separators and two decimals, so 1234.5 becomes
     * "1,234.50" under an English locale.
     */
    public static String amountFormat = "%1$,.2f";
    public static String supportEmail = "support@app.example";

    /**
     * Passed through NetworkUtils.local once, when the class loads, so a "syvinix.server" property
     * set after that does not change it.
     */
    public static String currencyRatesUrl = NetworkUtils.local("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(%22EURDKK%22,%22EURBGN%22,%22EURGBP%22,%22EURHRK%22,%22EURNOK%22,%22EURPLN%22,%22EURSEK%22,%22EURTRY%22)&format=json&env=store://datatables.org/alltableswithkeys");


    /* Supported languages */
    public static final int[] languageIds = new int[] {
            1,
            2,
            3,
            4,
            8,
            7,
            5,
            6,
            10,
            9,
            11,
    };

    public static final int[] languageSortOrder = new int[] {
            0,
            0,
            1,
            2,
            3,
            6,
            7,
            5,
            4,
            9,
            8,
            10
    };

    /**
     * Gives the numeric id for the stored language code, or for the system default locale string
     * when nothing is stored yet; for example "fr_FR" gives 3.
     */
    public static int getLanguageId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE);
        String locale = preferences.getString(AppUtils.selectedLocaleKey, null);
        if (locale == null) {
            locale = Locale.getDefault().toString();
        }

        return getLanguageIdForLocale(locale);
    }

    /**
     * Maps a locale string to one of ten two-letter codes by case-sensitive substring tests in a
     * fixed order, and the first hit wins. Null, any string containing "de", and any string
     * matching none give "de". For example "en_US" gives "en" and "pt_BR" gives "pt". Because
     * these are substring tests, order matters: a string containing both "es" and "it" resolves to
     * "es".
     */
    public static String toLanguageCode(String locale) {
        String lang = "de";
        if (locale != null && !locale.contains("de")) {
            if (locale.contains("en")) {
                lang = "en";
            }
            else if (locale.contains("fr")) {
                lang = "fr";
            }
            else if (locale.contains("nl")) {
                lang = "nl";
            }
            else if (locale.contains("da")) {
                lang = "da";
            }
            else if (locale.contains("es")) {
                lang = "es";
            }
            else if (locale.contains("it")) {
                lang = "it";
            }
            else if (locale.contains("pt")) {
                lang = "pt";
            }
            else if (locale.contains("tr")) {
                lang = "tr";
            }
            else if (locale.contains("el")) {
                lang = "el";
            }
        }

        Log.e("locale:", ""+lang);
        return lang;
    }

    /**
     * Builds a filter string from languageIds, joining the entries with " or " and adding none
     * after the last; ids {1, 2} would give "language_id=1 or language_id=2". An empty array gives
     * an empty string.
     */
    public static String buildLanguageIdQuery() {
        String query = "";
        for (int i = 0; i < languageIds.length; i++) {
            query += "language_id=" + languageIds[i];

            // True for every index except the last, so there is one separator fewer than there are
            // entries.
            if (languageIds.length-(i+1) >= 1) {
                query += " or ";
            }
        }

        return query;
    }

    /**
     * Uses the same substring chain as toLanguageCode but yields ids: de 1, en 2, fr 3, nl 4, da
     * 5, es 6, it 7, pt 8, tr 9, el 10. Null or unmatched strings give 1. These are the ids
     * getFlagDrawable switches on.
     */
    public static int getLanguageIdForLocale(String locale) {
        int id = 1;
        if (locale != null && !locale.contains("de")) {
            if (locale.contains("en")) {
                id = 2;
            }
            else if (locale.contains("fr")) {
                id = 3;
            }
            else if (locale.contains("nl")) {
                id = 4;
            }
            else if (locale.contains("da")) {
                id = 5;
            }
            else if (locale.contains("es")) {
                id = 6;
            }
            else if (locale.contains("it")) {
                id = 7;
            }
            else if (locale.contains("pt")) {
                id = 8;
            }
            else if (locale.contains("tr")) {
                id = 9;
            }
            else if (locale.contains("el")) {
                id = 10;
            }
        }

        Log.e("locale:", ""+id);
        return id;
    }

    /**
     * Applies the stored language code when there is one. Otherwise it derives a code from the
     * system locale, applies it and commits it, so later calls take the first branch. For instance
     * a device locale of "nl_NL" stores and applies "nl", while an unmatched locale stores "de".
     */
    public static void initLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AppUtils.languagePrefsFile, Context.MODE_PRIVATE);
        String locale = preferences.getString(AppUtils.selectedLocaleKey, null);

        if (locale != null) {
            setLanguage(context, locale);
        }
        else {
            Locale defaultLocale = Locale.getDefault();
            Locale.setDefault(defaultLocale);
            Log.e("systemLocale", "" + defaultLocale.toString());
            Log.e("SetLanguageForApplication", "Default Language set");

            String lang = toLanguageCode(defaultLocale.toString());

            setLanguage(context, lang);
            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putString(AppUtils.selectedLocaleKey, lang);

            // commit writes synchronously, so the stored code is in place before this method
            // returns.
            prefsEditor.commit();
        }
    }

    /**
     * Writes to the default shared preferences, not to the language file above; commit blocks
     * until the write finishes.
     */
    public static void savePreferenceInt(String key,int value, Context context){
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Does nothing when either argument is null; the window token ties the request to the window
     * that holds editText.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        if (context != null && editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    /**
     * Uses the system display metrics rather than a context's, scaling by densityDpi over the 160
     * dpi baseline, so 10 at 320 dpi gives 20.
     */
    public static float scaleByDensity(float value) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        return value * (metrics.densityDpi/160f);
    }

    /**
     * Returns the separator for the current default locale as a one-character string, for example
     * "," under a German locale and "." under an English one.
     */
    public static String getDecimalSeparator() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());

        return ""+symbols.getDecimalSeparator();
    }

    /**
     * The int cast truncates, so 10 dp at density 1.5 gives 15 px and 3 dp at density 1.33 gives 3
     * px (3.99 truncated).
     */
    public static int dpToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Id 1, and any id outside 2 to 10, keeps the German flag.
     */
    public static int getFlagDrawable(int languageId) {
        int flagRes = R.drawable.flag_germany;
        switch (languageId) {
            case 2:
                flagRes = R.drawable.flag_gb;
                break;
            case 3:
                flagRes = R.drawable.flag_france;
                break;
            case 5:
                flagRes = R.drawable.flag_denmark;
                break;
            case 4:
                flagRes = R.drawable.flag_netherlands;
                break;
            case 6:
                flagRes = R.drawable.flag_spain;
                break;
            case 7:
                flagRes = R.drawable.flag_italy;
                break;
            case 9:
                flagRes = R.drawable.flag_turkey;
                break;
            case 8:
                flagRes = R.drawable.flag_portugal;
                break;
            case 10:
                flagRes = R.drawable.flag_greece;
                break;
        }

        return flagRes;
    }

    /**
     * Looks up a drawable by resource name in this app's package; the result is 0 when no drawable
     * has that name.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Null and empty input give false before the platform email pattern is tried.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(target)) {
                return false;
            } else {
                return Patterns.EMAIL_ADDRESS.matcher(target).matches();
            }
        }
    }

    /**
     * The early return compares with Locale.equals, which includes the country, so a default of
     * "en_US" does not match new Locale("en") and the configuration is still rewritten. Both the
     * JVM default locale and the given context's Resources configuration are changed.
     */
    public static void setLanguage(Context context, String language) {
        Log.d("Language Setup", "setting language");

        Locale myLocale = new Locale(language);
        Locale defaultLocale = Locale.getDefault();

        if (defaultLocale != null && defaultLocale.equals(myLocale)) {
            Log.d("Language Setup", "Already correct language set");
            return;
        }
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Layout direction can only be set from API 17 on.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLayoutDirection(myLocale);
        }
        // Only the given context's Resources are updated; views that are already inflated keep
        // their current text.
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        Log.d("Language Setup", "Language set");
    }

    /**
     * Sets a ListView's height to the total height of its rows, and returns early when the view or
     * its adapter is null. Each row is built and measured without constraints and the heights are
     * summed. Then 5 dp of padding is added, plus one divider height per row. With three 48 px
     * rows, density 2 and 1 px dividers, the height is 144 + 10 + 3 = 157 px.
     */
    public static void setListViewHeightToContent(ListView listView) {
        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;

        int h = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            h += view.getMeasuredHeight();
        }
        h += (int) (Resources.getSystem().getDisplayMetrics().density * 5); // just a padding
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = h + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    /**
     * Same as savePreferenceInt but for a string value, in the default shared preferences.
     */
    public static void savePreferenceString(Context context, String key, String value) {
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Shows a message dialog with one button that only dismisses it. Any exception while building
     * or showing it is printed and swallowed, so the caller gets no signal of failure.
     */
    public static void showMessageDialog(Activity activity, String message) {
        try {

            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setPositiveButton("Ok", new  DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            alertDialog.setMessage(message);

            alertDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context != null && editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    private static Dialog currentDialog = null;
}
