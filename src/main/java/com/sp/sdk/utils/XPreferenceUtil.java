/*
 * Reads and writes values in one private SharedPreferences file named by NAME, opened from the
 * given context on every call. Writes use apply(), so a read right after a save already sees the
 * new value while the disk write finishes in the background.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XPreferenceUtil {
    public static final String NAME = "sp_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key has never been saved.
     */
    public static boolean getPreference(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void savePreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void savePreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
