/*
 * AnimationDrawable that copies every frame and duration of a given animation, plays them once,
 * and posts a main-thread callback timed to the sum of the frame durations.
 */
package com.lorvazo.core.plug.anim;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the frames of another AnimationDrawable once and calls onAnimationFinish when the last
 * frame's time is up. stop() before that cancels the call.
 */
public abstract class FrameAnimationDrawable extends AnimationDrawable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            onAnimationFinish();
        }
    };
    /**
     * The sum of all frame durations in ms; for example, three frames of 100 ms give 300.
     */
    private int mTotalDuration;

    public FrameAnimationDrawable(AnimationDrawable source) {
        for (int i = 0; i < source.getNumberOfFrames(); i++) {
            addFrame(source.getFrame(i), source.getDuration(i));
            mTotalDuration += source.getDuration(i);
        }
        setOneShot(true);
    }

    @Override
    public void start() {
        // A start call while the frames are running neither restarts them nor moves the pending
        // callback.
        if (isRunning()) {
            return;
        }
        super.start();
        // Any earlier callback is removed first, so at most one finish call is pending.
        mHandler.removeCallbacks(mFinish);
        mHandler.postDelayed(mFinish, mTotalDuration);
    }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mFinish);
        super.stop();
    }

    public abstract void onAnimationFinish();
}
