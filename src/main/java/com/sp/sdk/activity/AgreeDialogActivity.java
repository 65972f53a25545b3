/*
 * Acts as a launch gate in front of the game. It fetches the SDK's remote configuration,
 * initialises MasterAPI once that succeeds, and then either shows a privacy consent box or goes
 * straight to the game activity named in game_config.properties. The ENVIRONMENT value from the
 * base config picks the path: a nonzero value asks MasterAPI's model for the base URL, while zero
 * sets a test base URL and key by hand and requests the config directly. Agreement is saved under
 * IS_AGREE_LOGIN_SCHEME inside startGame, so later launches skip the box, and a confirmed refusal
 * ends the process.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;

public class AgreeDialogActivity extends Activity implements View.OnClickListener {
    private TextView spTvPrivacyContent;
    private LinearLayout spLlPrivacyBox;
    private Button btnAgree;//同意
    private Button btnRefuse;//拒绝
    private boolean isAgreeLoginScheme;

    private boolean isInitConfig = false;
    private MasterAPI instance;

    private Activity mActivity;
    private ConfigParams mConfigParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity already sits below this one in the task and the start came from a
        // launcher MAIN intent, the gate closes itself instead of stacking a second copy; any
        // other non-root start carries on normally.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                Log.i(Constant.TAG, "onCreate enter isTaskRoot ignore recreating activity");
                return;
            } else {
                Log.e(Constant.TAG, "onCreate  enter isTaskRoot,but don't ignore recreating activity");
            }
        } else {
            Log.e(Constant.TAG, "onCreate normal");
        }

        setContentView(XResourceUtil.getLayoutId(this, "sp_agreement_activity"));
        // Read before the config request so initConfigResult can decide whether the consent box is
        // needed; on a first run it defaults to false.
        isAgreeLoginScheme = XPreferenceUtil.getPreference(this, Constant.IS_AGREE_LOGIN_SCHEME, false);

        // MasterAPI and MainController are given this activity before the config request, whose
        // success callback later calls instance.init with it.
        instance = MasterAPI.getInstance();
        if (this instanceof Activity) {
            instance.mActivity = this;
            MainController.getInstance().mGameActivity = this;
        } else {
            instance.mActivity = ContextUtils.getCurrentActivity();
            MainController.getInstance().mGameActivity = ContextUtils.getCurrentActivity();
        }

        mActivity = this;

        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        // ENVIRONMENT 0 selects the test path below; any other value selects the remote base-URL
        // path.
        if (mConfigParams.getInt("ENVIRONMENT") != 0) {
            //非测试环境
            instance.mMainModel.requestBaseUrl(this, new InitConfigCallback() {
                @Override
                public void onResult(int resultCode, String msg) {
                    // On success the MasterAPI flag is set and initConfigResult continues the
                    // flow; on failure no init and no navigation happen, and the activity stays on
                    // its layout.
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int resultCode, String msg) {
                    isInitConfig = false;
                }
            });
        } else {
            LogUtil.e("SPSDK", "==============注意当前为测试环境，仅用于测试使用===========");
            ToastUtils.toastLong(mActivity, "注意当前为测试环境，仅用于测试使用");
            // The test base URL is decrypted from SDK_TEST_URL with a string resource as key and
            // gets a trailing slash; both statics are assigned before requestConfig is issued.
            Constant.BASE_URL = InitSdkUrl.Decrypt(mConfigParams.getString("SDK_TEST_URL"), mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "dec_domain_key"))) + "/";
            ParamsGenerate.ENCRYPT_KEY = mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "pupu_test_client_id"));
            // The failure callback here is empty, so a failed test config leaves the screen as it
            // is.
            instance.mMainModel.requestConfig(true, this, new InitConfigCallback() {
                @Override
                public void onResult(int resultCode, String msg) {
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int resultCode, String msg) {

                }
            });
        }

        // This is the no-argument overload defined below, not the Activity lookup by id; it fills
        // the view fields before the listeners are attached.
        findViewById();
        setListener();
    }

    /**
     * 配置文件请求成功，后续执行其他操作
     */
    private void initConfigResult() {
        isInitConfig = true;

        // The orientation passed on is the one requested for this activity.
        instance.init(mActivity, mActivity.getRequestedOrientation(), true);

        //判断是否需要开启测试
        ADTestManager.getInstance().startAutoTestCase(this);

        // Already agreed → start the game. Not agreed and isOpenStartUpScheme == 1 → show the
        // consent box. Not agreed with any other value → start directly, and startGame then
        // records agreement anyway.
        if (!isAgreeLoginScheme) { //未同意登录方案协议
            if (instance.isOpenStartUpScheme == 1) {//游戏开启起始界面拒绝方案，则应该显示弹窗
                spLlPrivacyBox.setVisibility(View.VISIBLE);
            } else {
                startGame();
            }
        } else {
            startGame();
        }
    }

    protected void findViewById() {

        spTvPrivacyContent = findViewById(XResourceUtil.getId(this, "sp_tv_privacy_content"));
        spLlPrivacyBox = findViewById(XResourceUtil.getId(this, "sp_ll_privacy_box"));

        XCommUtil.setStartUpPrivacyTv(this, spTvPrivacyContent, "\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用前，务必阅读用户协议以及隐私协议。\n" +
                "如果您同意上述协议，请点击“同意”，开始游戏。\n" +
                "点击“拒绝”将直接退出游戏。\n" +
                "为确保您的游戏体验,我们将在您使用我们服务的过程中申请以下权限:");

        btnAgree = findViewById(XResourceUtil.getId(this, "btn_agree"));
        btnRefuse = findViewById(XResourceUtil.getId(this, "btn_refuse"));
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition on every finish of this
        // activity.
        overridePendingTransition(0, 0);
    }

    protected void setListener() {
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //点击了同意
        if (view.getId() == XResourceUtil.getId(this, "btn_agree")) {
            // Agree goes through startGame, which saves the agreement flag before launching, so
            // the choice persists even if the launch below fails.
            isInitConfig = true;
            startGame();
        }


        if (view.getId() == XResourceUtil.getId(this, "btn_refuse")) {
            // Refuse only asks for confirmation. The dialog cannot be cancelled by back or outside
            // taps; its negative button, labelled confirm, ends the process, and its positive
            // button, labelled cancel, dismisses it and leaves the consent box showing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.content("确定取消《用户协议》和《隐私协议》的授权吗，取消授权您将无法继续进行游戏，\n" +
                    "请确认是否取消授权并退出游戏。")
                    .cancelable(false)
                    .title("温馨提示")
                    .negativeText("确定")
                    .positiveText("取消")
                    .onNegative(new AlertDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                            System.exit(0);
                        }
                    })
                    .onPositive(new AlertDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(AlertDialog dialog, AlertDialog.DialogAction which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    private void startGame() {
        XPreferenceUtil.savePreference(this, Constant.IS_AGREE_LOGIN_SCHEME, true);

        // GAME_ACTIVITY must hold a fully qualified class name for Class.forName; if it cannot be
        // resolved, the exception is printed and the user stays on this screen.
        String gameActivity = (String) XCommUtil.getAssetPropConfig(this, "game_config.properties").get("GAME_ACTIVITY");
        Log.i("activity=", gameActivity);
        try {
            Intent intent = new Intent(this, Class.forName(gameActivity));
            // startType is forwarded from the launching intent, with 0 when absent.
            intent.putExtra("startType", getIntent().getIntExtra("startType", 0));
            startActivity(intent);
            // Finishing after the start removes the gate from the back stack, so back from the
            // game does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
