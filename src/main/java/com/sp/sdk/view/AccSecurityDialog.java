/*
 * Builds a titleless dialog whose views are looked up by name and checks that both fields are
 * filled. It then posts them through the shared MainModel. setCertificationCallback must be called
 * before the dialog is shown, because both the close button and a successful answer call the
 * callback.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.CertificationCallback;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;

import org.json.JSONObject;

/**
 * Real-name certification: the name and ID card go to the server. Success reports 1, closing
 * reports 404.
 */
public class AccSecurityDialog extends Dialog {
    private final Activity activity;
    private final EditText etRealName;
    private final EditText etIdCard;
    private CertificationCallback certificationCallback;

    /**
     * cancelable decides whether the back key can dismiss the dialog; a dismissal that way does
     * not reach the callback, which only the close button and a successful answer call.
     */
    public AccSecurityDialog(Activity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(XResourceUtil.getLayoutId(activity, "sp_acc_security_dialog"));
        setCancelable(cancelable);
        etRealName = findViewById(XResourceUtil.getId(activity, "sp_et_real_name"));
        etIdCard = findViewById(XResourceUtil.getId(activity, "sp_et_id_card"));
        findViewById(XResourceUtil.getId(activity, "sp_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(XResourceUtil.getId(activity, "sp_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                certificationCallback.onResult(404, "取消认证");
            }
        });
    }

    public void setCertificationCallback(CertificationCallback certificationCallback) {
        this.certificationCallback = certificationCallback;
    }

    private void submit() {
        // Both values are trimmed, so input made only of spaces counts as empty and shows the
        // toast without sending a request.
        String realName = etRealName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.toastShort(activity, "请输入真实姓名和身份证号");
            return;
        }
        OkHttpParams params = new OkHttpParams();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        // Only onSuccess is implemented here, so the dialog closes and the callback runs only on a
        // successful answer. The answer's msg becomes the message, or an empty string if the field
        // is missing.
        MasterAPI.getInstance().mMainModel.post(activity, Constant.REAL_NAME_URL, params, new MainModel.Answer() {
            @Override
            public void onSuccess(JSONObject answer) {
                dismiss();
                certificationCallback.onResult(1, answer.optString("msg"));
            }
        });
    }
}
