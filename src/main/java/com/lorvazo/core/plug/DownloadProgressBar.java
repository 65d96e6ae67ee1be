/*
 * Rectangular download progress bar drawn in four layers: an outline and a left-aligned fill in
 * the progress color, then the status text centered in that color, then the same text in white
 * clipped to the filled width. The part of the text over the fill therefore reads white.
 * setProgress stores the value and redraws. Both the fill width and the text come from the value
 * divided by the maximum, which the barMax attribute sets (100 by default).
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvazo.niu.R;

public class DownloadProgressBar extends View {

    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    private Rect mTextRect;

    private int mMaxValue = 100; // 总进度
    private int mValue = 0; // 下载进度
    private int mTextSize; // 进度的字体大小
    private int mLoadColor;  //颜色
    private int mStopColor;
    private int mProgressColor;

    private static final int DEFAULT_WIDTH_DP = 100;
    private static final int DEFAULT_HEIGHT_DP = 35;

    private String mProgressText;

    public DownloadProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the text size (12 sp by default), the load and stop colors, and the maximum.
     */
    private void initAttrs(Context context, AttributeSet attrs) {

        // Without attributes (attrs null) every value takes its default.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DownloadProgressBar);

        mTextSize = (int) ta.getDimension(R.styleable.DownloadProgressBar_textSize, sp2px(12));
        mLoadColor = ta.getColor(R.styleable.DownloadProgressBar_loadColor, Color.parseColor("#40c4ff"));
        mStopColor = ta.getColor(R.styleable.DownloadProgressBar_stopColor, Color.parseColor("#ff9800"));
        mMaxValue = ta.getInt(R.styleable.DownloadProgressBar_barMax, 100);

        ta.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);

        mTextRect = new Rect();
        mProgressColor = mLoadColor;  //初始颜色为加载颜色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // Under AT_MOST the bar takes its default size of 100 x 35 dp even when the parent allows
        // more, which is 300 x 105 px at density 3; EXACTLY and UNSPECIFIED use the size from the
        // spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = dp2px(DEFAULT_WIDTH_DP);
        } else {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = dp2px(DEFAULT_HEIGHT_DP);
        } else {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * dp 2 px
     */
    private int dp2px(float dpVal) {
        // Multiplies by the screen density and rounds to whole pixels.
        return Math.round(dpVal * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * sp 2 px
     */
    private int sp2px(float spVal) {
        return Math.round(spVal * getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBorder(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
        drawColorProgressText(canvas);
    }

    private void drawBorder(Canvas canvas) {

        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(mProgressColor);
        // The stroke is centered on the view's edges, so about half of the 1 dp line falls outside
        // the canvas.
        mBackgroundPaint.setStrokeWidth(dp2px(1f));

        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);

    }

    private void drawProgress(Canvas canvas) {

        float progressWidth = getProgressWidth();

        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mProgressColor);
        // The stroke width is reset because this paint is shared with drawBorder.
        mBackgroundPaint.setStrokeWidth(0.0f);

        canvas.drawRect(0, 0, progressWidth, getHeight(), mBackgroundPaint);

    }

    /**
     * 绘制进度颜色的字
     */
    private void drawProgressText(Canvas canvas) {
        mTextPaint.setColor(mProgressColor);

        mProgressText = getProgressText();
        mTextPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mTextRect);
        int textWidth = mTextRect.width();
        int textHeight = mTextRect.height();

        // The text is centered by its bounds; the baseline sits at half the height plus half the
        // text height, so for height 105 and text height 30 it is at 67.5.
        float x = (getMeasuredWidth() - textWidth) / 2f;  //获取起始x坐标
        float y = (getMeasuredHeight() + textHeight) / 2f;  //获取起始y坐标

        canvas.drawText(mProgressText, x, y, mTextPaint);
    }

    /**
     * 绘制白色字
     */
    private void drawColorProgressText(Canvas canvas) {
        mTextPaint.setColor(Color.WHITE);

        mProgressText = getProgressText();
        mTextPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mTextRect);

        int textWidth = mTextRect.width();
        int textHeight = mTextRect.height();

        float x = (getMeasuredWidth() - textWidth) / 2f;
        float y = (getMeasuredHeight() + textHeight) / 2f;

        //探测当前文本所占区域
        float currProgressWidth = getProgressWidth();

        // Nothing is drawn while the fill ends before the text starts; after that, the clip shows
        // white text only up to the fill edge, so a 120 px fill over text starting at 100 px
        // whitens the first 20 px.
        if (currProgressWidth > x) {
            canvas.save();
            canvas.clipRect(0, 0, currProgressWidth, getMeasuredHeight());
            canvas.drawText(mProgressText, x, y, mTextPaint);
            canvas.restore();
        }
    }

    protected String getProgressText() {
        StringBuilder builder = new StringBuilder();

        // The ratio is computed in float: 50 of 100 gives 0.5, shown as the in-progress label plus
        // 50.0%, and any ratio of 1 or more shows the completion label.
        float progress = mValue / (float) mMaxValue;

        if (progress < 1.0f) {  //显示进度百分比
            builder.append("正在下载...");
            builder.append(progress * 100 + "%");
        } else {  //进度达到最大值
            builder.append("下载完成");
        }

        return builder.toString();
    }

    protected float getProgressWidth() {
        // The fill width scales the measured width by the same ratio; for example, 50 of 100 on a
        // 300 px bar gives 150 px.
        return (mValue / (float) mMaxValue) * getMeasuredWidth();
    }

    public void setProgress(int progress) {
        this.mValue = progress;
        invalidate();
    }

    public int getMax() {
        return mMaxValue;
    }

}
