/*
 * Thin static helpers over XCommUtil and XPreferenceUtil: an asset properties file read as a
 * string map, and values written into the preferences file named XPreferenceUtil.NAME.
 */
package com.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.Map;

public class CommonUtils {

    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        return (Map) XCommUtil.getAssetPropConfig(context, fileName);
    }

    /**
     * Adds one to the count stored under key.
     */
    public static void saveTimes(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(XPreferenceUtil.NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call stores 1; apply writes to disk
        // asynchronously.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    public static void savePreference(Context context, String key, boolean value) {
        XPreferenceUtil.savePreference(context, key, value);
    }
}
