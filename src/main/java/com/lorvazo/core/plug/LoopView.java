package com.lorvazo.core.plug;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Wheel picker over JSONObject rows. Each row shows its DATA_NAME value; the row in the middle is
 * the selected one. Dragging moves the rows, and on release the wheel settles on a row and tells
 * the listener if the selection changed.
 */
public class LoopView extends View {

    /**
     * Keys of the code and the shown name in every row. Callers set them before using the
     * dialogs, and getDataInstance writes rows with them.
     */
    public static String DATA_CODE = "code";
    public static String DATA_NAME = "name";

    /**
     * Distance between two rows, as a multiple of the smallest text size.
     */
    private static final float ROW_SPACING = 2.8f;
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 120;

    protected boolean isInit;
    protected List<JSONObject> mDataList = new ArrayList<>();
    protected float mMaxTextSize;
    protected float mMinTextSize;
    protected int mViewWidth;
    protected int mViewHeight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentSelected;
    private int mDownSelected;
    private float mMoveLen;
    private float mLastY;
    private boolean mCanScroll = true;
    private boolean mIsLoop = true;
    private ValueAnimator mAnimator;
    private onSelectListener mSelectListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(UIUtil.getColor(R.color.text_black));
    }

    /**
     * Replaces the rows (null clears them) and selects the first one. The wheel can be dragged
     * again once it holds more than one row (AreaView turns dragging off while it loads).
     */
    public void setData(List<JSONObject> list) {
        mDataList = list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
        mCanScroll = mDataList.size() > 1;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /**
     * Whether the first row follows the last one when dragging.
     */
    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
        invalidate();
    }

    /**
     * The row in the middle, or null without rows.
     */
    public JSONObject getSelected() {
        return mDataList.isEmpty() ? null : mDataList.get(mCurrentSelected);
    }

    /**
     * Selects a row by index without telling the listener. An index out of range is ignored.
     */
    public void setSelected(int position) {
        if (position >= 0 && position < mDataList.size()) {
            mCurrentSelected = position;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * Selects the row whose DATA_CODE reads the same as the given row's (2020 and "2020" match).
     * Null, or a code no row has, leaves the selection unchanged.
     */
    public void setSelected(JSONObject selected) {
        if (selected == null) {
            return;
        }
        String code = JsonUtil.getString(selected, DATA_CODE);
        for (int i = 0; i < mDataList.size(); i++) {
            if (JsonUtil.getString(mDataList.get(i), DATA_CODE).equals(code)) {
                setSelected(i);
                return;
            }
        }
    }

    public JSONObject getDataInstance(Object code, String name) {
        JSONObject object = new JSONObject();
        JsonUtil.put(object, DATA_CODE, code);
        JsonUtil.put(object, DATA_NAME, name);
        return object;
    }

    /**
     * Tells the listener the selected row, as after a drag. Does nothing without rows.
     */
    public void performSelect() {
        JSONObject selected = getSelected();
        if (mSelectListener != null && selected != null) {
            mSelectListener.onSelect(selected);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        measureTextSize();
        isInit = true;
        invalidate();
    }

    /**
     * Sets the text sizes of the middle row and of the rows furthest from it.
     */
    protected void measureTextSize() {
        mMaxTextSize = mViewHeight / 7f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        startDraw(canvas);
    }

    protected void startDraw(Canvas canvas) {
        if (isInit) {
            drawData(canvas);
        }
    }

    protected void drawData(Canvas canvas) {
        int size = mDataList.size();
        float spacing = ROW_SPACING * mMinTextSize;
        if (size == 0 || spacing <= 0) {
            return;
        }
        int rows = (int) (mViewHeight / 2f / spacing) + 1;
        int up = Math.min(rows, mIsLoop ? (size - 1) / 2 : mCurrentSelected);
        int down = Math.min(rows, mIsLoop ? size / 2 : size - 1 - mCurrentSelected);
        for (int k = -up; k <= down; k++) {
            int index = ((mCurrentSelected + k) % size + size) % size;
            drawRow(canvas, mDataList.get(index), k * spacing + mMoveLen);
        }
    }

    private void drawRow(Canvas canvas, JSONObject row, float offset) {
        // Size and opacity fall off along a parabola with the distance from the middle.
        float scale = Math.max(0f, 1 - (float) Math.pow(offset / (mViewHeight / 4f), 2));
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = mViewHeight / 2f + offset - (fm.top + fm.bottom) / 2f;
        canvas.drawText(JsonUtil.getString(row, DATA_NAME), mViewWidth / 2f, baseline, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanScroll || mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownSelected = mCurrentSelected;
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getY() - mLastY);
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * Moves the rows by dy; each half row passed makes the next row the selected one. Without
     * looping the first and last rows stop the wheel.
     */
    private void move(float dy) {
        int size = mDataList.size();
        float spacing = ROW_SPACING * mMinTextSize;
        if (spacing <= 0) {
            return;
        }
        mMoveLen += dy;
        while (mMoveLen > spacing / 2) {
            if (!mIsLoop && mCurrentSelected == 0) {
                mMoveLen = spacing / 2;
                break;
            }
            mCurrentSelected = (mCurrentSelected - 1 + size) % size;
            mMoveLen -= spacing;
        }
        while (mMoveLen < -spacing / 2) {
            if (!mIsLoop && mCurrentSelected == size - 1) {
                mMoveLen = -spacing / 2;
                break;
            }
            mCurrentSelected = (mCurrentSelected + 1) % size;
            mMoveLen += spacing;
        }
    }

    /**
     * Slides the selected row back to the middle, then reports it if it changed in this drag.
     */
    private void settle() {
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMoveLen = 0;
                if (mCurrentSelected != mDownSelected) {
                    mDownSelected = mCurrentSelected;
                    performSelect();
                }
            }
        });
        mAnimator.start();
    }

    public interface onSelectListener {
        void onSelect(JSONObject selected);
    }
}
