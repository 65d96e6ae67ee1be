package com.lorvazo.core.plug;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.WindowManager;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.lorvazo.core.util.UIUtil;

/**
 * 说明： 视频播放完全屏并播放完成返回
 */
public class XJzvdStdAutoCompleteAfterFullscreen extends JzvdStd {

    public XJzvdStdAutoCompleteAfterFullscreen(Context context) {
        super(context);
    }

    public XJzvdStdAutoCompleteAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void startVideo() {
        // In fullscreen the surface, audio focus, keep-screen-on flag and preparing state are set
        // up here before the base startVideo also runs.
        if (screen == SCREEN_FULLSCREEN) {
            JZMediaInterface.SAVED_SURFACE = null;
            addTextureView();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Transient focus is requested on the music stream for the playback.
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            onStatePreparing();
            super.startVideo();
        } else {
            super.startVideo();
        }
    }


    @Override
    public void onCompletion() {
        if (screen == SCREEN_FULLSCREEN) {
            // In fullscreen, completion only switches to the auto-complete state and skips the base
            // handling.
            onStateAutoComplete();
        } else {
            super.onCompletion();
        }
    }

    @Override
    protected void clickBack() {
        // Back closes the activity through UIUtil instead of the player's own back handling.
        UIUtil.closeActivity();
    }
}
