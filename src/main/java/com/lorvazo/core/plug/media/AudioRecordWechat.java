/*
 * A hold-to-talk button that records through AudioManager and shows progress in an
 * AudioRecordWechatDialogManager. prepareAudio() starts preparation, and wellPrepared() posts
 * MSG_AUDIO_PREPARED, whose handler shows the recording dialog and starts a timer thread that
 * posts a tick every 100 ms. Each tick adds 0.1 to mTime, updates the remaining-time tip and the
 * voice level; a tick past mMaxRecordTime ends the take. Dragging outside the button switches to
 * the cancel state. Lifting the finger finishes the take, discards it, or shows the too-short tip,
 * and reset() then returns everything to idle.
 */
package com.lorvazo.core.plug.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.lorvazo.core.util.FileUtil;
import com.lorvazo.niu.R;

/**
 * 按住说话的录音按钮
 */

public class AudioRecordWechat extends AppCompatButton implements AudioManager.AudioStageListener {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /**
     * Pixels a finger may move above or below the button before wantToCancel() reports true; the
     * horizontal check allows no such margin.
     */
    private static final int DISTANCE_Y_CANCEL = 50;// 手指上滑，取消录音距离

    private AudioRecordWechatDialogManager mDialogManager;

    private int mCurrentState = STATE_NORMAL;// 当前的状态

    private volatile boolean isRecording = false;// 已经开始录音
    private AudioManager mAudioManager;

    // Only the main thread changes mTime; mTimer is the timer of the recording in progress, so a
    // timer left from an earlier recording ends and its ticks are dropped.
    private volatile float mTime = 0.0f;
    private volatile Thread mTimer;
    private boolean isOverTime = false;

    private int mMaxRecordTime = 60;//最大录音时间
    private int mRemainedTime = 10;//剩余时间多少秒震动提示
    /**
     * While this is false, prepareAudio() returns at once and no recording starts.
     */
    private boolean mHasRecordPromission = true;

    public interface AudioFinishRecorderListener {
        void onFinished(float second, String path);
    }

    private static final int MSG_AUDIO_PREPARED = 0x110;// 准备完毕
    private static final int MSG_VOICE_CHANGE = 0x111;// 改变录音大小
    private static final int MSG_DIALOG_DIMISS = 0x112;// 取消dialog显示
    private static final int MSG_VOICE_STOP = 4;// 超出时间

    private AudioFinishRecorderListener mListener;
    /**
     * Set by prepareAudio() and cleared by reset(); while it is false, handleUpAndCancel() only
     * resets.
     */
    private boolean mReady;

