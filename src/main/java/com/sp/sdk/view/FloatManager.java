/*
 * Keeps one lazily built TextView button in the window of whichever activity is current when it is
 * first needed, shared through a static singleton. Every public call except removeView and clean
 * goes through getFloatView, so showRedPoint or showItem may be the call that creates and adds the
 * view. removeView takes it off that window and clears it, so the next call rebuilds it on the
 * activity current then; clean also drops the singleton.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sp.sdk.utils.ContextUtils;

/**
 * The floating button, added to the current activity's window when first needed.
 */
public class FloatManager {
    private static FloatManager instance;
    private WindowManager windowManager;
    private TextView floatView;

    /**
     * Creation is not synchronized, and the window calls that follow have to run on the UI thread
     * anyway.
     */
    public static FloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    private TextView getFloatView() {
        if (floatView == null) {
            Activity activity = ContextUtils.getCurrentActivity();
            floatView = new TextView(activity);
            floatView.setText("福利");
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(Color.rgb(10, 104, 165));
            floatView.setPadding(16, 16, 16, 16);
            // Wraps its content on both axes as an application-level window that never takes
            // focus, so the activity keeps key input. Gravity pins it to the start edge,
            // vertically centred.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // Kept because removeView must use the same window manager the view was added to.
            windowManager = activity.getWindowManager();
            windowManager.addView(floatView, params);
        }
        return floatView;
    }

    /**
     * Marks the button red: a new reward is waiting.
     */
    public void showRedPoint() {
        getFloatView().setBackgroundColor(Color.rgb(220, 40, 40));
    }

    public void showItem(boolean isShow) {
        getFloatView().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void removeView() {
        // Guarded so that a second call, or a call before any show, does nothing.
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public void clean() {
        removeView();
        instance = null;
    }
}
