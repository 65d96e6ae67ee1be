/*
 * Touch listener that tells a short tap from a long press. On down it schedules a Timer that waits
 * mDelay milliseconds (200 by default), moves to the UI thread, and fires the long-click callback
 * if the finger is still within 10 dp of the down point on both axes. After a long press has
 * fired, moves report the offset from the down point and the release reports the end of the long
 * press; any release without a long press counts as a short click. onTouch returns true for every
 * action, so the view consumes the whole gesture.
 */
package com.lorvazo.core.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lorvazo.core.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class OnLongClickListener implements View.OnTouchListener {

    private long mDelay;
    private boolean mLongClick;
    private Timer mTimer;
    private int mDownX, mDownY, mX, mY;

    public OnLongClickListener() {
        this(200);
    }

    public OnLongClickListener(long delay) {
        this.mDelay = delay;
    }

    public abstract void onLongClickListener();

    public abstract void onLongMoveListener(int x, int y);

    public abstract void onLongUpListener();

    public abstract void onShortClickListener();

    @Override
    public boolean onTouch(final View view, MotionEvent event) {

        // The coordinates go into fields so the delayed check reads the latest position from the
        // moves, not the position at ACTION_DOWN.
        mX = (int) event.getX();
        mY = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mDownX = mX;
                mDownY = mY;
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                            public void run() {
                                int mWidth = Math.abs(mX - mDownX);
                                int mHeight = Math.abs(mY - mDownY);
                                // Drift up to the converted 10 dp on each axis still counts as
                                // holding still; for example, moving 12 px right and 40 px down
                                // passes only if the converted slop is at least 40 px.
                                int distance = PhoneUtil.dip2px(10);
                                if (mWidth <= distance && mHeight <= distance) {
                                    mLongClick = true;
                                    onLongClickListener();
                                    // Nulling mTimer after the long press fires means a later
                                    // ACTION_UP does not cancel a timer that has already run.
                                    mTimer = null;
                                } else {
                                    mLongClick = false;
                                }
                            }
                        });
                    }

                }, mDelay);
                break;

            case MotionEvent.ACTION_UP:

                // Cancelling here stops a pending long-press check, so a quick tap never fires the
                // long click.
                if (mTimer != null) {
                    mTimer.cancel();
                }

                if (mLongClick) {
                    mLongClick = false;
                    onLongUpListener();
                } else {
                    onShortClickListener();
                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (mLongClick) {
                    // Offsets are measured from the down point, not from the previous move; for
                    // example, down at (50,80) and now at (70,60) reports (20,-20).
                    int movedX = mX - mDownX;
                    int movedY = mY - mDownY;
                    onLongMoveListener(movedX, movedY);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // A parent that takes over the gesture also ends a pending long-press check.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mLongClick = false;
                break;

            default:
                break;

        }

        return true;
    }

}
