/*
 * Sends the SDK's requests through post, which fills in game_id and, unless the caller set one,
 * the current user name. It then hands the parsed answer to an Answer: onSuccess for status 0, and
 * onRefused for any other status, a body that is not JSON, an exception thrown by onSuccess, or a
 * failed request. requestBaseUrl has to run first, since it sets Constant.BASE_URL and then loads
 * the config. Results are kept on the MasterAPI singleton: config, ad config, reward data, pay
 * order and voucher flag. After a login through verify, MasterAPI also holds the user name that
 * later posts send by default.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's calls to its server. Each posts the game id, the user name and its fields to
 * Constant.BASE_URL + its path; the answer is {"status":0,"msg":…,"data":…}, status 0 meaning
 * success. Answers reach the callbacks on the UI thread.
 */
public class MainModel {
    /**
     * Shared by the callbacks to turn an answer's data object into ConfigInfo, AdvertiseConfig or
     * PayOrder, or a whole answer into RepackBean.
     */
    private final Gson gson = new Gson();

    /**
     * What to do with an answer. A refusal or a failed request is toasted unless overridden.
     */
    public static class Answer {
        /**
         * Runs only for status 0; anything it throws is caught in post and turned into
         * onRefused(-1, …), so a missing or malformed data object ends in the refusal path.
         */
        public void onSuccess(JSONObject answer) throws Exception {
        }

        /**
         * Toasts on the application context from MainSDK.getInstance(); subclasses that override
         * this show no toast.
         */
        public void onRefused(int status, String msg) {
            ToastUtils.toastShort(MainSDK.getInstance(), msg);
        }
    }

