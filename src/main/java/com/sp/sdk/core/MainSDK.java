/*
 * Application subclass whose onCreate fills static state: the instance reference and two property
 * maps read from assets, followed by ContextUtils and ad plug-in start-up. Until the platform has
 * run onCreate, getInstance and both config getters return null.
 */
package com.sp.sdk.core;

import android.app.Application;

import com.sp.sdk.entity.DaoSession;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.XCommUtil;

import java.util.Map;

/**
 * The application: loads the two asset configs, tracks the current activity and starts the ad
 * plug-ins.
 */
public class MainSDK extends Application {
    public static boolean isReview = false;
    private static MainSDK instance;
    private static Map<Object, Object> gameConfig;
    private static Map<Object, Object> sdkBaseConfig;
    public DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        gameConfig = XCommUtil.getAssetPropConfig(this, "game_config.properties");
        sdkBaseConfig = XCommUtil.getAssetPropConfig(this, "sdk_config.properties");
        ContextUtils.init(this);
        // Runs after both maps are assigned, so ad plug-in start-up can already read them.
        AdSystem.getInstance().init(this);
    }

    public static MainSDK getInstance() {
        return instance;
    }

    public static Map<Object, Object> getGameConfig() {
        return gameConfig;
    }

    public static Map<Object, Object> getSdkBaseConfig() {
        return sdkBaseConfig;
    }
}
