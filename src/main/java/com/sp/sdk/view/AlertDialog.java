/*
 * Wraps MainDialog in a fluent Builder whose setters change the one dialog at once and return the
 * builder for chaining, and show() displays that dialog and hands it back. Every instance calls
 * setCancelIsGone(true) in its constructor. The click listeners installed here only forward the
 * dialog and which button was pressed to the callback.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;

import com.sp.sdk.activity.MainDialog;

/**
 * A MainDialog built by its Builder: the positive button is the dialog's confirm button, the
 * negative one its other button.
 */
public class AlertDialog extends MainDialog {

    public enum DialogAction {
        POSITIVE, NEGATIVE
    }

    public interface SingleButtonCallback {
        void onClick(AlertDialog dialog, DialogAction which);
    }

    /**
     * Private, so instances come only from Builder.
     */
    private AlertDialog(Context context) {
        super(context);
        setCancelIsGone(true);
    }

    public static class Builder {
        private final AlertDialog dialog;

        /**
         * Each Builder creates exactly one dialog up front, so calling show() twice shows the same
         * instance again.
         */
        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder title(String title) {
            dialog.setTitleText(title);
            return this;
        }

        public Builder content(String content) {
            dialog.setTipText(content);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder positiveText(String text) {
            dialog.setConfimText(text);
            return this;
        }

        public Builder negativeText(String text) {
            dialog.setOtherText(text);
            return this;
        }

        public Builder onPositive(final SingleButtonCallback callback) {
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(dialog, DialogAction.POSITIVE);
                }
            });
            return this;
        }

        public Builder onNegative(final SingleButtonCallback callback) {
            dialog.setOnOhterListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(dialog, DialogAction.NEGATIVE);
                }
            });
            return this;
        }

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
