/*
 * ImageView that, once setCornerRadius gets a positive value, clips its drawing to a rounded
 * rectangle the size of the view before the image is drawn.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvazo.core.util.PhoneUtil;

/**
 * ImageView whose content is clipped to rounded corners.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radius corner radius in dp
     */
    public void setCornerRadius(int radius) {
        // Kept in pixels; a result of 0 or less turns clipping off in onDraw.
        mRadius = PhoneUtil.dip2px(radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius > 0) {
            // The path is rebuilt on every draw from the current size, so a resize needs no extra
            // call.
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}
