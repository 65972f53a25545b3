/*
 * Wraps android.util.Log so that every level is written only while isDebug is true; it starts true
 * and any code can switch it off.
 */
package com.sp.sdk.utils;

import android.util.Log;

import com.sp.sdk.logic.Constant;

public class LogUtil {
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(Constant.TAG, msg);
    }
}
