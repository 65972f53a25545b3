/*
 * Helpers shared across the SDK: loading a properties file from the assets, turning the two
 * agreement titles in a text into links, and opening SPWebviewActivity or another activity with a
 * title and URL. The agreement links and MainModel's update and pay pages all open through
 * startWebViewActivity.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.logic.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class XCommUtil {

    /**
     * Reads a properties file from the assets; an unreadable file gives an empty map.
     */
    public static Map<Object, Object> getAssetPropConfig(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Shows the text with 用户协议 and 隐私协议 as links to their pages.
     */
    public static void setStartUpPrivacyTv(final Activity activity, TextView textView, String text) {
        SpannableString spannable = new SpannableString(text);
        link(activity, spannable, "用户协议", Constant.USER_AGREEMENT_URL);
        link(activity, spannable, "隐私协议", Constant.PRIVACY_URL);
        textView.setText(spannable);
        // Without LinkMovementMethod the spans would be shown but would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(final Activity activity, SpannableString spannable, final String title, final String path) {
        // Only the first occurrence of the title is linked; a text without it is left unchanged.
        int start = spannable.toString().indexOf(title);
        if (start < 0) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is built at tap time, so it uses BASE_URL as it is then.
                startWebViewActivity(activity, title, Constant.BASE_URL + path, SPWebviewActivity.class);
            }
        }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void startWebViewActivity(Context context, String title, String url, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // An activity can start another in its own task; any other context needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
