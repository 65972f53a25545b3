/*
 * Defines the contract an ad plug-in implements: init with a context, reporting calls for level,
 * account, payment, install and game-data events that carry strings or JSON objects, and hooks
 * that forward activity pause and resume, app exit, permission results and log messages.
 */
package com.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * An ad plug-in, loaded by com.sp.sdk.plugin.AdSystem.
 */
public interface IAdSystem {
    void init(Context context);

    void uplevel(Activity activity, String info);

    void upLogin(String info, String token, boolean isCreate);

    void upRegister(String info, String type, boolean isCreate, JSONObject reportMap);

    void upPay(double price, JSONObject billInfo);

    void upFirstPay(double price, JSONObject billInfo);

    void upUnInstall(JSONObject info);

    void upActive(JSONObject info);

    void upGameData(JSONObject info);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onExitApp();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleLogAction(Context context, String message);
}
