/*
 * Full-screen overlay that inflates view_mask, stretches it over its whole area and centres an
 * inner content area sized by Util's adaptation params. reImage swaps four ImageViews between two
 * drawable sets by a type code, and mask shows or hides one container. The constructor runs init,
 * which marks the view disabled, loads the type 1 images and hides the container.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dtclyx.azb.R;
import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

/**
 * 遮罩层
 */
public class MaskView extends ViewGroup
{
    private Context context = null;
    private RelativeLayout.LayoutParams layoutParams = null;
    private View view = null;
    private int type = 0;

    public MaskView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View childView = getChildAt(i);
            // Every child gets the full size of this view whatever its measured size; r - l and b
            // - t turn parent coordinates into local size, e.g. l=0, r=1080 gives a width of 1080.
            childView.layout(0, 0, r - l, b - t);
        }
    }

    private void init()
    {
        setEnabled(false);

        view = LayoutInflater.from(context).inflate(R.layout.view_mask, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout content = view.findViewById(com.sp.sdk.R.id.normal);
        // The content area is centred both ways inside the inflated layout.
        layoutParams = Util.getAdaptationRelativeLayoutParams(context, Configure.RATIO_PROPORTION, 0, -8);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        content.setLayoutParams(layoutParams);

        // type starts at 0, so this first reImage(1) passes the guard and actually loads the
        // images.
        reImage(1);
        mask(0);
    }

    public void reImage(int setType)
    {
        // A call with the current type returns early, so no drawable is reloaded.
        if (type == setType)
        {
            return;
        }

        type = setType;

        initImage(com.sp.sdk.R.id.other, type);
        initImage(com.sp.sdk.R.id.none, type);
        initImage(com.sp.sdk.R.id.notification_background, type);
        initImage(com.sp.sdk.R.id.notification_main_column, type);
    }

    private void initImage(int id, int type)
    {
        ImageView image = view.findViewById(id);
        switch (id)
        {
            case com.sp.sdk.R.id.none:
                // Only type 1 picks the first drawable of each pair; any other value picks the
                // shape drawable.
                image.setImageResource(type == 1 ? com.sp.sdk.R.drawable.sp_account : com.sp.sdk.R.drawable.shape_solid_10_white);
                break;
            case com.sp.sdk.R.id.notification_background:
                image.setImageResource(type == 1 ? com.sp.sdk.R.drawable.sp_backbtn_bg_selector : com.sp.sdk.R.drawable.shape_solid_25_0a68a5);
                break;
            case com.sp.sdk.R.id.notification_main_column:
                image.setImageResource(type == 1 ? com.sp.sdk.R.drawable.sp_bg_login_style : com.sp.sdk.R.drawable.shape_solid_25_43719c);
                break;
            case com.sp.sdk.R.id.other:
                image.setImageResource(type == 1 ? com.sp.sdk.R.drawable.sp_box_bg_white : com.sp.sdk.R.drawable.shape_solid_25_edt);
                break;
        }
    }

    public void mask(int flag)
    {
        View container = view.findViewById(com.sp.sdk.R.id.notification_main_column_container);
        // Any nonzero flag shows the container; INVISIBLE rather than GONE keeps its space in the
        // layout.
        if (flag != 0)
        {
            container.setVisibility(VISIBLE);
        }
        else
        {
            container.setVisibility(INVISIBLE);
        }
    }
}
