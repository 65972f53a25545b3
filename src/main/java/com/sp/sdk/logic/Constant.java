/*
 * Holds the path strings that MainModel appends to BASE_URL for each request and that XCommUtil
 * appends for the agreement links. It also holds the log tag that LogUtil and AdSystem write
 * under. BASE_URL is the one mutable member: it starts empty and MainModel.requestBaseUrl fills it
 * from the SDK_URL setting, so any request built before that call goes to a bare path.
 */
package com.sp.sdk.logic;

/**
 * The server's paths, all relative to BASE_URL, and the SDK's keys.
 */
public class Constant {
    public static final String TAG = "SPSDK";
    public static final String IS_AGREE_LOGIN_SCHEME = "is_agree_login_scheme";
    public static final String ACTION_AD_PUSH = "com.sp.sdk.action.AD_PUSH";
    /**
     * Paths are joined to this by plain concatenation, so it must end with a slash: a base ending
     * in "/" plus "sdk/config" gives .../sdk/config.
     */
    public static String BASE_URL = "";

    public static final String CONFIG_URL = "sdk/config";
    public static final String VERSION_URL = "sdk/version";
    public static final String AD_CONFIG_URL = "sdk/ad_config";
    public static final String LOGIN_URL = "user/login";
    public static final String VERIFY_LOGIN_URL = "user/verify";
    public static final String PLATFORM_LOGIN_URL = "user/platform_verify";
    public static final String VALID_USER_URL = "user/valid";
    public static final String REAL_NAME_URL = "user/real_name";
    public static final String CERTIFICATION_URL = "user/certification";
    public static final String ONLINE_URL = "user/online";
    public static final String VOUCHER_URL = "user/voucher";
    public static final String GAME_DATA_URL = "game/report";
    public static final String REWARD_CONFIG_URL = "game/reward";
    public static final String NOTICE_URL = "game/notice";
    public static final String PAY_SYS_URL = "pay/sys";
    public static final String ORDER_URL = "pay/order";
    public static final String PUSH_ORDERS_URL = "pay/push_orders";
    public static final String WEBSOCKET_PAYMSG_URL = "pay/report";
    public static final String WEBSOCKET_URL = "ws";
    public static final String USER_AGREEMENT_URL = "agreement/user";
    public static final String PRIVACY_URL = "agreement/privacy";
}
