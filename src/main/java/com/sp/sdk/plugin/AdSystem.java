/*
 * Keeps one shared list of ad plug-ins, built by init from the class names in PLUGINS. Each report
 * and lifecycle call is passed to every loaded plug-in in list order. A plug-in whose class cannot
 * be loaded, constructed, cast or initialised is logged and left out, so later calls skip it.
 * Before init the list is empty and every call does nothing.
 */
package com.sp.sdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.plugin.interfaces.IAdSystem;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the ad plug-ins by class name and hands each call on to them.
 */
public class AdSystem {
    private static final String[] PLUGINS = {"com.plugin.adstm.GdtAD"};
    private static final AdSystem INSTANCE = new AdSystem();
    private final List<IAdSystem> plugins = new ArrayList<IAdSystem>();

    public static AdSystem getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Cleared first so that calling init again does not load each plug-in twice.
        plugins.clear();
        for (String name : PLUGINS) {
            try {
                // Needs a no-argument constructor; a class that is not an IAdSystem fails the cast
                // and is caught like a missing one.
                IAdSystem plugin = (IAdSystem) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.init(context);
                // Added only after its init returned without throwing.
                plugins.add(plugin);
            } catch (Exception e) {
                LogUtil.e(Constant.TAG, "ad plug-in " + name + ": " + e);
            }
        }
    }

    public String getSpChannel(Activity activity) {
        // Ignores the activity and reads SP_CHANNEL from the game config.
        return (String) MainSDK.getGameConfig().get("SP_CHANNEL");
    }

    public void upGameData(JSONObject info) {
        for (IAdSystem plugin : plugins) {
            plugin.upGameData(info);
        }
    }

    public void upRegister(String info, String type, boolean isCreate) {
        for (IAdSystem plugin : plugins) {
            // The fourth argument is always null here.
            plugin.upRegister(info, type, isCreate, null);
        }
    }

    public void upPay(double price, JSONObject billInfo) {
        for (IAdSystem plugin : plugins) {
            plugin.upPay(price, billInfo);
        }
    }

    public void upFirstPay(double price, JSONObject billInfo) {
        for (IAdSystem plugin : plugins) {
            plugin.upFirstPay(price, billInfo);
        }
    }

    public void onResume(Activity activity) {
        for (IAdSystem plugin : plugins) {
            plugin.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IAdSystem plugin : plugins) {
            plugin.onPause(activity);
        }
    }

    /**
     * The plug-ins have no destroy hook.
     */
    public void onDestroy(Activity activity) {
    }

    public void onExitApp() {
        for (IAdSystem plugin : plugins) {
            plugin.onExitApp();
        }
    }
}
