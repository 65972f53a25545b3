/*
 * Runs SDK start-up on the game's activity through the MasterAPI singleton and keeps that
 * activity, which logout reuses to start a fresh login, so initSDK must run first.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;

public class MainController {
    private static final MainController INSTANCE = new MainController();
    public Activity mGameActivity;
    private boolean isReceiverRegistered = false;

    public static MainController getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, int orientation, InitCallback initCallback) {
        mGameActivity = activity;
        MasterAPI masterAPI = MasterAPI.getInstance();
        masterAPI.init(activity, orientation, LogUtil.isDebug);
        masterAPI.checkEmulator(activity);
        masterAPI.afterCreate(activity);
        // Guards the singleton so repeated initSDK calls register only one receiver; it sits on
        // the application context, and RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (!isReceiverRegistered) {
            activity.getApplicationContext().registerReceiver(masterAPI.new SPADReceiver(),
                    new IntentFilter(Constant.ACTION_AD_PUSH), Context.RECEIVER_NOT_EXPORTED);
            isReceiverRegistered = true;
        }
        // Reports code 1 synchronously, before initSDK returns.
        initCallback.onResult(1, "初始化成功");
    }

    public void logout() {
        MasterAPI.getInstance().logout();
        MasterAPI.getInstance().login(mGameActivity, null);
    }
}
