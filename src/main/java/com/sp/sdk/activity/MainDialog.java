/*
 * A Dialog inflated from a layout found by resource name, with its title, tip and three buttons
 * looked up by id name once in the constructor. Callers set texts, hide optional buttons and
 * attach click listeners before showing it; nothing here dismisses the dialog, so the listeners
 * must.
 */
package com.sp.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * The SDK's dialog: a title, a tip and up to three buttons (cancel, other, confirm).
 */
public class MainDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvTip;
    private final Button btnConfirm;
    private final Button btnOther;
    private final Button btnCancel;

    public MainDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(XResourceUtil.getLayoutId(context, "sp_main_dialog"));
        // An id missing from the layout leaves that field null, and its setter then throws.
        tvTitle = findViewById(XResourceUtil.getId(context, "sp_tv_title"));
        tvTip = findViewById(XResourceUtil.getId(context, "sp_tv_tip"));
        btnConfirm = findViewById(XResourceUtil.getId(context, "sp_btn_confirm"));
        btnOther = findViewById(XResourceUtil.getId(context, "sp_btn_other"));
        btnCancel = findViewById(XResourceUtil.getId(context, "sp_btn_cancel"));
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTipText(String text) {
        tvTip.setText(text);
    }

    public void setConfimText(String text) {
        btnConfirm.setText(text);
    }

    public void setOtherText(String text) {
        btnOther.setText(text);
    }

    public void setCancelText(String text) {
        btnCancel.setText(text);
    }

    public void setCancelIsGone(boolean isGone) {
        btnCancel.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    public void setOhterIsGone(boolean isGone) {
        btnOther.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    public void setOnOhterListener(View.OnClickListener listener) {
        btnOther.setOnClickListener(listener);
    }

    /**
     * Overloads Dialog's own setOnCancelListener, which fires when the dialog is cancelled; this
     * one only handles the cancel button's click.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }
}