    public void post(Context context, String path, OkHttpParams params, final Answer answer) {
        // Sent on every request, read from the GAME_ID entry of the game config.
        params.put("game_id", MainSDK.getGameConfig().get("GAME_ID"));
        // A caller's own username wins: validUser, report and the order calls set one, so
        // validUser(activity, "a", 1) sends "a" rather than the logged-in name.
        if (!params.containsKey("username")) {
            params.put("username", MasterAPI.getInstance().getUserName());
        }
        OkHttp.getInstance(context).post(Constant.BASE_URL + path, params, true, new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String msg, String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // optInt reads a missing status as 0, so a JSON body without one counts as
                    // success.
                    if (json.optInt("status") != 0) {
                        answer.onRefused(json.optInt("status"), msg);
                    } else {
                        answer.onSuccess(json);
                    }
                } catch (Exception e) {
                    // A body that is not JSON and an exception from onSuccess end up here alike,
                    // reaching onRefused with -1 and the exception text.
                    answer.onRefused(-1, e.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A request that got no answer is reported the same way as a parse error, with
                // status -1.
                answer.onRefused(-1, e.toString());
            }
        });
    }

    /**
     * The base URL is the SDK_URL setting of sdk_config.properties.
     */
    public void requestBaseUrl(Activity activity, InitConfigCallback callback) {
        // Every path in Constant is appended to this value, so it is set before the config request
        // below is built.
        Constant.BASE_URL = (String) MainSDK.getSdkBaseConfig().get("SDK_URL");
        requestConfig(false, activity, callback);
    }

    public void requestConfig(boolean isTest, Activity activity, final InitConfigCallback callback) {
        OkHttpParams params = new OkHttpParams();
        // The server gets 1 for a test config and 0 otherwise; requestBaseUrl always asks with
        // false, so it sends 0.
        params.put("is_test", isTest ? 1 : 0);
        post(activity, Constant.CONFIG_URL, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                MasterAPI.getInstance().setConfigInfo(gson.fromJson(data.toString(), ConfigInfo.class));
                // Defaults to 1 when the data object has no isOpenStartUpScheme key.
                MasterAPI.getInstance().isOpenStartUpScheme = data.optInt("isOpenStartUpScheme", 1);
                // Success is reported as 0 to onResult, while refusals go to onFailure with the
                // status mapped by refusalCode.
                callback.onResult(0, answer.optString("msg"));
            }

            @Override
            public void onRefused(int status, String msg) {
                callback.onFailure(refusalCode(status), msg);
            }
        });
    }

    public void requestVersionInfo(final Activity activity) {
        OkHttpParams params = new OkHttpParams();
        params.put("sdk_version", MasterAPI.SDK_VERSION);
        post(activity, Constant.VERSION_URL, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                final JSONObject data = answer.optJSONObject("data");
                // Only update equal to 1 shows the dialog; a missing key reads as 0 and nothing is
                // shown.
                if (data.optInt("update") != 1) {
                    return;
                }
                final MainDialog dialog = new MainDialog(activity);
                dialog.setCancelIsGone(true);
                dialog.setOhterIsGone(true);
                dialog.setTitleText("版本更新");
                dialog.setTipText(data.optString("content"));
                dialog.setConfimText("立即更新");
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog first, then opens the data's link in SPWebviewActivity
                        // under the same title.
                        dialog.dismiss();
                        XCommUtil.startWebViewActivity(activity, "版本更新", data.optString("link"), SPWebviewActivity.class);
                    }
                });
                dialog.show();
            }
        });
    }

    public void getADConfig(Activity activity, final ADConfigCallback callback) {
        post(activity, Constant.AD_CONFIG_URL, new OkHttpParams(), new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                MasterAPI.getInstance().setAdvertiseConfig(gson.fromJson(answer.optJSONObject("data").toString(), AdvertiseConfig.class));
                // Only a success reaches the callback; a refusal or failure keeps the default
                // toast and the callback is never called.
                callback.onResult(answer.optString("msg"));
            }
        });
    }

    public void validUser(Activity activity, String username, int type) {
        OkHttpParams params = new OkHttpParams();
        params.put("username", username);
        params.put("type", type);
        // A plain Answer: nothing is done on success and a refusal is only toasted.
        post(activity, Constant.VALID_USER_URL, params, new Answer());
    }

    public void enterRole(Activity activity, GameData gameData) {
        report(activity, "role", gameData, MasterAPI.getInstance().getUserName());
    }

    public void enterdata(Activity activity, GameData gameData, String userName) {
        report(activity, "data", gameData, userName);
    }

    public void enterLevel(Activity activity, GameData gameData) {
        report(activity, "level", gameData, MasterAPI.getInstance().getUserName());
    }

    /**
     * Shared by the three report methods, which differ only in kind (role, data or level) and in
     * the user name sent: enterdata passes the caller's, the others the logged-in one.
     */
    private void report(Activity activity, String kind, GameData gameData, String userName) {
        OkHttpParams params = new OkHttpParams();
        params.put("username", userName);
        params.put("kind", kind);
        params.put("server_id", gameData.getServerid());
        params.put("level", gameData.getLevel());
        post(activity, Constant.GAME_DATA_URL, params, new Answer());
    }

    public void rewardConfig(Activity activity, GameData gameData, final RewardCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("server_id", gameData.getServerid());
        post(activity, Constant.REWARD_CONFIG_URL, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                // Parses the whole answer, not just its data, into RepackBean, and stores the
                // bean's data on MasterAPI before handing the bean to the callback.
                RepackBean bean = gson.fromJson(answer.toString(), RepackBean.class);
                MasterAPI.getInstance().setRepackData(bean.getData());
                callback.onResult(bean);
            }
        });
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        getCertificationInfo(null, callback);
    }

    /**
     * status 9: no real name, 10: a minor, 11: an adult, 12: the session expired.
     */
    public void getCertificationInfo(String price, final CertificationInfoCallback callback) {
        OkHttpParams params = new OkHttpParams();
        if (price != null) {
            params.put("price", price);
        }
        // Posts with the application context, so no activity is needed.
        post(MainSDK.getInstance(), Constant.CERTIFICATION_URL, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                // Success passes the data's status and age; a missing field reads as 0.
                callback.onResult(data.optInt("status"), data.optInt("age"), answer.optString("msg"));
            }

            @Override
            public void onRefused(int status, String msg) {
                // Refusals also go to onResult, with age 0 and no toast, so a status such as 12
                // reaches the callback rather than a toast; a failed request arrives as status -1.
                callback.onResult(status, 0, msg);
            }
        });
    }

    /**
     * The callback runs on OkHttp's thread.
     */
    public void gameAnnouncement(Activity activity, String gameId, int type, OKHttpCallback<Notice> callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("game_id", gameId);
        params.put("type", type);
        // Goes straight to OkHttp instead of post, so no username is added, game_id is the one
        // passed in, and the callback gets OkHttp's result rather than an Answer.
        OkHttp.getInstance(activity).post(Constant.BASE_URL + Constant.NOTICE_URL, params, false, callback);
    }

    public void verificationLogin(Activity activity, CPParams cpParams, String referer, LoginCallback callback) {
        verify(activity, Constant.VERIFY_LOGIN_URL, cpParams, referer, callback);
    }

    public void platformLogin(Activity activity, CPParams cpParams, String referer, LoginCallback callback) {
        verify(activity, Constant.PLATFORM_LOGIN_URL, cpParams, referer, callback);
    }

    private void verify(final Activity activity, String path, CPParams cpParams, String referer, final LoginCallback callback) {
        OkHttpParams params = new OkHttpParams();
        params.put("cp_name", cpParams.getCpName());
        params.put("cp_data", cpParams.getCPData());
        params.put("referer", referer);
        post(activity, path, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                // Stored before the websocket connects and before the callback runs, so both, and
                // any later post, already use the new name.
                String userName = answer.optJSONObject("data").optString("username");
                MasterAPI.getInstance().setUserName(userName);
                MasterAPI.getInstance().loginState = 1;
                // Opens the websocket for the verified user on each successful login.
                OkHttp.getInstance(activity).wsBaseManager.connect(userName);
                callback.onResult(1, answer.optString("msg"));
            }

            @Override
            public void onRefused(int status, String msg) {
                callback.onResult(refusalCode(status), msg);
            }
        });
    }

    /**
     * The code of a refusal for the init, login and pay callbacks, where 1 means success: the
     * server's status, and 0 where that status is 1.
     */
    private static int refusalCode(int status) {
        // A refused status of 1 would read as success to these callbacks, so it becomes 0;
        // anything else passes through, e.g. 4 stays 4 and a failed request's -1 stays -1.
        return status == 1 ? 0 : status;
    }

    /**
     * The server's pay switch: 0 channel pay, else third pay.
     */
    public void paySys(Activity activity, final MasterAPI.PaySysResult result) {
        post(activity, Constant.PAY_SYS_URL, new OkHttpParams(), new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                // Only a success reaches result; a refusal is toasted and result is not called.
                result.onResult(answer.optJSONObject("data").optInt("pay_sys"));
            }
        });
    }

    public void channelPay(Activity activity, String price, String extendInfo, String productId, String productName, CPParams cpParams,
                           String cpName, String cpData, String userName, String serverId, PayCallback payCallback) {
        // Sends empty strings for role name and session id.
        channelPayOrder(activity, price, extendInfo, productId, productName, "", "", cpParams, cpName, cpData, userName, serverId, payCallback);
    }

    public void channelPayOrder(Activity activity, String price, String extendInfo, String productId, String productName, String roleName,
                                String sessionId, CPParams cpParams, String cpName, String cpData, String userName, String serverId,
                                final PayCallback payCallback) {
        // orderParams supplies username, price, product_name, extend_info and server_id; the
        // remaining fields are added here.
        OkHttpParams params = orderParams(userName, price, productName, extendInfo, serverId);
        params.put("product_id", productId);
        params.put("role_name", roleName);
        params.put("session_id", sessionId);
        params.put("cp_name", cpName);
        params.put("cp_data", cpData);
        post(activity, Constant.ORDER_URL, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                // The order is stored on MasterAPI before the callback hears 1, so the callback
                // can read it.
                MasterAPI.getInstance().setPayOrder(gson.fromJson(answer.optJSONObject("data").toString(), PayOrder.class));
                payCallback.onResult(1, answer.optString("msg"));
            }

            @Override
            public void onRefused(int status, String msg) {
                payCallback.onResult(refusalCode(status), msg);
            }
        });
    }

    /**
     * Creates the order and opens its pay page.
     */
    public void thirdPay(final Activity activity, GameData gameData, String userName, String price, final String productName, String extendInfo) {
        OkHttpParams params = orderParams(userName, price, productName, extendInfo, gameData.getServerid());
        // thirdPay has no callback, so a refusal here only shows the default toast.
        params.put("pay_type", "third");
        post(activity, Constant.ORDER_URL, params, new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                MasterAPI.getInstance().setPayOrder(gson.fromJson(data.toString(), PayOrder.class));
                // Opens the order's pay_url in SPWebviewActivity, titled with the product name.
                XCommUtil.startWebViewActivity(activity, productName, data.optString("pay_url"), SPWebviewActivity.class);
            }
        });
    }

    private OkHttpParams orderParams(String userName, String price, String productName, String extendInfo, String serverId) {
        OkHttpParams params = new OkHttpParams();
        params.put("username", userName);
        params.put("price", price);
        params.put("product_name", productName);
        params.put("extend_info", extendInfo);
        params.put("server_id", serverId);
        return params;
    }

    /**
     * Sends online 1; upoffline sends 0, both through online with the application context.
     */
    public void uponline() {
        online(1);
    }

    public void upoffline() {
        online(0);
    }

    private void online(int state) {
        OkHttpParams params = new OkHttpParams();
        params.put("online", state);
        post(MainSDK.getInstance(), Constant.ONLINE_URL, params, new Answer());
    }

    /**
     * Each pending pushed order goes through MasterAPI.ADPush("ad_purchase", order).
     */
    public void getPushOrders(Activity activity) {
        post(activity, Constant.PUSH_ORDERS_URL, new OkHttpParams(), new Answer() {
            @Override
            public void onSuccess(JSONObject answer) throws Exception {
                // getJSONArray throws when data is missing or not an array; post turns that into
                // onRefused(-1, …) and the default toast.
                JSONArray orders = answer.getJSONArray("data");
                for (int i = 0; i < orders.length(); i++) {
                    // Orders are passed on in the server's order; an entry that is not an object
                    // throws and ends the loop, leaving the later ones unsent.
                    MasterAPI.getInstance().ADPush("ad_purchase", orders.getJSONObject(i));
                }
            }
        });
    }

    public void getIsHadVoucher(Activity activity) {
        post(activity, Constant.VOUCHER_URL, new OkHttpParams(), new Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                // True only for voucher equal to 1; a missing key reads as 0 and sets the flag to
                // false.
                MasterAPI.getInstance().isHasVoucher = answer.optJSONObject("data").optInt("voucher") == 1;
            }
        });
    }
}
