/*
 * Styles a TextView background with a GradientDrawable built from fill, stroke, shape and corner
 * radii, and uses a second drawable while the view is pressed. The XML values are read in the
 * constructor, and each onLayout rebuilds both drawables from the current fields. onTouchEvent
 * swaps them on press and release, and mCanPressed can turn that swap off. Setters and getters
 * work only on the fields, so new values show after the next layout pass.
 */
package com.lorvazo.core.plug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorvazo.niu.R;

/**
 * 可变样式的TextView
 */
public class DrawableText extends AppCompatTextView {

    /**
     * Turns true when any style value exists at a layout pass and stays true; it gates both the
     * background change and the press swap.
     */
    private boolean drawableFlag = false;
    private int mStrokeWidth;
    private int mStrokeColor;
    private int mSolidColor;
    private int mPressedColor;
    /**
     * The value -1 is the "no shape attribute" marker tested in initDrawable.
     */
    private int mShape;
    private int mRadius;
    private int mLeftTopRadius;
    private int mLeftBottomRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    /**
     * Defaults to true when the XML gives no canPressed value. When false, the normal background
     * stays through every touch.
     */
    private boolean mCanPressed;
    private GradientDrawable mNormalDrawable;
    private GradientDrawable mPressedDrawable;

    public DrawableText(Context context) {
        this(context, null);
    }

    public DrawableText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public DrawableText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The lookup ignores defStyleAttr. The dimensions are truncated floats in pixels, so 3.9px
        // becomes 3.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableView);
        mCanPressed = a.getBoolean(R.styleable.DrawableView_canPressed, true);
        mStrokeWidth = (int) a.getDimension(R.styleable.DrawableView_strokeWidth, 0);
        mStrokeColor = a.getColor(R.styleable.DrawableView_strokeColor, 0);
        mSolidColor = a.getColor(R.styleable.DrawableView_solidColor, 0);
        mPressedColor = a.getColor(R.styleable.DrawableView_pressedColor, 0);
        mShape = a.getInt(R.styleable.DrawableView_shape, -1);
        mRadius = (int) a.getDimension(R.styleable.DrawableView_radius, 0);
        mLeftTopRadius = (int) a.getDimension(R.styleable.DrawableView_leftTopRadius, 0);
        mLeftBottomRadius = (int) a.getDimension(R.styleable.DrawableView_leftBottomRadius, 0);
        mRightTopRadius = (int) a.getDimension(R.styleable.DrawableView_rightTopRadius, 0);
        mRightBottomRadius = (int) a.getDimension(R.styleable.DrawableView_rightBottomRadius, 0);
        // Every attribute read must come before this recycle.
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applies any setter changes made since the previous layout.
        initDrawable();
    }

    private void initDrawable() {
        mNormalDrawable = new GradientDrawable();
        mPressedDrawable = new GradientDrawable();
        // Colour 0 means unset here, so a fully transparent fill is skipped.
        if (mSolidColor != 0) {
            drawableFlag = true;
            mNormalDrawable.setColor(mSolidColor);
            mPressedDrawable.setColor(mSolidColor);
        }
        // A non-zero width or a non-zero colour is enough to add the stroke to both drawables.
        if (mStrokeWidth != 0 || mStrokeColor != 0) {
            drawableFlag = true;
            mNormalDrawable.setStroke(mStrokeWidth, mStrokeColor);
            mPressedDrawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        if (mShape != -1) {
            drawableFlag = true;
            mNormalDrawable.setShape(mShape);
            mPressedDrawable.setShape(mShape);
        }
        // A non-zero radius overrides all four corner values.
        if (mRadius != 0) {
            drawableFlag = true;
            mNormalDrawable.setCornerRadius(mRadius);
            mPressedDrawable.setCornerRadius(mRadius);
        } else if (mLeftTopRadius != 0 || mLeftBottomRadius != 0 || mRightTopRadius != 0 || mRightBottomRadius != 0) {
            drawableFlag = true;
            // Pairs of x,y radii run clockwise from the top-left corner. leftTop 10 alone gives
            // {10,10,0,0,0,0,0,0}, a single rounded corner.
            mNormalDrawable.setCornerRadii(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius
                    , mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius});
            mPressedDrawable.setCornerRadii(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius
                    , mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius});
        }
        // This changes only the pressed fill. A pressed colour with no other style value leaves
        // drawableFlag false, so it never appears.
        if (mPressedColor != 0) {
            mPressedDrawable.setColor(mPressedColor);
        }
        if (drawableFlag) {
            setBackground(mNormalDrawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Both the flag and mCanPressed must hold; super receives the event in every case and
            // supplies the return value.
            if (drawableFlag && mCanPressed) {
                setBackground(mPressedDrawable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (drawableFlag && mCanPressed) {
                setBackground(mNormalDrawable);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCanPressed(boolean canPressed) {
        mCanPressed = canPressed;
    }

    /**
     * Overrides View.getSolidColor, so the framework's fading-edge drawing sees the configured
     * fill; it returns 0 when no fill was set.
     */
    @Override
    public int getSolidColor() {
        return mSolidColor;
    }

    public void setSolidColor(int solidColor) {
        mSolidColor = solidColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void setShape(int shape) {
        mShape = shape;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setLeftTopRadius(int leftTopRadius) {
        mLeftTopRadius = leftTopRadius;
    }

    public void setLeftBottomRadius(int leftBottomRadius) {
        mLeftBottomRadius = leftBottomRadius;
    }

    public void setRightTopRadius(int rightTopRadius) {
        mRightTopRadius = rightTopRadius;
    }

    public void setRightBottomRadius(int rightBottomRadius) {
        mRightBottomRadius = rightBottomRadius;
    }

    public void setPressedColor(int pressedColor) {
        mPressedColor = pressedColor;
    }

}
