package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the GDT ad-action service (an ad service, not rebuilt here): it logs what it is
 * given under the tag GDTAction and sends nothing.
 */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionSetId, String appSecretKey) {
        Log.i(TAG, "init " + actionSetId + " " + appSecretKey);
    }

    public static void logAction(String action, JSONObject properties) {
        Log.i(TAG, action + " " + properties);
    }
}