    // 录音计时的线程
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording && mTimer == Thread.currentThread()) {
                try {
                    if (mTime > mMaxRecordTime) {
                        mStateHandler.obtainMessage(MSG_VOICE_STOP, Thread.currentThread()).sendToTarget();
                        break;
                    }
                    Thread.sleep(100);
                    mStateHandler.obtainMessage(MSG_VOICE_CHANGE, Thread.currentThread()).sendToTarget();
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
            // Only ticks and timeouts are checked against mTimer, so messages from an old thread
            // are dropped after reset(). Prepared and dismiss messages always pass.
            if ((msg.what == MSG_VOICE_CHANGE || msg.what == MSG_VOICE_STOP) && msg.obj != mTimer) return;
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:// 开始录音
                    // The dialog appears only once preparation is reported, not when prepareAudio
                    // is called. A too-short tip still waiting for its dismissal goes first.
                    mStateHandler.removeMessages(MSG_DIALOG_DIMISS);
                    mDialogManager.dimissDialog();
                    mDialogManager.showRecordingDialog();
                    // isRecording and mTimer are set before start() because the thread's loop
                    // exits unless both hold.
                    isRecording = true;
                    mTimer = new Thread(mGetVoiceLevelRunnable);
                    mTimer.start();
                    break;
                case MSG_VOICE_CHANGE:
                    // 改变音量
                    mTime += 0.1f;
                    showRemainedTime();
                    mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7));
                    break;
                case MSG_VOICE_STOP:
                    isOverTime = true;
                    mDialogManager.dimissDialog();
                    // Release and onFinished come before reset(), which zeroes mTime.
                    mAudioManager.release();
                    if (mListener != null) {
                        mListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                    }
                    reset();
                    break;
                case MSG_DIALOG_DIMISS:
                    mDialogManager.dimissDialog();
                    break;
            }
        }
    };

    public boolean isHasRecordPromission() {
        return mHasRecordPromission;
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        mHasRecordPromission = hasRecordPromission;
    }

    Context mContext;

    public AudioRecordWechat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mDialogManager = new AudioRecordWechatDialogManager(getContext());

        mAudioManager = AudioManager.getInstance(FileUtil.sdFilesRootPath + "/audio");
        mAudioManager.setOnAudioStageListener(this);
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    public AudioRecordWechat(Context context) {
        this(context, null);
    }

    public void prepareAudio() {
        if (!isHasRecordPromission()) return;
        if (mAudioManager == null) return;
        mReady = true;
        mAudioManager.prepareAudio();
        // The pressed background appears now, but the recording dialog waits for
        // MSG_AUDIO_PREPARED, which is why changeState() checks isRecording.
        changeState(STATE_RECORDING);
    }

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


    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    private void showRemainedTime() {
        float timewait = mMaxRecordTime - mTime;
        // Example with the defaults: at mTime 55.3, timewait is 4.7, which casts to 4, so the tip
        // says 4 seconds. The vibration happens once, but the tip text is rewritten on every tick
        // from about 50.1 s on.
        if ((int) timewait < mRemainedTime) {
            if (!isShcok) {
                isShcok = true;
                doShock();
            }
            mDialogManager.getTipsTxt().setText("还可以说" + (int) timewait + "秒  ");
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
        mStateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Pressing does not start recording; only prepareAudio() does that.
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are ignored until MSG_AUDIO_PREPARED has set isRecording, and again once
                // reset() clears it.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else if (!isOverTime) {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // When the release is fully handled (a return of false), the case falls through to
                // ACTION_CANCEL and the method runs again. By then reset() has cleared mReady, so
                // the second run only resets.
                if (handleUpAndCancel(event)) break;
            case MotionEvent.ACTION_CANCEL:
                handleUpAndCancel(event);
                break;
        }
        // The superclass still receives every event, so the button's own press and click handling
        // keeps running.
        return super.onTouchEvent(event);
    }

    private boolean handleUpAndCancel(MotionEvent event) {
        // After a timeout, MSG_VOICE_STOP has already called reset(), so a later release lands
        // here and only resets.
        if (!mReady) {
            reset();
            return true;
        }

        if (!isRecording || mTime < 0.8f) {// 没有触发message，还没开始录音
            // A take that is unprepared or under 0.8 (about eight ticks) is discarded. The
            // too-short tip stays for 1300 ms until MSG_DIALOG_DIMISS closes it, unless a new
            // prepared message removes that dismissal first.
            mDialogManager.tooShort();
            mAudioManager.cancel();
            mStateHandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
        } else if (mCurrentState == STATE_RECORDING) {// 正在录音
            if (isOverTime) {
                return true;
            }
            mDialogManager.dimissDialog();
            mAudioManager.release();
            if (mListener != null) {
                mListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
            }
        } else if (mCurrentState == STATE_WANT_TO_CANCEL) {// 想要取消
            // Releasing in the cancel state discards the file instead of delivering it to the
            // listener.
            mAudioManager.cancel();
            mDialogManager.dimissDialog();
        }
        reset();
        return false;
    }

    private void reset() {
        isRecording = false;
        mTimer = null;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0.0f;
        isOverTime = false;
        isShcok = false;
    }

    /**
     * 上下滑动，取消发送语音
     */
    private boolean wantToCancel(int x, int y) {
        // Example with a 200×120 button: y = -60, y = 175 or x = 210 counts as cancel, but y = -40
        // does not.
        return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    /**
     * 改变当前的状态
     *
     * @param state 状态
     */
    private void changeState(int state) {
        // Only a real change does anything, so repeated move events do not resend wantToCancel()
        // or recording() to the dialog.
        if (mCurrentState != state) {
            mCurrentState = state;
            switch (mCurrentState) {
                case STATE_NORMAL:
                    setBackgroundResource(R.mipmap.ic_wechat_record);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.mipmap.ic_wechat_record_pressed);
                    // Skipped before preparation, because prepareAudio() switches the state before
                    // the dialog is shown.
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.mipmap.ic_wechat_record_pressed);
                    mDialogManager.wantToCancel();
                    break;
            }
        }
    }

    public int getMaxRecordTime() {
        return mMaxRecordTime;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
