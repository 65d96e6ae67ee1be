/*
 * Custom view that draws a bitmap scaled to 40dp tall, spinning about its own centre, with a
 * centred caption below it. The spin runs only while the view is attached. onAttachedToWindow
 * starts a repeating 800 ms linear animation whose steps store an angle in mCurrentDegrees and
 * redraw, and onDetachedFromWindow clears it. onMeasure and onDraw share one layout: the image at
 * the top padding, then the text baseline mVerticalSpacing below the image.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * A spinning loading image with a caption below it.
 */
public class Loading extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private String mLoadingText;
    private int mVerticalSpacing;
    private int mCurrentDegrees;

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bitmap is scaled once here to 40dp tall, and measuring and drawing use its scaled
        // size.
        mBitmap = resizeBitmapHeight(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_loading_dialog),
                PhoneUtil.dip2px(40));
        mLoadingText = LanguageUtil.map(UIUtil.getString(R.string.label_loading));
        mVerticalSpacing = PhoneUtil.dip2px(20);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(PhoneUtil.dip2px(14));
        mTextPaint.setColor(UIUtil.getColor(R.color.text_gray));
    }

    /**
     * Scales the bitmap to the given height, keeping its aspect ratio. Returns null for null.
     */
    public static Bitmap resizeBitmapHeight(Bitmap bitmap, int height) {
        // A null bitmap, a zero-height bitmap or a target height of 0 or less is returned
        // unchanged.
        if (bitmap == null || bitmap.getHeight() == 0 || height <= 0) {
            return bitmap;
        }
        // Example: 80x120 to height 60 gives 80*60/120 = 40. For 1x200 to height 40 the width
        // rounds to 0, and Math.max raises it to 1 because createScaledBitmap needs a positive
        // width.
        int width = Math.max(1, Math.round(bitmap.getWidth() * height / (float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public void setLoadingText(String text) {
        mLoadingText = text;
        // The text changes the measured size, so a new layout pass is requested; a colour change
        // alone only needs a redraw.
        requestLayout();
        invalidate();
    }

    public void setLoadingTextSize(int size) {
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setLoadingTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int imageWidth = mBitmap == null ? 0 : mBitmap.getWidth();
        int imageHeight = mBitmap == null ? 0 : mBitmap.getHeight();
        // Text width counts only when there is a caption, so an empty caption leaves the width to
        // the image.
        int textWidth = StringUtil.isEmpty(mLoadingText) ? 0 : (int) mTextPaint.measureText(mLoadingText);
        int width = Math.max(imageWidth, textWidth) + getPaddingLeft() + getPaddingRight();
        int height = imageHeight + getPaddingTop() + getPaddingBottom();
        if (StringUtil.notEmpty(mLoadingText)) {
            // The baseline sits mVerticalSpacing below the image, so only the descent below the
            // baseline is added. Example: a 40dp image, 20dp spacing and a 4px descent give 40dp +
            // 20dp + 4px plus the padding.
            height += mVerticalSpacing + (int) mTextPaint.descent();
        }
        // resolveSize keeps the wanted size unless the parent's spec is exact, or is a smaller
        // upper limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Animation rotate = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // interpolatedTime runs from 0 to 1 over each 800 ms, so the angle climbs from 0
                // to 359 and starts again.
                mCurrentDegrees = (int) (interpolatedTime * 359f);
                invalidate();
            }
        };
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        startAnimation(rotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is cleared before super so it asks for no more redraws once the view is
        // detached.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int top = getPaddingTop();
        int imageHeight = 0;
        if (mBitmap != null) {
            imageHeight = mBitmap.getHeight();
            canvas.save();
            // The pivot is the image's centre: centerX across, and top plus half the image height
            // down.
            canvas.rotate(mCurrentDegrees, centerX, top + imageHeight / 2f);
            canvas.drawBitmap(mBitmap, centerX - mBitmap.getWidth() / 2f, top, null);
            canvas.restore();
        }
        if (StringUtil.notEmpty(mLoadingText)) {
            // The paint is centred, so x is the middle of the text, and y is the baseline
            // mVerticalSpacing below the image.
            canvas.drawText(mLoadingText, centerX, top + imageHeight + mVerticalSpacing, mTextPaint);
        }
    }
}
