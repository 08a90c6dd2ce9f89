/*
 * Static helpers for activities. They build display strings from a Trip, resolve a content Uri to
 * a file path through MediaStore, check the API level and open this app's system settings page;
 * PermissionDialog calls that last helper.
 */
package com.Syvinix.Translate.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.Syvinix.Translate.data.model.Trip;

import java.util.Locale;

public class AppUtils {

    /**
     * Appends longitude and then latitude, each with six decimals and a dot from Locale.US, but
     * only when at least one of them is nonzero. For example, label Port with longitude 12.5 and
     * latitude 0 gives "Port | 12.500000;  0.000000", with two spaces after the semicolon. A null
     * location throws.
     */
    public static String formatLocation(Trip trip) {
        String result = trip.getLabel();
        if (trip.getLocation().getLongitude() != 0 || trip.getLocation().getLatitude() != 0) {
            result += (" | " + String.format(Locale.US,"%.6f", trip.getLocation().getLongitude()) + "; "
                + " " + String.format(Locale.US,"%.6f", trip.getLocation().getLatitude()));
        }
        return result;
    }

    /**
     * Queries the DATA column for the Uri and returns the first row's value. It returns null when
     * there is no cursor, no row or no such column. The finally block closes the cursor even if
     * reading throws.
     */
    public static String getPathFromUri(Uri uri, Activity activity) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if(cursor!=null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
    /**
     * A null note or summary appears as the text "null"; for example, note "Dock" with a null
     * summary gives "Dock - null".
     */
    public static String formatNoteTitle(Trip trip){

        return trip.getNote() + " - " + trip.getSummary();
    }
    /**
     * 21 is the Lollipop API level.
     */
    public static boolean isLollipopOrAbove(){
        return android.os.Build.VERSION.SDK_INT >= 21;
    }
    /**
     * Opens the details screen for this app's package. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that settings screen off the back stack and out of the recents list. A null activity returns
     * without doing anything.
     */
    public static void openAppSettings(Activity activity) {
        if (activity == null) return;

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        activity.startActivity(intent);
    }



}
