/*
 * Two-button tip box. It inflates view_tips, shows the given text and styles both buttons with a
 * bundled font, then reports through CallBack<Boolean> which button was released and removes
 * itself from its FrameLayout parent. Touches are handled by raw OnTouchListeners rather than
 * click listeners, and the pressed button's background is darkened while the finger is down.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dtclyx.azb.R;
import com.welrebex.Src.Interface.CallBack;

/**
 * Tips框
 */
public class TipsView extends AdaptationView
{
    private String tips = null;
    private CallBack callBack = null;
    private View view = null;
    private TextView label = null;
    private Button btn1 = null;
    private Button btn2 = null;

    /**
     * callBack may be null, and then a release only closes the box.
     */
    public TipsView(Context context, String tips, CallBack<Boolean> callBack)
    {
        super(context);
        this.tips = tips;
        this.callBack = callBack;
        init();
    }

    private void init()
    {
        view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
        addView(view, layoutParams);

        label = view.findViewById(com.sp.sdk.R.id.ll_float_app);
        setTextStyle(label, "game/resource/Fonts/simkai.ttf", "#231818", 20, false);
        label.setText(tips);

        btn1 = view.findViewById(com.sp.sdk.R.id.check_box);
        setTextStyle(btn1, "game/resource/Fonts/simkai.ttf", "#231818", 24, false);
        btn1.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                buttonTouch((Button) v, event);
                // Returning true consumes every touch event, so the button's own press and click
                // handling never runs.
                return true;
            }
        });
        btn2 = view.findViewById(com.sp.sdk.R.id.checkbox);
        setTextStyle(btn2, "game/resource/Fonts/simkai.ttf", "#231818", 24, false);
        btn2.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                buttonTouch((Button) v, event);
                return true;
            }
        });
    }

    private void setTextStyle(TextView textView, String fontPath, String color, Integer fontSize, Boolean bold)
    {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        textView.setTypeface(typeface);
        // setTextSize(float) uses scaled pixels, so 20 and 24 are sp values.
        textView.setTextSize(fontSize);
        textView.setTextColor(Color.parseColor(color));
        textView.getPaint().setFakeBoldText(bold);
    }

    private void buttonTouch(Button btn, MotionEvent motionEvent)
    {
        Drawable btnDrawable = btn.getBackground();
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Multiplying the background by gray darkens it only while the finger is down.
                btnDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
                btnDrawable.clearColorFilter();
                if (callBack != null)
                {
                    // btn1 reports false and btn2 true, e.g. releasing btn2 calls accept(true);
                    // the callback runs before the box is removed.
                    callBack.accept(btn != btn1);
                }
                close();
                break;
        }
    }

    private void close()
    {
        // Same as SplashView.close: the parent must be a FrameLayout, and a null parent makes this
        // a no-op.
        FrameLayout frameLayout = (FrameLayout) getParent();
        if (frameLayout != null)
        {
            frameLayout.removeView(this);
        }
    }
}
