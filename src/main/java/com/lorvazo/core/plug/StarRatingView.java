/*
 * Draws a row of stars and lets the user set a rating by touching it. Each star is first drawn
 * from the unselected drawable, then the filled part is painted over it with a paint whose shader
 * is a bitmap of the selected drawable, so a partial rectangle shows part of a star. A touch's x
 * position is mapped to a rating, which setRating rounds, reports to the listener and redraws. All
 * sizes come only from attributes and are read before the selected bitmap is built.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvazo.niu.R;

/**
 * 星级评分
 */
public class StarRatingView extends View {

    private OnStarChangeListener changeListener;//评分变化监听

    private boolean starHalf;//是否能评半分
    private boolean starIndicator;//只作为星级指示作用(用户无法拖动)
    private int starWidth, starHeight;//星的宽高
    private int starSpace;//星星之间的距离
    private float starRating;//当前评分
    /**
     * Also the divisor used when a touch's x position is turned into a rating.
     */
    private int starNum = 5;//总数(5颗星)
    private Drawable unselectedDrawable;
    private Bitmap selectedDrawable;
    private Paint mPaint;

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.StarRatingView);
        starNum = style.getInteger(R.styleable.StarRatingView_starsCount, 5);
        // Width and height must be read before drawableToBitmap, because it sizes the bitmap from
        // them.
        starWidth = (int) style.getDimension(R.styleable.StarRatingView_starWidth, 0);
        starHeight = (int) style.getDimension(R.styleable.StarRatingView_starHeight, 0);
        starSpace = (int) style.getDimension(R.styleable.StarRatingView_starSpace, 0);
        starRating = style.getFloat(R.styleable.StarRatingView_starRating, 0);
        starHalf = style.getBoolean(R.styleable.StarRatingView_starHalf, false);
        starIndicator = style.getBoolean(R.styleable.StarRatingView_starIndicator, false);
        unselectedDrawable = style.getDrawable(R.styleable.StarRatingView_starUnselected);
        selectedDrawable = drawableToBitmap(style.getDrawable(R.styleable.StarRatingView_starSelected));
        style.recycle();
        // In indicator mode the view is not clickable, and onTouchEvent falls back to the default
        // handling.
        setClickable(!starIndicator);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        if (selectedDrawable != null) {
            // CLAMP anchors the single star bitmap at the canvas origin. Every rect drawn at (0,0)
            // after a translate therefore shows the same star, and a narrower rect shows only its
            // left part.
            BitmapShader bs = new BitmapShader(selectedDrawable, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPaint.setShader(bs);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored. For example, 5 stars of 40px with 10px spacing measure
        // 5*40 + 4*10 = 240px wide.
        setMeasuredDimension(starWidth * starNum + starSpace * (starNum - 1), starHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedDrawable != null && unselectedDrawable != null) {
            for (int i = 0; i < starNum; i++) {
                unselectedDrawable.setBounds(starSpace * i + starWidth * i, 0, starWidth * (i + 1) + starSpace * i, starHeight);
                unselectedDrawable.draw(canvas);
            }
            // Ratings above 1 draw the first star at the origin, then translate the canvas one
            // star step before each further star.
            if (starRating > 1) {
                canvas.drawRect(0, 0, starWidth, starHeight, mPaint);
                // Whole ratings: for 3.0 the loop runs for i=1 and i=2, giving three full stars.
                if (starRating - (int) starRating == 0) {//可以被1整除
                    for (int i = 1; i < starRating; i++) {
                        canvas.translate((starSpace + starWidth), 0);
                        canvas.drawRect(0, 0, starWidth, starHeight, mPaint);
                    }
                } else {
                    // Fractional ratings: for 2.5 the loop runs once (1 < 1.5). The last translate
                    // then draws half a star, since round(10*0.5)/10 = 0.5 of starWidth.
                    for (int i = 1; i < starRating - 1; i++) {
                        canvas.translate((starSpace + starWidth), 0);
                        canvas.drawRect(0, 0, starWidth, starHeight, mPaint);
                    }
                    canvas.translate((starSpace + starWidth), 0);
                    canvas.drawRect(0, 0, Math.round(10 * (starRating - (int) starRating)) * 1.0f / 10 * starWidth, starHeight, mPaint);
                }
            } else {
                // Ratings up to 1 draw one partial star: 0.6 fills 60% of the first star's width,
                // and 0 fills nothing.
                canvas.drawRect(0, 0, starRating * starWidth, starHeight, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (starIndicator) {
            return super.onTouchEvent(event);
        }
        // x is clamped to the measured width. In a 240px five-star view each star spans 48px, so x
        // = 130 gives 2.708, which setRating turns into 2.7 before rounding to stars.
        int touchX = (int) event.getX();
        if (touchX < 0) {
            touchX = 0;
        }
        if (touchX > getMeasuredWidth()) {
            touchX = getMeasuredWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setRating(touchX * 1.0f / (getMeasuredWidth() * 1.0f / starNum));
                break;
            case MotionEvent.ACTION_MOVE:
                this.setRating(touchX * 1.0f / (getMeasuredWidth() * 1.0f / starNum));
                break;
            case MotionEvent.ACTION_UP:
                this.setRating(touchX * 1.0f / (getMeasuredWidth() * 1.0f / starNum));
                break;
        }
        // Returning true keeps this view receiving the later MOVE and UP events of the gesture.
        // Other actions are consumed without changes.
        return true;
    }

    /**
     * 外部调用评分
     */
    public void setRating(Float value) {
        // First rounds to one decimal, so 2.34 becomes 2.3.
        this.starRating = Math.round(10 * value) * 1.0f / 10;
        //精确二舍多入
        double upper = Math.ceil(starRating);
        double lower = Math.floor(starRating);
        // With halves allowed, values above x.5 round up and values below round down: 2.3 becomes
        // 2, 2.7 becomes 3, and exactly 2.5 stays. Without halves every fraction rounds up (2.3
        // becomes 3), while whole numbers stay as they are.
        if (starHalf) {
            if (starRating > upper - 0.5d) {
                starRating = (float) upper;
            } else if (starRating < upper - 0.5d) {
                starRating = (float) lower;
            }
        } else {
            starRating = (float) upper;
        }
        // The listener is called on every setRating, including each touch move, even when the
        // value has not changed.
        if (changeListener != null) {
            changeListener.onStarChange(this.starRating);
        }
        invalidate();
    }

    /**
     * 外部监听评分
     */
    public void setStarChangeLister(OnStarChangeListener changeLister) {
        this.changeListener = changeLister;
    }

    /**
     * 外部调用获取评分
     */
    public float getRating() {
        return starRating;
    }

    /**
     * 将Drawable转换成Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Bitmap.createBitmap throws for zero sizes, so a selected drawable needs a positive
        // starWidth and starHeight.
        Bitmap bitmap = Bitmap.createBitmap(starWidth, starHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starWidth, starHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 星级监听
     */
    public interface OnStarChangeListener {
        void onStarChange(Float rating);
    }
}
