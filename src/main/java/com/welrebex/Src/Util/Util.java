package com.welrebex.Src.Util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class Util
{
    /**
     * The largest box of the given width/height ratio that fits the screen, with the two offsets
     * added to its width and height.
     */
    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, float ratio, int widthOffset, int heightOffset)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width > height * ratio)
        {
            width = Math.round(height * ratio);
        }
        else
        {
            height = Math.round(width / ratio);
        }
        return new RelativeLayout.LayoutParams(width + widthOffset, height + heightOffset);
    }
}
