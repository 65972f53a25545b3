/*
 * Collects account and password in a dialog and posts them to the login endpoint through the
 * shared MainModel. On a successful answer it parses the data object with Gson into LoginUserInfo
 * and stores the user name on MasterAPI and the typed account in preferences. It then closes and
 * passes a LoginResult to the login callback held by MasterAPI, so that callback must be
 * registered before the button is pressed.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.LoginUserInfo;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;

/**
 * Account login: the server registers an account on its first login.
 */
public class SPLogin extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final EditText etAccount;
    private final EditText etPassword;

    public SPLogin(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(XResourceUtil.getLayoutId(activity, "sp_login_dialog"));
        // Not cancelable, so a successful login is the only path in this code that closes it.
        setCancelable(false);
        etAccount = findViewById(XResourceUtil.getId(activity, "sp_et_account"));
        etPassword = findViewById(XResourceUtil.getId(activity, "sp_et_password"));
        findViewById(XResourceUtil.getId(activity, "sp_btn_login")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is taken exactly as typed, including any spaces
        // around it.
        final String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.toastShort(activity, "请输入账号和密码");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("username", account);
        params.put("password", password);
        MasterAPI.getInstance().mMainModel.post(activity, Constant.LOGIN_URL, params, new MainModel.Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                // The answer has to carry a data object whose user holds username and token.
                LoginUserInfo info = new Gson().fromJson(answer.optJSONObject("data").toString(), LoginUserInfo.class);
                MasterAPI.getInstance().setUserName(info.getUser().getUsername());
                // LAST_LOGIN_USERNAME stores the account as typed, not the username returned by
                // the server.
                XPreferenceUtil.savePreference(activity, "LAST_LOGIN_USERNAME", account);
                dismiss();
                LoginResult loginResult = new LoginResult();
                // The result carries status 0 while the callback itself receives code 1.
                loginResult.setStatus(0);
                loginResult.setUsername(info.getUser().getUsername());
                loginResult.setSessionId(info.getSessionId());
                loginResult.setToken(info.getUser().getToken());
                loginResult.setMsg(answer.optString("msg"));
                loginResult.setTimestamp(info.getTimestamp());
                MasterAPI.getInstance().getLoginCallback().onSuccess(1, loginResult);
            }
        });
    }
}
