/*
 * Text view that, on a click accepted by its ClickListener (or with no listener set), disables
 * itself and counts down mTotalSecond seconds, showing the remaining count with a unit. When the
 * count ends it restores its earlier text and re-enables. run is posted to the view's queue and
 * reposts itself every second; detaching removes it and reattaching resumes it. resetState sets
 * mFlag, which ends the countdown at the next tick.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class CountDownView extends AppCompatTextView implements Runnable {

    private boolean mFlag;
    private ClickListener mClickListener;
    private CharSequence mRecordText;
    private int mTotalSecond = 60;
    private int mCurrentSecond;
    private String mTimeUnit = "S";

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTotalTime(int second) {
        mTotalSecond = second;
    }

    public void resetState() {
        mFlag = true;
    }

    public void setTimeUnit(String timeUnit) {
        mTimeUnit = timeUnit;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setClickable(true);
        // A countdown cut off by a detach goes on from where it stopped.
        if (mCurrentSecond > 0) {
            post(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performClick() {
        final boolean processing = super.performClick();
        //无监听或校验通过时开始倒计时
        if (mClickListener == null || mClickListener.onClickCheck()) {
            // The current text is saved before the countdown overwrites it, so it can be restored
            // at the end.
            mRecordText = getText();
            setEnabled(false);
            mCurrentSecond = mTotalSecond;
            // A resetState made while no countdown ran must not stop this one.
            mFlag = false;
            post(this);
            if (mClickListener != null) {
                mClickListener.onClickSubmit();
            }
        }
        return processing;
    }

    @Override
    public void run() {
        // A count of zero or a reset request ends the countdown and clears both values, ready for
        // the next click; for example, with 3 seconds the text shows 2, 1 and 0, then the saved
        // text one second later.
        if (mCurrentSecond == 0 || mFlag) {
            setText(mRecordText);
            setEnabled(true);
            mFlag = false;
            mCurrentSecond = 0;
        } else {
            mCurrentSecond--;
            setText(mCurrentSecond + " " + mTimeUnit);
            postDelayed(this, 1000);
        }
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public interface ClickListener {
        boolean onClickCheck();

        void onClickSubmit();
    }
}
