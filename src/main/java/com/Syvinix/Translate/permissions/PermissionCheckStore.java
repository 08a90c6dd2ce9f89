/*
 * Records per permission, in private shared preferences, whether it was checked before, and
 * returns that earlier state.
 */
package com.Syvinix.Translate.permissions;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionCheckStore {

    public static boolean markPermissionChecked(final Context context, String permission) {
        SharedPreferences sharedPref = context.getSharedPreferences("com.Syvinix.Translate.BnSharedPreferences", Context.MODE_PRIVATE);
        boolean checked = sharedPref.getBoolean("permissionChecked_" + permission, false);
        // The flag is written after reading, so the first call for a permission returns false and
        // every later call returns true; apply writes asynchronously.
        sharedPref.edit().putBoolean("permissionChecked_" + permission, true).apply();
        return checked;
    }

}
