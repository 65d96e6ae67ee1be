/*
 * Gives a RelativeLayout a background made from fill, stroke, shape and corner radii, plus a
 * pressed variant. Values come from the DrawableView XML attributes or from setters that only
 * update fields. Each layout pass turns the current fields into a fresh normal and pressed
 * GradientDrawable, and touch events switch between the two. setTranslucent is the one setter that
 * also changes the background at once, by painting a black fill of the given alpha.
 */
package com.lorvazo.core.plug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lorvazo.niu.R;

/**
 * 可变样式的RelativeLayout
 */
public class DrawableRelativeLayout extends RelativeLayout {
    /**
     * Set by initDrawable whenever any style value is present and never cleared here; touches
     * change the background only while it is true.
     */
    private boolean drawableFlag = false;
    private int mStrokeWidth;
    private int mStrokeColor;
    private int mSolidColor;
    private int mPressedColor;
    /**
     * Holds -1 when no shape attribute is given, and initDrawable then leaves the
     * GradientDrawable's default shape.
     */
    private int mShape;
    private int mRadius;
    private int mLeftTopRadius;
    private int mLeftBottomRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    /**
     * This pair is rebuilt inside onLayout, so references to it stay valid only until the next
     * layout pass.
     */
    private GradientDrawable mNormalDrawable;
    private GradientDrawable mPressedDrawable;

    public DrawableRelativeLayout(Context context) {
        this(context, null);
    }

    public DrawableRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public DrawableRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Dimensions arrive as float pixels and are truncated to int, so 2.75px is stored as 2.
        // defStyleAttr is not used for this lookup.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableView);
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
        // Recycling returns the TypedArray to its pool, so every read must happen before this
        // line.
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The stored fields become drawables here, which is why setter changes wait for a layout
        // pass.
        initDrawable();
    }

    private void initDrawable() {
        mNormalDrawable = new GradientDrawable();
        mPressedDrawable = new GradientDrawable();
        // A zero colour means "not set", so transparent black cannot be chosen as a fill.
        if (mSolidColor != 0) {
            drawableFlag = true;
            mNormalDrawable.setColor(mSolidColor);
            mPressedDrawable.setColor(mSolidColor);
        }
        // A stroke is added if either its width or its colour is non-zero. A colour with width 0
        // still sets drawableFlag.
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
        // The single radius takes priority; the per-corner values apply only when it is 0.
        if (mRadius != 0) {
            drawableFlag = true;
            mNormalDrawable.setCornerRadius(mRadius);
            mPressedDrawable.setCornerRadius(mRadius);
        } else if (mLeftTopRadius != 0 || mLeftBottomRadius != 0 || mRightTopRadius != 0 || mRightBottomRadius != 0) {
            drawableFlag = true;
            // Eight values, an x,y pair per corner, in the order top-left, top-right,
            // bottom-right, bottom-left. leftBottom 6 and rightBottom 6 give {0,0,0,0,6,6,6,6}.
            mNormalDrawable.setCornerRadii(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius
                    , mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius});
            mPressedDrawable.setCornerRadii(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius
                    , mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius});
        }
        // This overrides the shared fill on the pressed copy only, and it does not set
        // drawableFlag by itself.
        if (mPressedColor != 0) {
            mPressedDrawable.setColor(mPressedColor);
        }
        if (drawableFlag) {
            setBackground(mNormalDrawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN presses, UP or CANCEL releases; super still receives every event and supplies the result.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (drawableFlag) {
                setBackground(mPressedDrawable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (drawableFlag) {
                setBackground(mNormalDrawable);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Alpha runs 0 to 255 over black: 128 gives 0x80000000. The fill becomes that colour and the
     * stroke is zeroed, so the drawables rebuilt at the next layout keep it with any shape or radius.
     */
    public void setTranslucent(int Alpha) {
        // Alpha 0 gives 0, which initDrawable reads as no fill.
        mSolidColor = Color.argb(Alpha, 0, 0, 0);
        mStrokeWidth = 0;
        mStrokeColor = 0;
        // Shows at once, without waiting for a layout. If drawableFlag ends up true, the next
        // initDrawable replaces it with a GradientDrawable.
        setBackgroundColor(Color.argb(Alpha, 0, 0, 0));
    }

    public void setSolidColor(int solidColor) {
        mSolidColor = solidColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void setShape(int shape) {
        mShape = shape;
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
