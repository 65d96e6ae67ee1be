package com.lorvazo.core.plug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose letters get an outline of the stroke colour and width (none while the width is
 * 0).
 */
public class StrokeTextView extends AppCompatTextView {

    private int mStrokeColor;
    private int mStrokeWidth;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    /**
     * @param width outline width in pixels
     */
    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            // The outline pass draws the same text as a stroke; the colour filter replaces the
            // text colour the TextView sets on its paint while keeping its alpha.
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColorFilter(new PorterDuffColorFilter(mStrokeColor, PorterDuff.Mode.SRC_IN));
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setColorFilter(null);
        }
        super.onDraw(canvas);
    }
}
