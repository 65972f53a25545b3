/*
 * Loading screen placed over a FrameLayout, built on the context and layoutParams it inherits from
 * AdaptationView. init inflates its layout, finds a progress bar, its background image and a
 * stroked label, and styles the label. setProgress and setText update it while loading, and close
 * detaches it.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sp.sdk.R;

/**
 * 启动界面
 */
public class SplashView extends AdaptationView
{
    private View flashScreenView = null;
    private ImageView loadingBarBg = null;
    private ProgressBar loadingBar = null;
    private StrokeTextView label = null;

    public SplashView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        flashScreenView = LayoutInflater.from(context).inflate(R.mipmap.sp_ic_nav_scancode_normal, null);
        addView(flashScreenView, layoutParams);

        loadingBarBg = flashScreenView.findViewById(R.id.right);
        loadingBar = flashScreenView.findViewById(R.id.right_icon);
        label = flashScreenView.findViewById(com.dtclyx.azb.R.id.loadingText);
        label.setFont("game/resource/Fonts/simkai.ttf");
        label.setBold(true);
        label.setTextSize(16.0F);
        label.setTextColor(Color.parseColor("#FFD25A"));
        label.setStroke(4);
    }

    public void setProgress(int progress)
    {
        // Zero hides both bar and background; any other value shows them and hands the value to
        // ProgressBar, which clamps it to its range.
        if (progress == 0)
        {
            loadingBarBg.setVisibility(INVISIBLE);
            loadingBar.setVisibility(INVISIBLE);
        }
        else
        {
            loadingBarBg.setVisibility(VISIBLE);
            loadingBar.setVisibility(VISIBLE);
            loadingBar.setProgress(progress);
        }
    }

    public void setText(String text)
    {
        label.setText(text);
    }

    public void close()
    {
        // The parent must be a FrameLayout; a null parent, before attach or after an earlier
        // close, makes this a no-op, so closing twice is harmless.
        FrameLayout frameLayout = (FrameLayout) getParent();
        if (frameLayout != null)
        {
            frameLayout.removeView(this);
        }
    }
}
