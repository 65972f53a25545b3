/*
 * Exercises three game views on a plain Activity under Robolectric: the splash loading bar, the
 * yes/no tips view, and the mask view's image and visibility switches. Each view is put in a
 * FrameLayout, so its removal can be checked through the child count.
 */
package com.welrebex.Src.View;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sp.sdk.R;
import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh Activity and
     * frame.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FrameLayout frame = new FrameLayout(activity);

    private static void touch(View button, int action) {
        // Sends one touch at (1,1) with the given action and no meta state straight to the view.
        // Down and up go separately, so the pressed state can be checked between them.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void splashShowsProgressAndCloses() {
        SplashView splash = new SplashView(activity);
        frame.addView(splash);
        // The label id comes from a different R class than the other ids in this test.
        StrokeTextView label = splash.findViewById(com.dtclyx.azb.R.id.loadingText);
        assertEquals(Color.parseColor("#FFD25A"), label.getCurrentTextColor());
        // Progress 0 is expected to hide the right part, and 40 to show it with the ProgressBar at
        // 40.
        splash.setProgress(0);
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.right).getVisibility());
        splash.setProgress(40);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.right).getVisibility());
        assertEquals(40, ((ProgressBar) splash.findViewById(R.id.right_icon)).getProgress());
        splash.setText("载入中");
        assertEquals("载入中", label.getText().toString());
        // Closing twice must not throw, and the splash must leave the frame.
        splash.close();
        splash.close();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void tipsButtonsDarkenWhilePressedAndAnswerOnce() {
        List<Boolean> answers = new ArrayList<>();
        // ids[0] is expected to answer false and ids[1] true. Each pass builds a fresh tips view.
        int[] ids = {R.id.check_box, R.id.checkbox};
        for (int i = 0; i < 2; i++) {
            TipsView tips = new TipsView(activity, "继续?", answers::add);
            frame.addView(tips);
            Button button = tips.findViewById(ids[i]);
            touch(button, MotionEvent.ACTION_DOWN);
            // While pressed, only the pressed button's background is tinted. Release clears the
            // tint, answers once and removes the view.
            assertNotNull(button.getBackground().getColorFilter());
            assertNull(((Button) tips.findViewById(ids[1 - i])).getBackground().getColorFilter());
            touch(button, MotionEvent.ACTION_UP);
            assertNull(button.getBackground().getColorFilter());
            assertNull(tips.getParent());
        }
        assertEquals(List.of(false, true), answers);
        // With a null listener, the button still closes the view without throwing.
        TipsView silent = new TipsView(activity, "", null);
        frame.addView(silent);
        touch(silent.findViewById(R.id.checkbox), MotionEvent.ACTION_UP);
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void maskSwapsImagesByTypeAndShowsOnFlag() {
        MaskView mask = new MaskView(activity);
        // The block is expected to use the same adaptation helper with offsets 0 and -8, and to be
        // centred vertically.
        RelativeLayout.LayoutParams expected = Util.getAdaptationRelativeLayoutParams(activity, Configure.RATIO_PROPORTION, 0, -8);
        RelativeLayout.LayoutParams block = (RelativeLayout.LayoutParams) mask.findViewById(R.id.normal).getLayoutParams();
        assertEquals(expected.width + "x" + expected.height, block.width + "x" + block.height);
        assertEquals(RelativeLayout.TRUE, block.getRules()[RelativeLayout.CENTER_VERTICAL]);
        ImageView image = mask.findViewById(R.id.other);
        assertEquals(R.drawable.sp_box_bg_white, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Type 2 swaps the drawables of both images.
        mask.reImage(2);
        assertEquals(R.drawable.shape_solid_25_edt, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_solid_25_43719c, shadowOf(((ImageView) mask.findViewById(R.id.notification_main_column)).getDrawable()).getCreatedFromResId());
        View container = mask.findViewById(R.id.notification_main_column_container);
        assertEquals(View.INVISIBLE, container.getVisibility());
        // mask(3) is expected to show the container, which starts invisible.
        mask.mask(3);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Laying the mask out from top 20 to 220 makes it 200 px tall, so its first child's bottom
        // is at 200, relative to the mask.
        mask.layout(10, 20, 110, 220);
        assertEquals(200, mask.getChildAt(0).getBottom());
    }
}
