/*
 * View built on LoopView that can show a rotating loading image with a caption in place of its
 * data. setLoading(true) turns scrolling off and redraws in loading mode, and setData clears the
 * loading flag before it hands the list to LoopView. measureTextSize sizes the text from the
 * view's dimensions and starts an endless rotation animation. Each tick of that animation updates
 * mCurrentDegrees and invalidates the view, which turns the spinner. startDraw then chooses
 * between the loading image and the data.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.List;

import org.json.JSONObject;

public class AreaView extends LoopView {

    private Bitmap mBitmap;
    private RectF mRect = new RectF();
    private String mLoadingText;
    private int mLoadingTextSize;
    private int mLoadingTextColor;
    private int mLoadingResourceId;
    private int mLoadingHeight;
    private int mLoadingVerticalSpacing;
    /**
     * Rotation angle of the loading image, from 0 to 359, written by RotateAnimation.
     */
    private int mCurrentDegrees;
    private boolean loading;

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    /**
     * Styled attributes override the defaults: 14 dp text, gray color, the loading-dialog image, a
     * 20 dp image height and a 20 dp gap. An empty loadingText falls back to the localized loading
     * label, and recycle sits in finally so the TypedArray is released even if a lookup throws.
     */
    private void initAttr(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AreaView);
        try {
            mLoadingText = StringUtil.toString(ta.getString(R.styleable.AreaView_loadingText));
            mLoadingTextSize = (int) ta.getDimension(R.styleable.AreaView_loadingTextSize, PhoneUtil.dip2px(14));
            mLoadingTextColor = ta.getColor(R.styleable.AreaView_loadingTextColor, UIUtil.getColor(R.color.text_gray));
            mLoadingResourceId = ta.getResourceId(R.styleable.AreaView_loadingDrawable, R.mipmap.ic_loading_dialog);
            mLoadingHeight = (int) ta.getDimension(R.styleable.AreaView_loadingHeight, PhoneUtil.dip2px(20));
            mLoadingVerticalSpacing = (int) ta.getDimension(R.styleable.AreaView_loadingVerticalSpacing, PhoneUtil.dip2px(20));
            if (StringUtil.isEmpty(mLoadingText)) {
                mLoadingText = LanguageUtil.map(UIUtil.getString(R.string.label_loading));
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void setData(List<JSONObject> list) {
        // New data ends loading mode, so the next draw shows the list.
        loading = false;
        super.setData(list);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            // Only a true value calls setCanScroll; passing false just clears the flag.
            super.setCanScroll(false);
            invalidate();
        }
    }

    @Override
    protected void measureTextSize() {
        // The largest text size is a seventh of the smaller side, and the smallest is two thirds
        // of that; for example, a 420 x 280 view gives 40 and about 26.7.
        mMaxTextSize = (Math.min(mViewWidth, mViewHeight)) / 7f;
        mMinTextSize = mMaxTextSize / 1.5f;
        // Each full turn of the loading image takes 500 ms.
        startAnimation(500);
    }

    @Override
    protected void startDraw(Canvas canvas) {
        // isInit comes from LoopView; nothing is drawn until it is set.
        if (!isInit) {
            return;
        }
        if (loading) {
            drawLoading(canvas);
        } else {
            drawData(canvas);
        }
    }

    private void drawLoading(Canvas canvas){
        if (!loading) {
            return;
        }
        if (mBitmap == null) {
            // The bitmap is decoded and passed through Loading.resizeBitmapHeight with
            // mLoadingHeight only once, then reused on later frames; if the result is null, the
            // image and the caption are both skipped.
            mBitmap = BitmapFactory.decodeResource(getResources(), mLoadingResourceId);
            mBitmap = Loading.resizeBitmapHeight(mBitmap, mLoadingHeight);
        }
        if (mBitmap == null) {
            return;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centers the image inside the padding; for example, a 300 px view with 20 px padding on
        // each side and a 40 px image gives width 260 and left 20 + (130 - 20) = 130.
        int left = getPaddingLeft() + (width / 2 - mBitmap.getWidth() / 2);
        int top = getPaddingTop() + (height / 2 - mBitmap.getHeight() / 2);

        // The clip rect is one pixel larger than the image on each side, and the rotation pivots
        // on its center, so the image spins in place.
        mRect.left = left - 1;
        mRect.top = top - 1;
        mRect.right = left + mBitmap.getWidth() + 1;
        mRect.bottom = top + mBitmap.getHeight() + 1;

        canvas.save();
        canvas.clipRect(mRect);
        canvas.rotate(mCurrentDegrees, mRect.left + mRect.width() / 2f, mRect.top + mRect.height() / 2f);
        canvas.drawBitmap(mBitmap, left, top, null);
        canvas.restore();

        if (StringUtil.isEmpty(mLoadingText)) {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mLoadingTextSize);
        paint.setColor(mLoadingTextColor);
        // The caption is centered horizontally on mViewWidth, and its baseline sits
        // mLoadingVerticalSpacing below the bottom edge of the image.
        canvas.drawText(mLoadingText, (float) (mViewWidth / 2.0), top + mBitmap.getHeight() + mLoadingVerticalSpacing, paint);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Data is drawn only outside loading mode and only when the list is not empty.
        if (!loading && !ToolUtil.isEmpty(mDataList)) {
            super.drawData(canvas);
        }
    }

    private void startAnimation(long duration) {
        RotateAnimation rotateAnimation = new RotateAnimation();
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation(rotateAnimation);
    }

    class RotateAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear time from 0 to 1 maps to 0 to 359 degrees, truncated to int; for example, 0.5
            // gives 179.
            mCurrentDegrees = (int)(interpolatedTime * 359f);
            invalidate();
        }
    }

}
