/*
 * Drives a recording dialog through its states. showRecordingDialog builds and shows it.
 * recording, wantToCancel and tooShort swap the tip text and show or hide the level bar,
 * updateVoiceLevel moves the bar, and dimissDialog closes it. Each of these state methods checks
 * isShowing first, so a call made before the dialog is shown or after it is dismissed does
 * nothing.
 */
package com.lorvazo.core.plug.media;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvazo.niu.R;

/**
 * The dialog shown while the press-and-hold button records: the voice level and a tip that
 * changes with the state.
 */
public class AudioRecordWechatDialogManager {

    private final Context mContext;
    private Dialog mDialog;
    private ProgressBar mLevelView;
    private TextView mTipsView;

    public AudioRecordWechatDialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        // A new dialog is built on each call, and the two views are looked up again so they belong
        // to the dialog about to be shown.
        mDialog = new Dialog(mContext, R.style.BaseDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_audio_record_wechat);
        mLevelView = mDialog.findViewById(R.id.pb_voice_level);
        mTipsView = mDialog.findViewById(R.id.tv_record_tips);
        recording();
        mDialog.show();
    }

    public void recording() {
        if (isShowing()) {
            mLevelView.setVisibility(View.VISIBLE);
            mTipsView.setText("手指上滑，取消发送");
        }
    }

    public void wantToCancel() {
        if (isShowing()) {
            mLevelView.setVisibility(View.INVISIBLE);
            mTipsView.setText("松开手指，取消发送");
        }
    }

    public void tooShort() {
        if (isShowing()) {
            mLevelView.setVisibility(View.INVISIBLE);
            mTipsView.setText("录音时间过短");
        }
    }

    public void dimissDialog() {
        if (isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so later state calls do
        // nothing until showRecordingDialog runs again.
        mDialog = null;
    }

    /**
     * @param level 1 to 7
     */
    public void updateVoiceLevel(int level) {
        if (isShowing()) {
            mLevelView.setProgress(level);
        }
    }

    public TextView getTipsTxt() {
        return mTipsView;
    }

    /**
     * Both checks are needed. The field is null before the first show and after dismissal, and a
     * dialog closed by a back press still sits in the field but is no longer showing.
     */
    private boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
