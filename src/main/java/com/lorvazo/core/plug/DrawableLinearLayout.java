/*
 * Builds a LinearLayout background from fill, stroke, shape and corner-radius values read from XML
 * or set through the setters. The constructor reads the values once, and every onLayout rebuilds
 * two GradientDrawables from the current fields: a normal one, and a pressed one that differs only
 * in its fill when a pressed colour is given. onTouchEvent then swaps between the two. The setters
 * only store a value, so a change shows after the next layout pass runs initDrawable.
 */
package com.lorvazo.core.plug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorvazo.niu.R;

/**
 * 可变样式的LinearLayout
 */
public class DrawableLinearLayout extends LinearLayout {
    /**
     * Becomes true once any style value is found during a layout and is never reset here; while it
     * is false the view's own background is left alone and touches swap nothing.
     */
    private boolean drawableFlag = false;
    private int mStrokeWidth;
    private int mStrokeColor;
    private int mSolidColor;
    private int mPressedColor;
    /**
     * A GradientDrawable shape constant, or -1 when the attribute is absent, which keeps the
     * drawable's default shape.
     */
    private int mShape;
    private int mRadius;
    private int mLeftTopRadius;
    private int mLeftBottomRadius;
    private int mRightTopRadius;
    private int mRightBottomRadius;
    /**
     * Both drawables are replaced on every layout pass, and onTouchEvent uses whichever pair was
     * built last.
     */
    private GradientDrawable mNormalDrawable;
    private GradientDrawable mPressedDrawable;

    public DrawableLinearLayout(Context context) {
        this(context, null);
    }

    public DrawableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public DrawableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr goes only to super, so the styleable is read with no default style.
        // getDimension returns pixels as a float and the casts truncate them, so 4.5px becomes 4.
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
        // The TypedArray goes back to its pool here and must not be read afterwards.
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilding here picks up any setter changes made before this pass.
        initDrawable();
    }

    private void initDrawable() {
        mNormalDrawable = new GradientDrawable();
        mPressedDrawable = new GradientDrawable();
        // Colour 0 counts as unset, so a fully transparent fill (0x00000000) leaves the drawable
        // with no fill.
        if (mSolidColor != 0) {
            drawableFlag = true;
            mNormalDrawable.setColor(mSolidColor);
            mPressedDrawable.setColor(mSolidColor);
        }
        // Either a width or a colour is enough to add a stroke, so a width with colour 0 draws a
        // transparent stroke.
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
        // A non-zero overall radius wins, and the four corner values are then ignored.
        if (mRadius != 0) {
            drawableFlag = true;
            mNormalDrawable.setCornerRadius(mRadius);
            mPressedDrawable.setCornerRadius(mRadius);
        } else if (mLeftTopRadius != 0 || mLeftBottomRadius != 0 || mRightTopRadius != 0 || mRightBottomRadius != 0) {
            drawableFlag = true;
            // setCornerRadii takes x,y pairs clockwise from the top-left corner. With leftTop 8,
            // rightTop 8 and the others 0, the array is {8,8,8,8,0,0,0,0}, which rounds only the
            // top corners.
            mNormalDrawable.setCornerRadii(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius
                    , mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius});
            mPressedDrawable.setCornerRadii(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius
                    , mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius});
        }
        // This runs after the shared fill, so only the pressed drawable changes. A pressed colour
        // alone does not set drawableFlag, so with no other style value it never shows.
        if (mPressedColor != 0) {
            mPressedDrawable.setColor(mPressedColor);
        }
        if (drawableFlag) {
            setBackground(mNormalDrawable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN shows the pressed background, UP or CANCEL the normal one; the event always reaches
        // super, which decides the return value.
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
