package com.sp.sdk.aotutest.manager;

import android.app.Activity;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.plugin.AdSystem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * With AUTO_TEST=1 in game_config.properties, reports a test registration and a test purchase
 * through the ad plug-ins so that their reporting can be seen.
 */
public class ADTestManager {
    private static final ADTestManager INSTANCE = new ADTestManager();

    public static ADTestManager getInstance() {
        return INSTANCE;
    }

    public void startAutoTestCase(Activity activity) {
        if (!"1".equals(MainSDK.getGameConfig().get("AUTO_TEST"))) {
            return;
        }
        AdSystem.getInstance().upRegister("auto_test", "auto_test", true);
        try {
            AdSystem.getInstance().upPay(1, new JSONObject().put("order_id", "auto_test"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
