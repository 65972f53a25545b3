/*
 * Uses the view's own scroll position as a ticker. startScrollShow only resets the counters and
 * sets the flag; the caller must then call or post run() once, and run reposts itself every
 * STEP_MILLIS until the last pass. The offset starts at minus the view width, so the text enters
 * from the right edge.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Scrolls its text from right to left, setCircleTimes passes at setSpeed pixels a second. Each
 * run() is one step; the listener hears of each finished pass, true on the last.
 */
public class MarqueeTextView extends TextView implements Runnable {
    private static final int STEP_MILLIS = 20;
    private int circleTimes = 1;
    private int speed = 80;
    private int passes;
    private float offset;
    private boolean isScrolling;
    private MarqueeScrollListener marqueeScrollListener;

    public interface MarqueeScrollListener {
        void onScrollStatus(boolean isScrollEnd);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeScrollListener(MarqueeScrollListener marqueeScrollListener) {
        this.marqueeScrollListener = marqueeScrollListener;
    }

    public void setCircleTimes(int circleTimes) {
        this.circleTimes = circleTimes;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void startScrollShow() {
        passes = 0;
        offset = -getWidth();
        isScrolling = true;
    }

    @Override
    public void run() {
        if (!isScrolling) {
            return;
        }
        // Each step moves speed*20/1000 pixels, 1.6 at the default 80. The int cast in scrollTo
        // drops the fraction, but offset keeps it, so no movement is lost.
        offset += speed * STEP_MILLIS / 1000f;
        scrollTo((int) offset, 0);
        // A pass ends once the scroll offset reaches the measured text width, that is, when the
        // text has fully left the view on the left.
        if (offset >= getPaint().measureText(getText().toString())) {
            passes++;
            boolean isEnd = passes >= circleTimes;
            if (marqueeScrollListener != null) {
                marqueeScrollListener.onScrollStatus(isEnd);
            }
            if (isEnd) {
                isScrolling = false;
                return;
            }
            offset = -getWidth();
        }
        postDelayed(this, STEP_MILLIS);
    }
}
