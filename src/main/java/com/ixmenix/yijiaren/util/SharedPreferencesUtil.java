package com.ixmenix.yijiaren.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's own preferences file. Saving null removes the key.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "yijiaren";

    public static void saveStr(String key, String value, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getStrByName(String key, Context context, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
