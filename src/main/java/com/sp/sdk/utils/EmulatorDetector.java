/*
 * Checks the Build fields for emulator markers and, when setCheckQumeProps(true) was called, also
 * reads a few QEMU system properties. with(context) ignores its context and returns a fresh
 * detector whose two flags both start false. Set it up with the chained setters, then call detect.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells an emulator from a device by its Build fields and, when asked, its QEMU properties.
 */
public class EmulatorDetector {
    private static final String[] QEMU_PROPS = {"ro.kernel.qemu", "ro.hardware.virtual_device", "init.svc.qemud"};
    private boolean isDebug;
    private boolean isCheckQumeProps;

    private EmulatorDetector() {
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public EmulatorDetector setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    public EmulatorDetector setCheckQumeProps(boolean isCheckQumeProps) {
        this.isCheckQumeProps = isCheckQumeProps;
        return this;
    }

    public boolean detect() {
        // Any single match decides it, e.g. HARDWARE containing ranchu or goldfish, or a
        // fingerprint starting with generic.
        boolean result = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        // The properties are read only when the Build checks found nothing and the property check
        // was turned on.
        if (!result && isCheckQumeProps) {
            for (String prop : QEMU_PROPS) {
                String value = systemProperty(prop);
                // Any non-empty value counts; an unset property and a failed lookup both give no
                // match.
                if (value != null && !value.isEmpty()) {
                    result = true;
                    break;
                }
            }
        }
        if (isDebug) {
            LogUtil.d("EmulatorDetector", "emulator: " + result);
        }
        return result;
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is a hidden class, so it is reached through reflection; any failure
            // returns null.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
