/*
 * Draws its text twice: first the layout with the shared paint switched to a black stroke of the
 * set width, then the normal TextView pass on top, so only the part of the outline outside the
 * glyphs stays visible.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a dark outline under its text.
 */
public class StrokeTextView extends TextView
{
    private int stroke = 0;

    public StrokeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setFont(String assetPath)
    {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
    }

    public void setBold(boolean bold)
    {
        getPaint().setFakeBoldText(bold);
    }

    public void setStroke(int stroke)
    {
        this.stroke = stroke;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A stroke of 0 or less, or no layout yet, skips the outline pass entirely.
        if (stroke > 0 && getLayout() != null)
        {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.BLACK);
            canvas.save();
            // Translating by the compound left padding and extended top padding puts the layout
            // where TextView draws it, so the outline lines up with the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // Only the style is reset; the stroke width stays on the paint but has no effect in
            // FILL style.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
