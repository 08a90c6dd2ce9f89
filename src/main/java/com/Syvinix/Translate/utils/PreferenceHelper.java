/*
 * Wraps one private SharedPreferences file, named "NTU", with int get and put helpers.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("NTU", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String name, int def) {
        return getPreferences(context).getInt(name, def);
    }

    public static void putInt(Context context, String name, int value) {
        // commit writes synchronously before returning. Its boolean success result is discarded
        // here.
        getEditor(context).putInt(name, value).commit();
    }

}
