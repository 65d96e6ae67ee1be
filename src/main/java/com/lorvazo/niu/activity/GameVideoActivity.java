/*
 * Plays one video full-screen in landscape with the status bar hidden, taking the URL and poster
 * image from the launching intent's extras. The URL goes through the application's proxy before
 * setUp, and playback starts right away. Pausing releases all players, and onResume clicks the
 * start button again to restart playback.
 */
package com.lorvazo.niu.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import butterknife.BindView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorvazo.core.base.BaseActivity;
import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.plug.XJzvdStd;
import com.lorvazo.core.plug.XJzvdStdAutoCompleteAfterFullscreen;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.niu.R;
import com.gyf.immersionbar.BarHide;

public class GameVideoActivity extends BaseActivity {

    @BindView(R.id.video_player)
    XJzvdStdAutoCompleteAfterFullscreen mPlayer;

    private String mVideoUrl;

    private String mThumbImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_video;
    }

    @Override
    protected void initView() {
        /***
         * 隐藏状态栏
         */
        getStatusBarConfig().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    protected void initData() {
        /***
         * 获取参数
         */
        Bundle bundle = getIntent().getExtras();

        /***
         * video初始化
         */
        XJzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mVideoUrl = StringUtil.toString(bundle.getString("sceneVideo"));
        mThumbImage = StringUtil.toString(bundle.getString("videoImage"));
        // FULLSCREEN_ORIENTATION, set just above, is a static field, so landscape applies to this
        // player and stays set for later ones.
        mPlayer.setUp(BaseApplication.getProxy().getProxyUrl(mVideoUrl), "", Jzvd.SCREEN_FULLSCREEN);
        GlideUtil.load(this, mThumbImage, mPlayer.posterImageView);

        mPlayer.startVideo();
    }

    @Override
    protected void onResume() {
        // The restart is checked before super.onResume() runs and only when mIsActive is false. It
        // also needs a non-empty URL and a bound player, because onPause released every video.
        if (!mIsActive) {
            /***
             * 恢复播放
             */
            if (StringUtil.notEmpty(mVideoUrl) && mPlayer != null) {
                mPlayer.startButton.performClick();
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.releaseAllVideos();
    }
}
