/*
 * A tap-to-record View that drives an AudioManager and reports to an AudioRecordListener.
 * startRecord() asks the manager to prepare and switches to the stop icon. The wellPrepared()
 * callback posts MSG_AUDIO_PREPARED, whose handler marks recording and starts a timer thread. That
 * thread posts a tick every 100 ms, and the handler adds 0.1 to mTime, reports progress and warns
 * near the limit; a tick past mMaxRecordTime ends the take. stopRecord(), cancelRecord() and the
 * timeout path all end in reset().
 */
package com.lorvazo.core.plug.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.niu.R;

public class AudioRecordView extends View implements AudioManager.AudioStageListener {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECORDING = 2;
    private int mCurrentState = STATE_NORMAL;// 当前的状态

    /**
     * Set true only when MSG_AUDIO_PREPARED is handled, not by startRecord(); it is volatile
     * because the timer thread reads it on every loop.
     */
    private volatile boolean isRecording = false;// 已经开始录音
    private AudioManager mAudioManager;

    /**
     * Grows by 0.1 on each 100 ms timer tick, so it counts roughly elapsed seconds. Only the main
     * thread changes it.
     */
    private volatile float mTime = 0.0f;
    /**
     * The timer thread of the recording in progress; reset() lets it go, so a timer left from an
     * earlier recording ends and its ticks are dropped.
     */
    private volatile Thread mTimer;
    private boolean isOverTime = false;

    private int mMaxRecordTime = 60;//最大录音时间
    private int mRemainedTime = 10;//剩余时间多少秒震动提示


    private static final int MSG_AUDIO_PREPARED = 0x110;// 准备完毕
    private static final int MSG_AUDIO_CHANGE = 0x111;// 录音时间变化
    private static final int MSG_AUDIO_OUT = 0x114;// 超出时间

    private AudioRecordListener mAudioRecordListener;
    /**
     * Set by startRecord() and cleared by reset(). stopRecord() and cancelRecord() do nothing
     * while it is false, so a second stop or cancel after a take has ended is ignored.
     */
    private boolean mReady;

    /**
     * 获得当前录制时间
     *
     * @return 时间
     */
    public float getRecordingTime() {
        return mTime;
    }

    /**
     * 获得最大的录音时间
     *
     * @return 时间
     */
    public int getMaxRecordTime() {
        return mMaxRecordTime;
    }

    /**
     * 是否正在录音
     *
     * @return true,表示正在录音中。false反之
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * onChanging receives (int) mTime, the elapsed whole seconds (3 at 3.7). onFinished and
     * onCanceled get mTime read before reset() zeroes it.
     */
    public interface AudioRecordListener {

        void onFinished(float second, String path);

        void changeState(int currentState);

        void onChanging(int remainedTime);

        void onCanceled(float mTime);
    }

    // 录音计时的线程
    private Runnable mRecordingRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends when reset() clears isRecording and mTimer, when a later recording's timer
            // takes over, or after posting MSG_AUDIO_OUT. The limit
            // check is strictly greater, so with a 60 s maximum a tick past 60 is needed.
            while (isRecording && mTimer == Thread.currentThread()) {
                try {
                    if (mTime > mMaxRecordTime) {
                        // The sending thread goes into msg.obj so that the handler can drop
                        // messages from a timer that is no longer mTimer.
                        mStateHandler.obtainMessage(MSG_AUDIO_OUT, Thread.currentThread()).sendToTarget();
                        break;
                    }
                    // The sleep comes before the post, so the first tick arrives about 100 ms
                    // after start. An interrupt skips that tick, and the loop checks its condition
                    // again.
                    Thread.sleep(100);
                    mStateHandler.obtainMessage(MSG_AUDIO_CHANGE, Thread.currentThread()).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mStateHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // MSG_AUDIO_PREPARED always passes. A tick or a timeout passes only when it was sent
            // by the current mTimer, so once reset() nulls mTimer, every message from an old
            // thread is dropped.
            if (msg.what != MSG_AUDIO_PREPARED && msg.obj != mTimer) return;
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:// 开始录音
                    // isRecording and mTimer are set before start() because the new thread's loop
                    // exits unless both hold. A second prepared message replaces mTimer, and the
                    // earlier thread exits at its next check.
                    isRecording = true;
                    mTimer = new Thread(mRecordingRunnable);
                    mTimer.start();
                    break;
                case MSG_AUDIO_CHANGE:
                    // 更新录音时间
                    mTime += 0.1f;
                    updateRecordingTime();
                    break;
                case MSG_AUDIO_OUT:
                    isOverTime = true;
                    // Release and onFinished come before reset(), because reset() zeroes mTime and
                    // clears the state.
                    mAudioManager.release();
                    if (mAudioRecordListener != null) {
                        mAudioRecordListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                    reset();
                    break;
            }
        }
    };

