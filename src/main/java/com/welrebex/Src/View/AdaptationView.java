package com.welrebex.Src.View;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

/**
 * A view whose content box keeps the game's aspect ratio, centred on the screen.
 */
public class AdaptationView extends RelativeLayout
{
    protected Context context = null;
    protected RelativeLayout.LayoutParams layoutParams = null;

    public AdaptationView(Context context)
    {
        super(context);
        this.context = context;
        layoutParams = Util.getAdaptationRelativeLayoutParams(context, Configure.RATIO_PROPORTION, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }
}
