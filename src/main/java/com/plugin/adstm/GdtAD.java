/*
 * Reports game events to the GDTAction SDK through the IAdSystem hooks. init reads an action set
 * id and a secret key from the game_config.properties asset and must run before any logAction
 * call. upRegister, upPay and onResume each build a small JSONObject and send it as a named
 * action, and several hooks also post a same-named event through EventUtils so other listeners can
 * react. handleLogAction closes the loop: when the SDK's log message reports success for an
 * activation, registration or purchase, it bumps a counter and sets a flag in preferences.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.plugin.utils.EventUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtAD implements IAdSystem {

    public static final String TAG = "GdtAD";

    @Override
    public void init(Context context) {
        // Both lookups and the SDK init get the application context, so the SDK is never handed
        // the caller's Activity; a key missing from the properties comes back as null and is
        // passed to init as is.
        Map<String, String> propsMap = CommonUtils.getAssetPropConfig(context.getApplicationContext(), "game_config.properties");
        String actionsetid = propsMap.get("GDT_ACTIONSETID");
        String appsecretkey = propsMap.get("GDT_APPSECRETKEY");
        //广点通SDK初始化
        GDTAction.init(context.getApplicationContext(), actionsetid, appsecretkey);
    }

    @Override
    public void uplevel(Activity activity, String info) {

    }

    @Override
    public void upLogin(String info, String token, boolean isCreate) {

    }


    @Override
    public void upRegister(String info, String type, boolean isCreate, JSONObject reportMap) {
        JSONObject properties = new JSONObject();
        // The type argument is stored under the "username" key; a JSONException is only printed
        // and does not stop the code below.
        try {
            properties.put("username", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a newly created account is reported; with isCreate false nothing is sent and no bus
        // event is posted.
        if (isCreate) {
            GDTAction.logAction("REGISTER", properties);
            EventUtils.postEventBus("upRegister", "upRegister");
        }
    }

    @Override
    public void upPay(double price, JSONObject billInfo) {
        // optString does not throw when order_id is absent, and the id is only used in the log
        // line below; billInfo itself must be non-null. The amount is built from price + "", so
        // BigDecimal parses the short decimal text of the double (6.4) rather than its exact
        // binary value, which keeps the rounding step from seeing 6.39999….
        String order_id = billInfo.optString("order_id");
        // The price is scaled by 100 and then rounded to whole minor units. For example, 6.4 gives
        // a value of 640, and 6.5 gives 650.
        BigDecimal multiplyResult = new BigDecimal(price + "").multiply(new BigDecimal("100")).setScale(0, RoundingMode.HALF_UP);
        JSONObject properties = new JSONObject();
        try {
            // The BigDecimal has scale 0, so the JSON value is a whole number such as 640.
            properties.put("value", multiplyResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("PURCHASE", properties);
        EventUtils.postEventBus("upPay", "upPay");
        Log.e(TAG, order_id + "广点通支付已上报: " + properties.toString());
    }

    @Override
    public void upFirstPay(double price, JSONObject billInfo) {

    }

    @Override
    public void upUnInstall(JSONObject info) {

    }

    @Override
    public void upActive(JSONObject info) {
        // upActive and upGameData do not read info; they only post their event on the bus.
        EventUtils.postEventBus("upActive", "upActive");
    }

    @Override
    public void upGameData(JSONObject info) {
        EventUtils.postEventBus("upGameData", "upGameData");
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        JSONObject properties = new JSONObject();
        // Every resume sends START_APP with length_of_stay fixed at 1, whatever the pause lasted;
        // put and logAction share one try, so a JSONException skips the send.
        try {
            properties.put("length_of_stay", 1);
            GDTAction.logAction("START_APP", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExitApp() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void handleLogAction(Context context, String message) {
        //广点通的LogAction回调
        if (message.contains("LogAction success")) {
            // Matching is by substring over the whole message, so one message naming several
            // action names updates each matching pair; every branch both increments a times
            // counter and sets a flag that stays true.
            if (message.contains("LogAction success") && message.contains("ACTIVATE_APP")) {
                CommonUtils.saveTimes("active_times", context);
                CommonUtils.savePreference(context, "active", true);
            }
            if (message.contains("LogAction success") && message.contains("REGISTER")) {
                CommonUtils.saveTimes("register_times", context);
                CommonUtils.savePreference(context, "register", true);
            }
            if (message.contains("LogAction success") && message.contains("PURCHASE")) {
                CommonUtils.saveTimes("purchase_times", context);
                CommonUtils.savePreference(context, "purchase", true);
            }
        }
    }

}