    // 设置音频文件的存储路径
    public void setAudioDir(String audioDir) {
        if (mAudioManager != null) {
            mAudioManager.setDirString(audioDir);
        }
    }

    // 设置音频的类型
    public void setAudioType(String audioType) {
        if (mAudioManager != null) {
            mAudioManager.setAudioType(audioType);
        }
    }

    Context mContext;

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mAudioManager = AudioManager.getInstance(FileUtil.sdFilesRootPath + "/audio");
        mAudioManager.setOnAudioStageListener(this);
    }


    public AudioRecordView(Context context) {
        this(context, null);
    }

    /**
     * 最大时间
     */
    public void setMaxRecordTime(int mMaxRecordTime) {
        this.mMaxRecordTime = mMaxRecordTime;
    }

    private void updateRecordingTime() {
        if (mAudioRecordListener != null) {
            mAudioRecordListener.onChanging((int) mTime);
        }

        float timewait = mMaxRecordTime - mTime;
        // With the defaults (60 s limit, 10 s warning), at mTime of about 50.1 the value of
        // timewait is 9.9, which casts to 9; that is below 10, so the device vibrates and a toast
        // shows 9 seconds left. isShcok limits this to one warning per take.
        if ((int) timewait < mRemainedTime && isShcok == false) {
            isShcok = true;
            doShock();
            ToastUtil.showShort("还可以说" + (int) timewait + "秒");
        }
    }

    private Vibrator vibrator;
    boolean isShcok;

    private void doShock() {
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        vibrator.vibrate(pattern, -1);
    }

    @Override
    public void wellPrepared() {
        // Posting through mStateHandler makes the flags, the timer thread and mTime all change on
        // the thread that built the view.
        mStateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }


    public void startRecord() {
        if (mAudioManager == null) return;
        mReady = true;
        // Preparation is reported later through wellPrepared(). Until then isRecording stays
        // false, so a stop in that window counts as too short.
        mAudioManager.prepareAudio();
        changeState(STATE_RECORDING);
    }

    public void stopRecord() {
        if (!mReady) return;

        if (!isRecording || mTime < 0.8f) {// 没有触发message，还没开始录音
            // Below 0.8 (about eight ticks), the take is discarded through cancelRecord(), which
            // also calls onCanceled.
            cancelRecord();
            ToastUtil.showShort("录音时间过短");
        } else if (mCurrentState == STATE_RECORDING) {// 正在录音
            // isOverTime is true only inside the MSG_AUDIO_OUT handler. Once that handler
            // finishes, reset() has cleared mReady, so a later stopRecord() returns at its first
            // check.
            if (!isOverTime) {
                mAudioManager.release();
                if (mAudioRecordListener != null) {
                    mAudioRecordListener.onFinished(mTime,
                            mAudioManager.getCurrentFilePath());
                }
                reset();
            }
        }
    }

    public void cancelRecord() {
        if (!mReady) return;
        mAudioManager.cancel();
        if (mAudioRecordListener != null) {
            mAudioRecordListener.onCanceled(mTime);
        }
        reset();
    }

    public void reset() {
        // Clearing isRecording and mTimer ends the timer loop at its next check.
        isRecording = false;
        mTimer = null;
        // changeState() acts only on a real change, so a reset() while the view is already idle
        // sends no extra changeState callback.
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0.0f;
        isOverTime = false;
        isShcok = false;
    }

    /**
     * 改变当前的状态
     *
     * @param state 状态
     */
    private void changeState(int state) {
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (mCurrentState) {
                case STATE_NORMAL:
                    setBackgroundResource(R.mipmap.ic_audio_record);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.mipmap.ic_audio_stop);
                    break;
            }
            if (mAudioRecordListener != null) {
                mAudioRecordListener.changeState(mCurrentState);
            }
        }
    }

    // 设置录音的监听状态
    public void setAudioRecordListener(AudioRecordListener audioRecordListener) {
        mAudioRecordListener = audioRecordListener;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
