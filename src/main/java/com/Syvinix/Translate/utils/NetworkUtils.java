/*
 * Static networking helpers that share state across calls: a context set through setContext, the
 * last activity passed to checkNetworkPrompt, and the GPS dialog opened by showGpsDialog.
 * setContext must run before isNetworkAvailable, which reads that context. The offline prompt and
 * the GPS prompt share one click listener. It tells them apart by comparing the clicked dialog
 * with the stored GPS dialog and opens location or wireless settings to match. local redirects
 * server urls to a host named by a system property.
 */
package com.Syvinix.Translate.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.Syvinix.Translate.R;

public class NetworkUtils {
    public static String currencyDataFile = "currency_data.txt";

    private static Context context = null;

    public static String firstBookingKey = "first_booking";
    public static String depositKey = "deposit";
    public static String defaultBookingKey = "default_booking";
    /**
     * Rewritten once, when the class loads. The search and suggestion urls below are built from
     * it, so they share its host and must stay declared after it.
     */
    public static String apiBaseUrl = local("https://api.example/api/");

    public static String searchByNameUrl = apiBaseUrl + "search/by_name/i18n/";
    public static String searchByPositionUrl = apiBaseUrl + "search/by_position/i18n/";

    public static String subsidiariesUrl = local("https://api.example/api/mobile/all_i18n_subsidiaries/search.json");
    public static String suggestionsUrl = apiBaseUrl + "search/suggestions/i18n/";

    public static String supportEmailAddress = "support@app.example";

    public static String currencyRatesFile = "CURRENCY_RATES.txt";

    public  static String [] languageNames = {"Deutsch","English","Franz\ufffdsisch", "Spanisch",};

    private static Double defaultAmount = 0.0;
    private static Double currentAmount = defaultAmount;

    private static Activity activity = null;


    /**
     * True when any network of type WIFI or MOBILE is connected; other types are ignored, and a
     * missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(){
        boolean wifiCon = false;
        boolean mobileCon = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null) {
            NetworkInfo[] netInfoArr=connectivityManager.getAllNetworkInfo();

            for (NetworkInfo netInfo : netInfoArr) {
                if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (netInfo.isConnected())
                        wifiCon = true;
                if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (netInfo.isConnected())
                        mobileCon = true;
            }
        }
        return wifiCon || mobileCon;
    }

    private static DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface inDialog, int button)
        {
            switch (button)
            {
                // -2 and -1 are DialogInterface's negative and positive button ids.
                case -2: // Cancel
                    inDialog.dismiss();
                    break;

                case -1: // OK
                    // Only the stored GPS dialog matches here. It opens location settings from the
                    // stored context with a new-task flag, then drops the reference.
                    if (inDialog == dialog) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        dialog = null;
                    }
                    else {
                        // Any other dialog, such as the offline prompt, opens wireless settings
                        // from the activity last passed to checkNetworkPrompt.
                        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                    }
                    break;
            }
        }
    };

    private static Dialog dialog = null;

    public static boolean checkNetwork(Activity activity) {
        return checkNetworkPrompt(activity, true);
    }

    /**
     * Records the activity for the click listener before checking. The dialog appears only when
     * offline with showOnOffline true, and the connectivity state is returned either way.
     */
    public static boolean checkNetworkPrompt(Activity activity, boolean showOnOffline) {
        NetworkUtils.activity = activity;

        boolean available = isNetworkAvailable();
        if(!available && showOnOffline){
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.no_connection_txt)
                    .setPositiveButton(R.string.settings, dialogClickListener)
                    .setNegativeButton(R.string.cancel, dialogClickListener)
                    .show();
        }

        return available;
    }


    public static void setContext(Context cntxt){
        context = cntxt;

        // The cast throws ClassCastException unless cntxt is an Activity.
        Activity activity = (Activity)context;
    }

    /**
     * The url on the server that the system property "syvinix.server" names (such as
     * "http://127.0.0.1:8080"), in place of the url's own scheme and host; the url itself when the
     * property is not set.
     */
    public static String local(String url) {
        String server = System.getProperty("syvinix.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    // Gps Enable Dialog
    public static void showGpsDialog(Activity activity) {
        // Kept in the static field so the shared click listener can recognise this dialog; a
        // second call replaces the earlier reference.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.gps_not_working)
                .setPositiveButton(R.string.settings, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener)
                .show();
    }

}
