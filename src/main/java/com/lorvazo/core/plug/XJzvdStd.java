/*
 * A JzvdStd video player with its own layout that forwards seek bar progress to an optional
 * listener. On back press it first reapplies a display type stored as the fullscreen button's tag.
 * Its background is copied from the poster image at init, and fullscreen setups hide the back
 * button.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.niu.R;

/**
 * 说明： 视频播放器
 */
public class XJzvdStd extends JzvdStd {

    private XJzvdStd.JzvdProgressListener mJzvdProgressListener;

    public XJzvdStd(Context context) {
        super(context);
    }

    public XJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after the base init, so the poster view exists when its background is copied onto
        // the player.
        setBackground(this.posterImageView.getBackground());
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // In fullscreen the back button is hidden after the base setup has shown its controls.
        if (screen == SCREEN_FULLSCREEN) {
            backButton.setVisibility(GONE);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if(mJzvdProgressListener != null) {
            // Notified for every progress change, user-made or not, after the base handling.
            mJzvdProgressListener.onChangeProgress(progress);
        }
    }

    public boolean onBackPress() {
        if(fullscreenButton.getTag() != null) {
            // The tag is converted with NumberUtil.toInt before being applied. Without a tag the
            // display type stays unchanged.
            this.setVideoImageDisplayType(NumberUtil.toInt(fullscreenButton.getTag()));
        }
        return backPress();
    }

    public void setPlayBackground(int color) {
        // Colours only the poster view. The player's own background, copied in init, is not
        // updated.
        this.posterImageView.setBackgroundColor(color);
    }

    public void setJzvdProgressListener(XJzvdStd.JzvdProgressListener jzvdProgressListener) {
        this.mJzvdProgressListener = jzvdProgressListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.plug_video_player_layout_standard;
    }

    public interface JzvdProgressListener {
        void onChangeProgress(int val);
    }

}
