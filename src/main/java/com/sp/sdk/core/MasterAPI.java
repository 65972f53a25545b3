/*
 * Holds the SDK's session state in one shared instance: the current activity, game parameters,
 * server config, the logged-in user name and the role data reported by the game. It hands network
 * work to MainModel. Start-up runs initSDKConfig, which picks a test or production base URL and
 * then calls MainController, followed by init, which builds GameParams. The game then passes role
 * data to setGameData, which reports it and, for channel 0, starts the real-name lookup. That
 * lookup can start a timer that adds daily online seconds to a local record, may report the player
 * offline and may show a blocking dialog. Payments go through paySys, then either a channel order
 * or thirdPay, which checks real-name status first. logout stops the timer, the floating view and
 * the socket, and reports offline.
 */
package com.sp.sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.callback.ADConfigCallback;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.core.callback.CertificationInfoCallback;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.AdvertiseConfig;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.InstallAppInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.entity.Notice;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.entity.RepackData;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.EmulatorDetector;
import com.sp.sdk.utils.FileManagerUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.TimeUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.MarqueeTextView;
import com.sp.sdk.view.SPLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MasterAPI {

    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";
    private static final String ACTIVATE_APP = "ACTIVATE_APP";
    public static final int SDK_VERSION = 3;
    public static int PHONE_LOGIN;
    /**
     * Static session user; logout sets it back to null.
     */
    public static BoxUser mBoxUser;
    /**
     * Day key in yyyy-MM-dd form. timerRun sets it only when it is empty. A stored record whose
     * date differs from it has its online time reset.
     */
    public String currentDate;
    /**
     * One dialog is reused for every anti-addiction prompt. showVerifySkip returns early while it
     * is showing, so repeated timer ticks never stack dialogs.
     */
    MainDialog dialogForceLogout;
    /**
     * Set to true only when certification returns status 11. logout then skips the per-record
     * checks and just reports offline.
     */
    private boolean hasAdult;
    public boolean isHasVoucher;
    private String loginVerifyEnd;
    private String loginVerifyStart;
    public Activity mActivity;
    private ConfigParams mConfigParams;
    private CPParams mCpParams;
    GameData mGameData;
    private GameParams mGameParams;
    private SPCallback<LoginResult> mLoginListener;
    private WindowManager mManager;
    private PayOrder mPayOrder;
    private RepackData mRepackData;
    private SPLogin mSPLoginDialog;
    public Timer mTimer;
    public Activity navigatorActivity;
    public String strlog;
    private TimerTask timerTask;
    /**
     * Copied from the config's anti-addiction report mock flag in getCertification. When it is
     * true, startAntiAddiction picks a random offlineTime and timerRun reports offline once the
     * online seconds reach it.
     */
    boolean vtreport;
    public int isOpenStartUpScheme = 1;
    String userName = "";
    private int mAge = 0;
    /**
     * Status from the last paySys round trip. 0 sends the order through the channel; any other
     * value goes to thirdPay.
     */
    int payStatus = 0;
    /**
     * 1 makes startAntiAddiction draw the random offline point from the longer range.
     */
    private int isHoliday = 0;
    public MainModel mMainModel = new MainModel();
    private ConfigInfo mConfigInfo = new ConfigInfo();
    private AdvertiseConfig mAdvertiseConfig = new AdvertiseConfig();
    private boolean isPay = false;
    private boolean isVirtualDevices = false;
    private boolean isSupportH5 = false;
    public boolean isRealAuth = false;
    public String gameurl = "";
    public int vouchersStatus = 0;
    public int mIsIdcardVerify = 0;
    public int buoy = 0;
    public int mLoginSys = 0;
    public int obtainedStatus = 0;
    public int nativeStatus = 1;
    public int qrcode_login = 0;
    public int isADConfig = 0;
    /**
     * -1 is the logged-out value; logout restores it.
     */
    public int loginState = -1;
    /**
     * Becomes true once the player confirms a non-logout anti-addiction dialog. Later timer ticks
     * then skip showing the dialogs.
     */
    public boolean isVerifySkip = false;
    public boolean isMsgCircle = false;
    /**
     * Random online-seconds point, in seconds, at which an offline report is sent when vtreport is
     * on. It stays 0 until startAntiAddiction draws it.
     */
    private long offlineTime = 0L;
    /**
     * Set only by the production branch of initSDKConfig, after the base URL request succeeds.
     */
    public boolean isInitConfig = false;
    /**
     * Timer period in seconds and also the seconds added to online time on each tick, so the
     * stored counter follows elapsed play time in steps of 3.
     */
    int litmitTimes = 3;
    /**
     * Maps an order id to the time in milliseconds of its first upload. SPADReceiver uses it to
     * drop repeated purchase broadcasts, and it is created lazily.
     */
    private HashMap<String, Long> orderTimes;

    /**
     * Private, so the only instance is the one the holder class creates; callers use getInstance.
     */
    private MasterAPI() {
    }

    /**
     * Clears the message-circle flag on the shared instance before finishing the navigator
     * activity. Nothing happens if that activity was never set.
     */
    public void closeNavigation() {
        if (navigatorActivity != null) {
            getInstance().isMsgCircle = false;
            navigatorActivity.finish();
        }
    }

    /**
     * Needs init to have run first, because updateLoginSys builds its file path from mGameParams.
     * The H5 check started here finishes on a background thread, after this method returns.
     */
    public void afterCreate(Activity activity) {
        updateLoginSys();
        mMainModel.requestVersionInfo(mActivity);
        webviewSupport(activity);
    }

    public void checkEmulator(Activity activity) {
        // The result is only stored here. webviewSupport logs it, so calling this before
        // afterCreate makes that log line show the real value.
        this.isVirtualDevices = EmulatorDetector.with(activity).setDebug(false).setCheckQumeProps(true).detect();
    }

    /**
     * Looks up two WebView packages on an AsyncTask background thread and writes isSupportH5 from
     * that thread. A read right after this call can still see false.
     */
    private void webviewSupport(Activity activity) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                InstallAppInfo installAppInfo = XDeviceManager.getInstallAppInfo(mActivity, "com.android.webview");
                // The first package checked is accepted at any version; only the system WebView
                // package is held to the version threshold below.
                if (XDeviceManager.getInstallAppInfo(mActivity, "com.google.android.webview").isInstall()) {
                    isSupportH5 = true;
                } else {
                    // 系统 WebView 需达到该版本号才视为支持 H5
                    isSupportH5 = installAppInfo.isInstall() && installAppInfo.getVersionCode() >= 266108650;
                }
                // Without H5 support, nativeStatus is forced back to 1, which is its initial
                // value.
                if (!isSupportH5) {
                    nativeStatus = 1;
                }
                LogUtil.i(Constant.TAG, "WebView是否支持H5: " + isSupportH5);
                return null;
            }
        }.execute();
        // Runs on the calling thread right after execute, so it does not wait for the background
        // check.
        LogUtil.i(Constant.TAG, "是否为模拟器: " + isVirtualDevices);
    }

    /**
     * Always returns the same instance, created when the holder class is first loaded.
     */
    public static MasterAPI getInstance() {
        return SPMasterAPIHolder.INSTANCE;
    }

    /**
     * ENVIRONMENT 0 selects the test path: the test URL is decrypted with a key string resource,
     * the encryption key is replaced, and the config is requested in test mode. Any other value
     * requests the production base URL instead. Both paths call MainController.initSDK only after
     * the request succeeds. A failure passes its code and message straight to initCallback, and
     * initSDK is not called.
     */
    public void initSDKConfig(final Activity mActivity, final int screenOrientation, boolean isDebug, final InitCallback initCallback) {
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        if (mConfigParams.getInt("ENVIRONMENT") == 0) {
            LogUtil.e("SPSDK", "==============注意当前为测试环境，仅用于测试使用===========");
            ToastUtils.toastLong(mActivity, "注意当前为测试环境，仅用于测试使用");
            // A slash is appended so constant paths can be concatenated directly, as uploadPayInfo
            // does with Constant.BASE_URL + Constant.WEBSOCKET_PAYMSG_URL.
            Constant.BASE_URL = InitSdkUrl.Decrypt(mConfigParams.getString("SDK_TEST_URL"), mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "dec_domain_key"))) + "/";
            ParamsGenerate.ENCRYPT_KEY = mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "pupu_test_client_id"));
            mMainModel.requestConfig(true, mActivity, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    MainController.getInstance().initSDK(mActivity, screenOrientation, initCallback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initCallback.onResult(code, msg);
                }
            });
        } else {
            mMainModel.requestBaseUrl(mActivity, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    isInitConfig = true;
                    MainController.getInstance().initSDK(mActivity, screenOrientation, initCallback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initCallback.onResult(code, msg);
                }
            });
        }
    }

    /**
     * Stores the activity and debug flag and builds fresh GameParams from the game config and the
     * ad channel. The server fields start as "-1" until setGameData supplies a real server id;
     * paySys refuses to pay while _server is still "-1".
     */
    public void init(Activity activity, int screen, boolean isDebug) {
        mActivity = activity;
        LogUtil.isDebug = isDebug;
        mGameParams = new GameParams();
        String gameId = (String) MainSDK.getGameConfig().get("GAME_ID");
        String channel = AdSystem.getInstance().getSpChannel(activity);
        mGameParams.setGameId(gameId);
        mGameParams.setReferer(channel);
        mGameParams.setUnion("0");
        mGameParams.setDeveloperServer("-1");
        mGameParams.setAd_param("test");
        mGameParams.setPlatform(3);
        mGameParams.set_server("-1");
        mGameParams.setServer("-1");
        // A screen value of 0 means the current configuration's orientation is used; any other
        // value is stored as given.
        if (screen == 0) {
            mGameParams.setScreenOrientation(activity.getResources().getConfiguration().orientation);
        } else {
            mGameParams.setScreenOrientation(screen);
        }
        Log.w(Constant.TAG + "_CHANNEL", mGameParams.toString());
        // The ad config is fetched only when AD_CONFIG is a non-empty string equal to 1. A
        // non-numeric value makes parseInt throw here.
        if (!TextUtils.isEmpty((String) MainSDK.getGameConfig().get("AD_CONFIG")) && (Integer.parseInt((String) MainSDK.getGameConfig().get("AD_CONFIG")) == 1)) {
            mMainModel.getADConfig(mActivity, new ADConfigCallback() {
                @Override
                public void onResult(String msg) {
                    isADConfig = 0;
                }
            });
        }
    }

    /**
     * A null callback keeps the listener from an earlier call. A new SPLogin dialog is created
     * every time, and getLoginDialog and onActivityResult refer to the latest one.
     */
    public void login(Activity activity, SPCallback<LoginResult> spCallback) {
        mActivity = activity;
        if (spCallback != null) {
            mLoginListener = spCallback;
        }

        mSPLoginDialog = new SPLogin(activity);
        mSPLoginDialog.show();
    }

    public SPLogin getLoginDialog() {
        return mSPLoginDialog;
    }

    /**
     * When no activity is stored, it falls back to the activity reported by ContextUtils and
     * caches that in mActivity.
     */
    public Activity getActivity() {
        if (mActivity instanceof Activity) {
            return mActivity;
        } else {
            mActivity = ContextUtils.getCurrentActivity();
            return mActivity;
        }

    }

    /**
     * Session state is cleared first: the user, CP params, cookies, navigation, floating view and
     * websocket, and the anti-addiction timer is stopped. For SDK_CHANNEL 1 only the user name is
     * cleared. Otherwise, for a player without an adult result who has game data, the offline
     * report depends on the stored record. In every other case, offline is reported
     * unconditionally. userName is cleared last because the record lookup is keyed by it.
     */
    public void logout() {
        loginState = -1;
        mBoxUser = null;
        mCpParams = null;
        OkHttp.cleanCookie();
        closeNavigation();
        FloatManager.getInstance(mActivity).removeView();
        FloatManager.getInstance(mActivity).clean();
        Log.i(Constant.TAG, "关闭连接:wbsClose 3 ");
        OkHttp.getInstance(mActivity).wbsClose();
        cancelTimer();
        int sdkChannel = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));
        LogUtil.d(Constant.TAG, "sdkChannel=== " + sdkChannel);
        if (sdkChannel == 1) {
            userName = "";
            return;
        }
        if (!hasAdult && (mGameData != null)) {
            try {
                AntiAddiction entity = CommonUtil.getAntiAddiction(userName);
                // With vtreport on, nothing is sent if the record is already marked offline.
                // Otherwise offline is reported, and the flag stored depends on whether online
                // time has passed offlineTime: 3000 s against 4200 s stores false, 5000 s stores
                // true.
                if (vtreport) {
                    if ((entity != null) && entity.getIs_upoffline()) {
                        userName = "";
                    } else if ((entity != null) && (entity.getOnline_time() <= offlineTime)) {
                        upOffLine(entity, false);
                    } else {
                        upOffLine(entity, true);
                    }
                } else {
                    // With vtreport off, offline is reported only for an existing record not yet
                    // marked offline.
                    if ((entity != null) && !entity.getIs_upoffline()) {
                        upOffLine(entity, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            userName = "";
            return;
        } else {
            doUpOffline();
            userName = "";
            return;
        }
    }

    /**
     * Synchronized because both the timer thread (through timerRun) and the UI thread call it.
     * mTimer is set to null because a cancelled java.util.Timer cannot schedule again, so
     * startAntiAddiction must then build a new one.
     */
    final synchronized void cancelTimer() {
        if (mTimer != null) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setGameParams(GameParams params) {
        this.mGameParams = params;
    }

    public void validUser(String str, int i) {
        mMainModel.validUser(mActivity, str, i);
    }

    public SPCallback<LoginResult> getLoginCallback() {
        return mLoginListener;
    }

    public void setPayOrder(PayOrder payOrder) {
        mPayOrder = payOrder;

    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.mConfigInfo = configInfo;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public AdvertiseConfig getAdvertiseConfig() {
        return mAdvertiseConfig;
    }

    public void setAdvertiseConfig(AdvertiseConfig advertiseConfig) {
        this.mAdvertiseConfig = advertiseConfig;
    }

    /**
     * Every non-null GameData is sent to AdSystem as JSON. Data types 1 and 2 set the server id
     * and report the entry; type 1 also reports the role. On channel 0, types 1 and 2 also start
     * the reward and certification checks. Type 3 on channel 0 handles level-ups.
     */
    public void setGameData(GameData mGameData) {
        this.mGameData = mGameData;
        int sdkChannel = Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL"));
        if (mGameData != null) {
            try {
                AdSystem.getInstance().upGameData(new JSONObject(new Gson().toJson(mGameData)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ((mGameData.getDataType() == 1) || (mGameData.getDataType() == 2)) {
                setServerID(mGameData.getServerid());
                if (mGameData.getDataType() == 1) {
                    mMainModel.enterRole(mActivity, mGameData);
                }
                if (sdkChannel == 0) {
                    rewardConfig();
                    getCertification();
                }
                mMainModel.enterdata(mActivity, mGameData, userName);
            } else if ((mGameData.getDataType() == 3) && (sdkChannel == 0)) {
                if ((mRepackData != null) && (mRepackData.getLevel_config().size() > 0)) {
                    // Each level_config entry at or below the player's level sets the red-packet
                    // flag and shows the red point. With entries 10 and 20 and player level 15,
                    // this happens once.
                    for (int i = 0; i < mRepackData.getLevel_config().size(); i++) {
                        if (Integer.parseInt(mRepackData.getLevel_config().get(i).getLevel()) <= Integer.parseInt(mGameData.getLevel())) {
                            XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", true);
                            FloatManager.getInstance(mActivity).showRedPoint();
                        }
                    }
                }
                mMainModel.enterLevel(mActivity, mGameData);
            }
        }
    }

    /**
     * If the lookup throws, the table is created and the lookup runs once more. A second failure
     * reaches the caller, which is timerRun on the timer thread.
     */
    private AntiAddiction getAntiAddiction() {
        try {
            return CommonUtil.getAntiAddiction(userName);
        } catch (Exception e) {
            AntiAddictionDao.createTable(CommonUtil.getDaoSession().getDatabase(), true);
            return CommonUtil.getAntiAddiction(userName);
        }
    }

    /**
     * Status 9 clears real-name status and 10 sets it; both start the anti-addiction timer. Status
     * 11 sets real-name status, reports online and sets hasAdult, so no timer starts. Any other
     * status changes nothing. vtreport is set before startAntiAddiction because that method reads
     * it.
     */
    private void getCertification() {
        getCertificationInfo(new CertificationInfoCallback() {
            @Override
            public void onResult(int status, int age, String msg) {
                MasterAPI.this.mAge = age;
                vtreport = mConfigInfo.getAntiAddictionReportMock();
                LogUtil.d("spsdk==  upoffline vtreport== " + vtreport);
                switch (status) {
                    case 9:
                        MasterAPI.getInstance().isRealAuth = false;
                        startAntiAddiction();
                        break;
                    case 10:
                        MasterAPI.getInstance().isRealAuth = true;
                        startAntiAddiction();
                        break;
                    case 11:
                        MasterAPI.getInstance().isRealAuth = true;
                        uponline();
                        hasAdult = true;
                        break;
                }
            }
        });
    }

    /**
     * A zero status with reward_status 1 shows the reward item in the floating view. A zero status
     * with any other reward_status clears the saved red-packet flag. A non-zero status is ignored.
     */
    private void rewardConfig() {
        mMainModel.rewardConfig(mActivity, mGameData, new RewardCallback() {
            @Override
            public void onResult(RepackBean result) {
                if (result.getStatus() == 0) {
                    if (result.getReward_status() == 1) {
                        FloatManager.getInstance(mActivity).showItem(true);
                    } else {
                        XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", false);
                    }
                }
            }
        });
    }

    public void setRepackData(RepackData repackData) {
        this.mRepackData = repackData;
    }

    public RepackData getRepackData() {
        return mRepackData;
    }


    /**
     * Game data, game params and the user name are checked in that order, each with its own error
     * code. The next path depends on three flags. If the app is not in review, the mock flag is
     * off and the player is not real-name verified, a gate dialog applies. If the mock flag is off
     * otherwise, the server decides by price. If the mock flag is on, the order is paid directly.
     */
    public void thirdPay(final String price, final String productName, final String extendInfo) {
        if (mGameData == null) {
            ToastUtils.clientToastLong(mActivity, "无法获取游戏信息请确认已经进入游戏[错误码: 1001]");
            return;
        }

        if (mGameParams == null) {
            ToastUtils.clientToastLong(mActivity, "游戏没有初始化,请初始化之后再支付[错误码: 1002]");
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.clientToastLong(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
            return;
        }
        if (!MainSDK.isReview && !mConfigInfo.getAntiAddictionReportMock() && !isRealAuth) {
            final MainDialog dialog = new MainDialog(mActivity);
            dialog.setCancelIsGone(true);
            dialog.setTitleText("温馨提示");
            dialog.setTipText("根据国家相关规定,不可向未实名用户提供付费服务");
            dialog.setConfimText("实名认证");
            dialog.setOtherText("稍后认证");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    showCertification(new CertificationCallback() {
                        @Override
                        public void onResult(int status, String msg) {
                            if (status == 1) {
                                ToastUtils.clientToastLong(mActivity, "认证成功,您已可以进行付费");
                                isRealAuth = true;
                            }
                        }
                    });
                }
            });
            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
                    dialog.dismiss();
                }
            });
            // 0 shows the dialog with a "later" button that pays anyway. 1 hides that button and
            // blocks outside touches and keys. -1 skips the dialog and pays. Any other value does
            // nothing.
            int adultVerifySkip = mConfigInfo.getAdultVerifySkip();

            switch (adultVerifySkip) {
                case 0:
                    dialog.setOhterIsGone(false);
                    dialog.show();
                    break;
                case 1:
                    dialog.setOhterIsGone(true);
                    dialog.setCanceledOnTouchOutside(false);
                    // Returning true consumes every key except search, so back cannot close the
                    // dialog.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    });
                    dialog.show();
                    break;
                case -1:
                    mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
                    break;
            }
        } else if (!mConfigInfo.getAntiAddictionReportMock()) {
            // The server's status decides: 10 and 11 pay at once, and 12 only shows a
            // session-expired toast. For 9, skip mode 0 shows the message and pays on confirm.
            // Mode 1 shows it but confirm only closes it. Mode -1 pays without a dialog.
            mMainModel.getCertificationInfo(price, new CertificationInfoCallback() {
                @Override
                public void onResult(int status, int age, String msg) {
                    switch (status) {
                        case 9:
                            final MainDialog tipDialog = new MainDialog(mActivity);
                            tipDialog.setCancelIsGone(true);
                            tipDialog.setTitleText("温馨提示");
                            tipDialog.setTipText(msg);
                            tipDialog.setConfimText("确定");
                            tipDialog.setOtherText("确定");
                            tipDialog.setOhterIsGone(true);
                            tipDialog.setCanceledOnTouchOutside(false);
                            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                            });
                            final int adultVerifySkip = mConfigInfo.getAdultVerifySkip();
                            tipDialog.setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    tipDialog.dismiss();
                                    switch (adultVerifySkip) {
                                        case 0:
                                            mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
                                            break;
                                        case 1:
                                            break;
                                        case -1:
                                            break;
                                    }
                                }
                            });
                            switch (adultVerifySkip) {
                                case 0:
                                    tipDialog.show();
                                    break;
                                case 1:
                                    tipDialog.show();
                                    break;
                                case -1:
                                    mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
                                    break;
                            }
                            break;
                        case 10:
                            mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
                            break;
                        case 11:
                            mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
                            break;
                        case 12:
                            ToastUtils.toastShort(mActivity, "会话过期,请重新登陆");
                            break;
                    }
                }
            });
        } else {
            mMainModel.thirdPay(mActivity, mGameData, userName, price, productName, extendInfo);
        }
    }

    /**
     * 显示认证界面
     */
    public void showCertification(CertificationCallback cb) {
        // When the player is already verified, only a toast is shown and cb is never called, so
        // callers cannot wait on it.
        if (isRealAuth) {
            ToastUtils.toastLong(mActivity, "您已实名认证!");
        } else {
            AccSecurityDialog securityDialog = new AccSecurityDialog(mActivity, false);
            securityDialog.setCertificationCallback(cb);
            securityDialog.show();
        }
    }

    /**
     * 获取防沉迷信息
     */
    public void getCertificationInfo(CertificationInfoCallback cb) {
        mMainModel.getCertificationInfo(cb);
    }

    /**
     * Both "continue" buttons report code 404. Confirm clears the floating view, and only when a
     * listener is given does it notify AdSystem and report code 1. A non-empty quit text from the
     * config replaces the default wording. setCancelable(false) forces the player to pick a
     * button.
     */
    public void exit(final ExitListener exitListener) {
        final MainDialog dialog = new MainDialog(mActivity);
        dialog.setCancelIsGone(true);
        dialog.setTitleText("退出");
        String quitCopywriting = mConfigInfo.getQuitCopywriting();
        if (TextUtils.isEmpty(quitCopywriting)) {
            dialog.setTipText("您累了么,是否要退出游戏休息一下?");
            dialog.setCancelText("继续游玩");
            dialog.setOtherText("继续游玩");
            dialog.setConfimText("休息一下");
        } else {
            dialog.setTipText(quitCopywriting);
            dialog.setCancelText("取消");
            dialog.setOtherText("取消");
            dialog.setConfimText(mActivity.getString(XResourceUtil.getStringId(mActivity, "sp_btn_assign")));
        }
        dialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onExit(404, "继续游戏");
                }
            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (exitListener != null) {
                    exitListener.onExit(404, "继续游戏");
                }
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FloatManager.getInstance(mActivity).clean();
                dialog.dismiss();
                if (exitListener != null) {
                    AdSystem.getInstance().onExitApp();
                    exitListener.onExit(1, "游戏正在退出");
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    public GameParams getGameParams() {
        return mGameParams;
    }

    public GameData getGameData() {
        return mGameData;
    }

    public boolean isVirtualDevices() {
        return isVirtualDevices;
    }

    public boolean isSupportH5() {
        return isSupportH5;
    }

    public String getUserName() {
        return userName;
    }

    public void setCpParams(CPParams cpParams) {
        this.mCpParams = cpParams;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    /**
     * Only developerServer and _server get the id; the server field set in init stays "-1". paySys
     * checks _server.
     */
    private void setServerID(String serverId) {
        if (mGameParams != null) {
            mGameParams.setDeveloperServer(serverId);
            mGameParams.set_server(serverId);
        }
    }

    public int getIsHoliday() {
        return this.isHoliday;
    }

    public String getCurrentDate() {
        return this.currentDate;
    }

    public void setIsHoliday(int isHoliday) {
        this.isHoliday = isHoliday;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public void setCurrentDate(String date) {
        this.currentDate = date;
    }

    /**
     * The file-chooser request code is forwarded as an ACTION_JS_CALLBACK_RESULT broadcast
     * carrying the result code and intent. The login request code handles result codes 2 and 3 the
     * same way, except for the key prefix used to remember the last user name.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 51426) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ACTION_JS_CALLBACK_RESULT");
            broadcastIntent.putExtra("type", "file_select");
            broadcastIntent.putExtra("resultCode", resultCode);
            broadcastIntent.putExtra("data", data);
            mActivity.sendBroadcast(broadcastIntent);
        } else if (requestCode == 0x26a && resultCode == 2) {
            String loginResultJson = data.getStringExtra("LoginResult");
            LoginUserInfo loginUserInfo = new Gson().fromJson(loginResultJson, LoginUserInfo.class);
            if (null != mLoginListener) {
                // Runs only when a login listener is set. A status of 0 closes the login dialog,
                // saves the phone number and ID card, and reports success with code 1. The
                // last-login preferences are saved only after onSuccess returns, so a listener
                // reading them inside onSuccess gets the previous values. A non-zero status shows
                // the server message instead.
                if (loginUserInfo.getStatus() == 0) {
                    if (null != mSPLoginDialog) {
                        if (mSPLoginDialog.isShowing()) {
                            mSPLoginDialog.dismiss();
                        }
                    }
                    String phone = loginUserInfo.getUser().getPhone();
                    String idCard = loginUserInfo.getUser().getIdCard();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", idCard);
                    XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(loginUserInfo.getStatus());
                    loginResult.setUsername(loginUserInfo.getUser().getUsername());
                    loginResult.setSessionId(loginUserInfo.getSessionId());
                    loginResult.setToken(loginUserInfo.getUser().getToken());
                    loginResult.setMsg(loginUserInfo.getMsg());
                    loginResult.setTimestamp(loginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, loginResult);
                    XPreferenceUtil.savePreference(mActivity, "WX_LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                } else {
                    ToastUtils.toastLong(mActivity, loginUserInfo.getMsg());
                }
            }
        } else if (requestCode == 0x26a && resultCode == 3) {
            String loginResultJson = data.getStringExtra("LoginResult");
            LoginUserInfo loginUserInfo = new Gson().fromJson(loginResultJson, LoginUserInfo.class);
            if (null != mLoginListener) {
                if (loginUserInfo.getStatus() == 0) {
                    if (null != mSPLoginDialog) {
                        if (mSPLoginDialog.isShowing()) {
                            mSPLoginDialog.dismiss();
                        }
                    }
                    String phone = loginUserInfo.getUser().getPhone();
                    String idCard = loginUserInfo.getUser().getIdCard();
                    XPreferenceUtil.savePreference(mActivity, "phone", phone);
                    XPreferenceUtil.savePreference(mActivity, "id_card", idCard);
                    XPreferenceUtil.savePreference(mActivity, "iscodelogin", false);
                    LoginResult loginResult = new LoginResult();
                    loginResult.setStatus(loginUserInfo.getStatus());
                    loginResult.setUsername(loginUserInfo.getUser().getUsername());
                    loginResult.setSessionId(loginUserInfo.getSessionId());
                    loginResult.setToken(loginUserInfo.getUser().getToken());
                    loginResult.setMsg(loginUserInfo.getMsg());
                    loginResult.setTimestamp(loginUserInfo.getTimestamp());
                    mLoginListener.onSuccess(1, loginResult);
                    XPreferenceUtil.savePreference(mActivity, "QQ_LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_USERNAME", loginUserInfo.getUser().getUsername());
                    XPreferenceUtil.savePreference(mActivity, "LAST_LOGIN_TIMESTAMP", System.currentTimeMillis());
                } else {
                    ToastUtils.toastLong(mActivity, loginUserInfo.getMsg());
                }
            }
        }
    }

    public void onResume(Activity activity) {
        AdSystem.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        AdSystem.getInstance().onPause(activity);
    }

    /**
     * Stops the anti-addiction timer so it does not keep ticking and showing dialogs after the
     * activity is gone.
     */
    public void onDestroy(Activity activity) {
        AdSystem.getInstance().onDestroy(activity);
        cancelTimer();
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Requests the game's announcement and does nothing when the response or its data is missing.
     * It needs init to have run, because it reads the game id from mGameParams.
     */
    public void startScrollText() {
        mMainModel.gameAnnouncement(mActivity, mGameParams.getGameId(), 0, new OKHttpCallback<Notice>() {
            @Override
            public void onSuccess(String msg, final Notice data) {
                if (data == null || data.getData() == null) {
                    return;
                }
                if (data.getData().getStatus() == 1) {
                    // Runs on the UI thread because showScrollText creates dialogs and adds
                    // windows.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showScrollText(data.getData());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Times are Unix seconds, and the notice shows only while start <= now < end. With start 1000,
     * end 4600 and now 1600, it shows and time is 3000, which is how long the marquee stays up.
     * Type 1 gets a scrolling banner and type 2 a dialog linking to details; other types show
     * nothing.
     */
    public void showScrollText(final Notice.DataBean dataBean) {

        long currentTime = System.currentTimeMillis() / 1000;
        long time = dataBean.getEndTime() - currentTime;
        if (currentTime >= dataBean.getStartTime() && currentTime < dataBean.getEndTime()) {
            if (dataBean.getType() == 1) {
                showScorlNotice(dataBean, time);
            } else if (dataBean.getType() == 2) {

                final MainDialog dialog = new MainDialog(mActivity);
                dialog.setCancelIsGone(true);
                dialog.setOhterIsGone(true);
                dialog.setTipText(dataBean.getNotice());
                dialog.setTitleText("公告");
                dialog.setConfimText("查看详情");
                dialog.setOnConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XCommUtil.startWebViewActivity(mActivity,
                                mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")),
                                dataBean.getLink(),SPWebviewActivity.class);
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    }


    /**
     * Adds the marquee as a full-width window at the top. The window takes no focus and lets
     * touches elsewhere pass to the app. It scrolls five times at speed 80. It is removed by its
     * close button or by a countdown of time seconds.
     */
    void showScorlNotice(final Notice.DataBean dataBean, long time) {

        final View layout = View.inflate(mActivity, XResourceUtil.getLayoutId(mActivity, "sp_marquee_text_layout"), null);
        MarqueeTextView marqueeTextView = layout.findViewById(XResourceUtil.getId(mActivity, "auto_scroll_text"));
        final LinearLayout linearLayout = layout.findViewById(XResourceUtil.getId(mActivity, "goto_webview"));
        ImageView imageView = layout.findViewById(XResourceUtil.getId(mActivity, "close_marquee"));

        marqueeTextView.setMarqueeScrollListener(new MarqueeTextView.MarqueeScrollListener() {

            @Override
            public void onScrollStatus(boolean isScrollEnd) {
                // The details link is hidden whenever the listener reports that scrolling has not
                // ended.
                if (!isScrollEnd) {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });
        String msg = dataBean.getNotice();
        if (dataBean.getType() == 3) {
            // For type 3, lines split on CRLF are joined with spaces so they scroll as one line:
            // "A\r\nB" becomes "A" and "B", each followed by fifteen spaces.
            String[] strarr = msg.split("\\r\\n");
            StringBuilder builder = new StringBuilder();
            for (String str : strarr) {
                builder.append(str + "               ");
            }
            msg = builder.toString();
        }

        marqueeTextView.setText(msg);
        marqueeTextView.setCircleTimes(5);
        marqueeTextView.setSpeed(80);
        marqueeTextView.startScrollShow();

        marqueeTextView.run();

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String link = dataBean.getLink();
                XCommUtil.startWebViewActivity(mActivity,
                        mActivity.getString(XResourceUtil.getStringId(mActivity, "title_bulletin")),
                        link,SPWebviewActivity.class);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                linearLayout.setVisibility(View.GONE);
                mManager.removeView(layout);
            }
        });

        // Assigned before addView. The close listener above uses mManager, and it can only fire
        // once the view has been added.
        mManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mManager.addView(layout, params);
        // The countdown runs for time seconds with one-second ticks that do nothing; only onFinish
        // matters.
        new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                linearLayout.setVisibility(View.GONE);
                // 用户可能已手动关闭公告
                if (layout.getParent() != null) {
                    mManager.removeView(layout);
                }

            }
        }.start();
    }

    public int getObtainedStatus() {
        return obtainedStatus;
    }

    public int getNativeStatus() {
        return nativeStatus;
    }

    /**
     * Stores the CP params that paySys later needs a non-empty CP name from. platformLogin below
     * does the same.
     */
    public void verificationLogin(CPParams cpParams, LoginCallback callback) {
        this.mCpParams = cpParams;
        mMainModel.verificationLogin(mActivity, cpParams, mGameParams.getReferer(), callback);
    }

    public void platformLogin(CPParams cpParams, LoginCallback callback) {
        this.mCpParams = cpParams;
        mMainModel.platformLogin(mActivity, cpParams, mGameParams.getReferer(), callback);
    }

    public void reqPayOrder(String price, String extend_info, String productId, String productName, PayCallback payCallback) {
        reqPayOrder(price, extend_info, productId, productName, null, payCallback);
    }

    public void channelPayOrder(String price, String extend_info, String productId, String productName, String role_name,
                                String session_id, PayCallback payCallback) {
        channelPayOrder(price, extend_info, productId, productName, role_name, session_id, null, payCallback);
    }

    /**
     * Payment waits for paySys. The status it returns is kept in payStatus, which updatePayInfo
     * reads to pick channel or third-party payment.
     */
    public void reqPayOrder(final String price, final String extend_info, final String productId, final String productName,
                            final CPParams cpParams, final PayCallback payCallback) {
        paySys(new PaySysResult() {
            @Override
            public void onResult(int status) {
                payStatus = status;
                updatePayInfo(price, extend_info, productId, productName, cpParams, payCallback);
            }
        });
    }

    public void channelPayOrder(final String price, final String extend_info, final String productId, final String productName,
                                final String role_name, final String session_id, final CPParams cpParams,
                                final PayCallback payCallback) {
        paySys(new PaySysResult() {
            @Override
            public void onResult(int status) {
                payStatus = status;
                channelPayInfo(price, extend_info, productId, productName, role_name, session_id, cpParams, payCallback);
            }
        });
    }

    /**
     * Throws after a toast if init has not run. A CP name from verificationLogin or platformLogin
     * is required, and so is a real server id from setGameData. If either is missing, a toast is
     * shown and result is never called, so the order silently stops here.
     */
    public void paySys(PaySysResult result) {
        if (mGameParams == null) {
            ToastUtils.clientToastShort(mActivity, "[错误码: 1002]游戏未能正常初始化,请重启游戏");
            throw new RuntimeException("请初始化SDK");
        }
        if (mCpParams != null && !TextUtils.isEmpty(mCpParams.getCpName())) {
            if (!TextUtils.isEmpty(mGameParams.get_server()) && !"-1".equals(mGameParams.get_server())) {
                mMainModel.paySys(mActivity, result);
                return;
            }
            ToastUtils.clientToastShort(mActivity, "[错误码: 1001]无法获取服务器信息,请重新登陆游戏");
            return;
        }
        ToastUtils.clientToastShort(mActivity, "[错误码: 1004]无法获取渠道信息,请确认是否登陆");
    }

    /**
     * Needs a logged-in user name. A payStatus of 0 places a channel order with the session's CP
     * name and data; any other value goes to thirdPay and its real-name gate.
     */
    private void updatePayInfo(String price, String extend_info, String productId, String productName, CPParams cpParams,
                               PayCallback payCallback) {
        if (!TextUtils.isEmpty(userName)) {
            if (payStatus == 0) {
                mMainModel.channelPay(mActivity, price, extend_info, productId, productName, cpParams, mCpParams.getCpName(),
                        mCpParams.getCPData(), userName, mGameParams.get_server(), payCallback);
            } else {
                thirdPay(price, productName, extend_info);
            }
        } else {
            ToastUtils.clientToastLong(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
        }
    }

    final void channelPayInfo(String price, String extend_info, String productId, String productName, String role_name,
                              String session_id, CPParams cpParams, PayCallback payCallback) {
        if (!TextUtils.isEmpty(userName)) {
            if (payStatus == 0) {
                mMainModel.channelPayOrder(mActivity, price, extend_info, productId, productName, role_name, session_id,
                        cpParams, mCpParams.getCpName(), mCpParams.getCPData(), userName, mGameParams.get_server(),
                        payCallback);
            } else {
                thirdPay(price, productName, extend_info);
            }
        } else {
            ToastUtils.clientToastLong(mActivity, "您还没登陆,请登陆之后再支付[错误码: 1003]");
        }
    }

    /**
     * In review the obtained status is returned as is. Otherwise an obtained status of 0 falls
     * back to the stored login switch: with obtainedStatus 0 and mLoginSys 2 the result is 2, and
     * with obtainedStatus 1 it is 1.
     */
    public int getLoginSys() {
        if (MainSDK.isReview) {
            return obtainedStatus;
        }
        if (obtainedStatus == 0) {
            return mLoginSys;
        }
        return obtainedStatus;
    }

    /**
     * The config's login switch is written to the per-game file only if that file does not exist
     * yet, and then the file is read back. The first value ever written therefore wins. If the
     * first run wrote 1 and the config later says 0, mLoginSys becomes 0 and then goes back to 1.
     * Only JSONException is caught here.
     */
    public void updateLoginSys() {
        try {
            writeLoginTypeLocal(this.mLoginSys = MasterAPI.getInstance().getConfigInfo().getLoginSwift());
            String path = FileManagerUtils.BASE_FILE_PATH + "/sp_" + mGameParams.getGameId() + "_login_sys.json";
            if (FileManagerUtils.exists(path)) {
                String s = FileManagerUtils.readFile(path);
                this.mLoginSys = new JSONObject(s).optInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is keyed by game id, so each game keeps its own status, stored together with the
     * game id.
     */
    private void writeLoginTypeLocal(int loginTypeSwitch) throws JSONException {
        String path = FileManagerUtils.BASE_FILE_PATH + "/sp_" + getInstance().getGameParams().getGameId() + "_login_sys.json";
        if (!FileManagerUtils.exists(path)) {
            JSONObject data = new JSONObject();
            data.put("status", loginTypeSwitch);
            this.mLoginSys = loginTypeSwitch;
            data.put("game_id", getInstance().getGameParams().getGameId());
            FileManagerUtils.writeFile(path, data.toString());
        }
    }

    /**
     * An existing record not yet marked offline is reported online first. With vtreport on, the
     * random offline point is drawn in minutes and stored in seconds. On holidays it is 90 to 179
     * minutes, or 5400 to 10740 s; otherwise 60 to 89 minutes, or 3600 to 5340 s.
     */
    public void startAntiAddiction() {
        try {
            AntiAddiction antiAddiction = CommonUtil.getAntiAddiction(userName);
            if ((antiAddiction != null) && !antiAddiction.getIs_upoffline()) {
                uponline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vtreport) {
            if (isHoliday == 1) {
                offlineTime = new Random().nextInt(90) + 90;
                offlineTime *= 60;
            } else {
                offlineTime = new Random().nextInt(30) + 60;
                offlineTime *= 60;
            }
            LogUtil.d(Constant.TAG, "spsdk offlinetime==" + offlineTime);
        }
        // On SDK_CHANNEL 1 with a login switch of 0, no timer is started.
        if (Integer.parseInt((String) MainSDK.getGameConfig().get("SDK_CHANNEL")) == 1) {
            if (getLoginSys() == 0) {
                return;
            }
        }

        // The existing timer is reused and only its previous task is cancelled. The new task first
        // runs after 1 s and then every litmitTimes seconds (3000 ms).
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerRun();
            }
        };
        mTimer.schedule(timerTask, 1000, litmitTimes * 1000);
    }

    /**
     * Runs on the timer thread. The date key is set only when empty, so it stays fixed after that
     * unless setCurrentDate changes it.
     */
    private void timerRun() {
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        }
        AntiAddiction entity = getAntiAddiction();
        long onlinetime = litmitTimes;
        boolean flag = true;
        if (entity != null) {
            LogUtil.d("upoffline==" + entity.getIs_upoffline());
            // A record from another day is reset: online time 0 and tip and offline flags cleared.
            // flag becomes false, so the hourly limit check is skipped on this first tick of the
            // new day.
            if (!TextUtils.isEmpty(entity.getOnline_date()) && currentDate.equals(entity.getOnline_date())) {
                flag = true;
            } else {
                flag = false;
                entity.setOnline_date(currentDate);
                entity.setOnline_time(0);
                entity.setIs_tip(false);
                entity.setIs_upoffline(false);
            }
            // Each tick adds litmitTimes seconds: a stored 3597 on the same day becomes 3600,
            // which reaches the 3600 s limit.
            onlinetime = entity.getOnline_time() + onlinetime;
            entity.setOnline_time(onlinetime);
            strlog = "在线时间: " + onlinetime + "    在线日期: " + currentDate + "\n    随机时间节点: " + offlineTime + " / " + getLimitedTime() + "\n";
            Log.i(Constant.TAG, "在线时间: " + onlinetime + "    在线日期: " + currentDate);
            //首先判断是否处于该时间段上报下线
            loginVerifyStart = "21:00";
            loginVerifyEnd = "20:00";
            if (getConfigInfo().getAntiAddiction() == 1) {
                if (!TextUtils.isEmpty(getConfigInfo().getLoginVerifyStart())) {
                    loginVerifyStart = getConfigInfo().getLoginVerifyStart();
                }
                if (!TextUtils.isEmpty(getConfigInfo().getLoginVerifyEnd())) {
                    loginVerifyEnd = getConfigInfo().getLoginVerifyEnd();
                }
            }
            // Inside the window, offline is reported once, the minor-hours dialog is shown unless
            // skipped, and the timer stops. The return skips the save at the end, so this tick's
            // update is stored only through the save inside upOffLine.
            if (TimeUtils.isCurrentInTimeScope(loginVerifyStart, loginVerifyEnd)) {
                Log.i(Constant.TAG, "处于时间段:" + "--==内 ");
                if (!entity.getIs_upoffline()) {
                    upOffLine(entity, true);
                    strlog = strlog + "\b已上报下线数据";
                }
                if (!isVerifySkip) {
                    verifySkip(entity);
                }
                cancelTimer();
                strlog = strlog + "\n处于早8:00--晚上22:00之内时间段外:";
                return;
            } else {
                Log.i(Constant.TAG, "处于早8:00--晚上22:00之内时间段外: ");
                strlog = strlog + "\n处于早8:00--晚上22:00之内时间段外:";
            }
            long limitedTime = getLimitedTime();
            // The one-hour limit applies only on a tick after the day's first and only until the
            // record is marked as tipped. It reports offline once, shows the limit dialog unless
            // skipped, and stops the timer.
            if (flag && (onlinetime >= limitedTime && !entity.isIs_tip())) {
                if (!entity.getIs_upoffline()) {
                    upOffLine(entity, true);
                }
                if (!isVerifySkip) {
                    verifyOnline(entity, false);
                }
                cancelTimer();
            }
            // With vtreport on, reaching offlineTime reports offline once, for example when the
            // count hits 4200 s with offlineTime at 4200. The timer keeps running.
            if (vtreport) {
                if (onlinetime >= offlineTime && !entity.getIs_upoffline()) {
                    upOffLine(entity, true);
                    strlog = strlog + "\b已上报下线数据";
                }
            }
        } else {
            // With no stored record, a new one starts with this tick's seconds for today, and no
            // limits are checked on this tick.
            entity = new AntiAddiction();
            entity.setUsername(userName);
            entity.setOnline_date(currentDate);
            entity.setOnline_time(onlinetime);
            entity.setIs_upoffline(false);
        }
        // Saves every tick's change, including the is_tip flag that showVerifySkip sets on the
        // same object.
        CommonUtil.saveAntiAddiction(entity);
    }


    /**
     * Stores the flag when a record is given and then always sends the offline report, even when
     * the flag is false or the record is null.
     */
    final void upOffLine(AntiAddiction antiAddiction, boolean isUpOffline) {
        if (antiAddiction != null) {
            antiAddiction.setIs_upoffline(isUpOffline);
            CommonUtil.saveAntiAddiction(antiAddiction);
        }
        doUpOffline();
    }

    private void uponline() {
        LogUtil.d("upoffline==已上报 上线行为数据了");
        mMainModel.uponline();
    }

    private void doUpOffline() {
        LogUtil.d("upoffline==已上报 下线数据了");
        mMainModel.upoffline();
    }

    /**
     * Daily limit in seconds: 3600 s, one hour, matching the hour in the dialog text.
     */
    private long getLimitedTime() {
        return 3600L;
    }

    /**
     * Skip mode 0 lets confirm close the dialog and stop the timer. Mode 1 makes confirm log out.
     * A verified player sees only the minor-hours message. An unverified player gets the one-hour
     * message with a second button that opens certification. Any other mode shows nothing.
     */
    private void verifyOnline(AntiAddiction entity, Boolean enable) {
        final int adultVerifySkip = mConfigInfo.getAdultVerifySkip();
        if (adultVerifySkip == 0) {
            if (isRealAuth) {
                showVerifySkip(entity, adultVerifySkip, true, true, "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。", "确定", "", false);
            } else {
                showVerifySkip(entity, adultVerifySkip, false, true, String.format("根据国家相关规定，未实名用户每日游戏时间不得超过%s小时", "1"), "稍后认证", "实名认证", false);
            }
        } else if (adultVerifySkip == 1) {
            if (isRealAuth) {
                showVerifySkip(entity, adultVerifySkip, true, true, "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。", "确定", "", true);
            } else {
                showVerifySkip(entity, adultVerifySkip, false, true, String.format("根据国家相关规定，未实名用户每日游戏时间不得超过%s小时", "1"), "稍后认证", "实名认证", true);
            }
        }
    }

    /**
     * Used inside the restricted time window. It always shows the minor-hours message, with
     * confirm closing the dialog under mode 0 and logging out under mode 1.
     */
    private void verifySkip(AntiAddiction entity) {
        final int adultVerifySkip = mConfigInfo.getAdultVerifySkip();
        if (adultVerifySkip == 0) {
            showVerifySkip(entity, adultVerifySkip, true, true, "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。", "确定", "", false);
        } else if (adultVerifySkip == 1) {
            showVerifySkip(entity, adultVerifySkip, true, true, "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。", "确定", "", true);
        }
    }

    /**
     * Posted to the UI thread because it is called from the timer thread. Confirm without logout
     * sets isVerifySkip, reports offline when vtreport is off, and stops the timer. Confirm with
     * logout goes through MainController. The second button logs a verified player out and
     * otherwise opens certification.
     */
    private void showVerifySkip(final AntiAddiction entity, final int adultVerifySkip, final boolean btnOhterIsGone, final boolean btnCancelIsGone, final String tip, final String btnConfimTip, final String btnOhterTip, final boolean isLogout) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogForceLogout == null) {
                    dialogForceLogout = new MainDialog(mActivity);
                } else if (dialogForceLogout.isShowing()) {
                    return;
                }
                dialogForceLogout.setCancelIsGone(btnCancelIsGone);
                dialogForceLogout.setOhterIsGone(btnOhterIsGone);
                dialogForceLogout.setTitleText("温馨提示");
                dialogForceLogout.setConfimText(btnConfimTip);
                dialogForceLogout.setOtherText(btnOhterTip);
                dialogForceLogout.setTipText(tip);
                dialogForceLogout.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLogout) {
                            isVerifySkip = true;
                            dialogForceLogout.dismiss();
                            if (!vtreport) {
                                upOffLine(CommonUtil.getAntiAddiction(userName), true);
                            }
                            cancelTimer();
                        } else {
                            dialogForceLogout.dismiss();
                            MainController.getInstance().logout();
                        }
                    }
                });
                dialogForceLogout.setOnOhterListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRealAuth) {
                            dialogForceLogout.dismiss();
                            MainController.getInstance().logout();
                        } else {
                            showCertification(new CertificationCallback() {
                                @Override
                                public void onResult(int status, String msg) {
                                    // A 404 result keeps the dialog up under skip mode 1, so the
                                    // player stays blocked. A successful result (status 1) closes
                                    // it.
                                    switch (status) {
                                        case 404:
                                            if (adultVerifySkip != 1) {
                                                dialogForceLogout.dismiss();
                                            }
                                            break;
                                        case 1:
                                            ToastUtils.toastLong(mActivity, "认证成功");
                                            dialogForceLogout.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                    }
                });
                dialogForceLogout.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return false;
                        }
                        return true;
                    }
                });
                dialogForceLogout.show();
            }
        });

        // Set right away on the caller's thread, before the dialog appears, so the next save
        // already records that the tip was shown.
        entity.setIs_tip(true);
    }

    public void getPushOrder() {
        mMainModel.getPushOrders(mActivity);
    }

    public void getIsHadVoucher() {
        mMainModel.getIsHadVoucher(mActivity);
    }

    /**
     * Register events go to AdSystem and purchase events to uploadPayInfo; other types are
     * ignored. A missing type or username makes getString throw to the caller.
     */
    public void ADPush(String type, JSONObject data) throws Exception {
        if ("ad_register".equals(type)) {
            AdSystem.getInstance().upRegister(data.getString("type"), data.getString("username"), data.optBoolean("isOk"));
        } else if ("ad_purchase".equals(type)) {
            uploadPayInfo(data);
        }
    }

    /**
     * An empty amount returns without doing anything. An amount that does not parse leaves the
     * price at 0 and the upload goes ahead. The post is asynchronous and its result is only
     * logged. status and msg are then added to the same JSON object before AdSystem gets it. upPay
     * runs only when send is set, and upFirstPay only when first_pay is set as well. Finally the
     * order id is passed to the websocket manager's sendCallBack.
     */
    private void uploadPayInfo(JSONObject data) throws Exception {
        double price = 0;
        if (TextUtils.isEmpty(data.optString("amount"))) {
            return;
        }
        try {
            price = Double.parseDouble(data.optString("amount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean send = data.optBoolean("send");
        final boolean first_pay = data.optBoolean("first_pay");
        final String orderid = data.optString("order_id");
        OkHttpParams params = new OkHttpParams();
        params.put("username", MasterAPI.getInstance().getUserName());
        params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
        params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
        params.put("order_id", orderid);
        params.put("amount", price);
        params.put("send", send);
        params.put("first_pay", first_pay);
        params.put("device_imei", XDeviceManager.getInstance().getImei(mActivity));
        OkHttp.getInstance(mActivity).post(Constant.BASE_URL + Constant.WEBSOCKET_PAYMSG_URL, params, false, new OKHttpCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.i("SPSDK", "回传成功");
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
        data.put("status", 1);
        data.put("msg", "支付成功");
        if (send) {
            AdSystem.getInstance().upPay(price, data);
            if (first_pay) {
                AdSystem.getInstance().upFirstPay(price, data);
            }
        }
        OkHttp.getInstance(mActivity).wsBaseManager.sendCallBack(orderid);
    }

    public PayOrder getPayOrder() {
        if (mPayOrder == null) {
            mPayOrder = new PayOrder();
        }
        return mPayOrder;
    }

    /**
     * An inner class, so it shares orderTimes and mActivity with the singleton. Any parse or
     * upload exception is caught and printed here.
     */
    public class SPADReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String adType = intent.getStringExtra("ad_type");
                String params = intent.getStringExtra("ad_params");
                try {
                    JSONObject data = new JSONObject(params);
                    if ("ad_register".equals(adType)) {
                        AdSystem.getInstance().upRegister(data.getString("type"), data.getString("username"), data.optBoolean("isOk"));
                    } else if ("ad_purchase".equals(adType)) {
                        dataPush(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Only the first upload time is stored, so within 30 s repeats are dropped and later ones
         * all upload. Starting at 0 s, a repeat at 10 s is dropped, and repeats at 40 s and 45 s
         * are both sent. Once the map holds more than 30 ids it is cleared, and every id then
         * counts as new again.
         */
        private void dataPush(JSONObject data) throws JSONException {
            String orderid = data.optString("order_id");
            if (orderTimes == null) {
                orderTimes = new HashMap<String, Long>();

            }
            long curTime = System.currentTimeMillis();
            Long lastTime = orderTimes.get(orderid);
            if (null == lastTime) {
                orderTimes.put(orderid, curTime);
                uploadPayInfo(data);
                Log.i(Constant.TAG, "初次上报成功");
            } else {
                if (curTime - lastTime > 30 * 1000) {
                    uploadPayInfo(data);
                    Log.i(Constant.TAG, "30秒后重新上报成功");
                }
            }
            if (orderTimes.size() > 30) {
                orderTimes.clear();
                Log.i(Constant.TAG, "上报订单号缓存到达上限,将清空订单缓存");
            }
        }

        /**
         * Unlike the outer version, this one leaves send and first_pay out of the request and does
         * not call the websocket sendCallBack. An empty or invalid amount makes parseDouble throw,
         * and onReceive catches it.
         */
        private void uploadPayInfo(JSONObject data) throws JSONException {

            final double price = Double.parseDouble(data.optString("amount"));
            final boolean send = data.optBoolean("send");
            final boolean first_pay = data.optBoolean("first_pay");
            final String orderid = data.optString("order_id");
            OkHttpParams params = new OkHttpParams();
            params.put("username", MasterAPI.getInstance().getUserName());
            params.put("channel", MasterAPI.getInstance().getGameParams().getReferer());
            params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
            params.put("order_id", orderid);
            params.put("amount", price);
            params.put("device_imei", XDeviceManager.getInstance().getImei(mActivity));
            OkHttp.getInstance(mActivity).post(Constant.BASE_URL + Constant.WEBSOCKET_PAYMSG_URL, params, false, new OKHttpCallback() {
                @Override
                public void onSuccess(String msg, Object data) {
                    Log.i("SPSDK", "回传成功");
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }
            });
            data.put("status", 1);
            data.put("msg", "支付成功");
            if (send) {
                AdSystem.getInstance().upPay(price, data);
                if (first_pay) {
                    AdSystem.getInstance().upFirstPay(price, data);
                }
            }
        }
    }

    /**
     * The JVM loads this class the first time getInstance is called, so the instance is created
     * lazily and only once, with no explicit locking.
     */
    private static class SPMasterAPIHolder {
        private static final MasterAPI INSTANCE = new MasterAPI();
    }

    /**
     * The status given to onResult becomes payStatus: 0 places a channel order, and any other
     * value goes to thirdPay.
     */
    public interface PaySysResult {
        void onResult(int status);
    }

}
