/*
 * Answers two device questions: whether a package is installed and at which version code, and the
 * device's ANDROID_ID.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sp.sdk.entity.InstallAppInfo;

public class XDeviceManager {
    private static final XDeviceManager INSTANCE = new XDeviceManager();

    public static XDeviceManager getInstance() {
        return INSTANCE;
    }

    public static InstallAppInfo getInstallAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode exists only from API 28; a package that is not found gives
            // installed false with version 0.
            return new InstallAppInfo(true, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return new InstallAppInfo(false, 0);
        }
    }

    /**
     * The device id.
     */
    public String getImei(Context context) {
        // Comes from Settings.Secure.ANDROID_ID, so no phone permission is needed.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
