/*
 * Extends the web-view activity to hold up to three game video URLs and a poster image passed in
 * by the caller. It hides the title bar and opens a chosen video in GameVideoActivity. Player
 * cleanup follows the lifecycle: pause and destroy release all Jzvd videos, and back presses go to
 * the player first.
 */
package com.lorvazo.niu.activity;

import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;

public class GameActivity extends X5WebActivity {

    private String mGameVideo1;

    private String mGameVideo2;

    private String mGameVideo3;

    private String mVideoImage;

    @Override
    protected void initView() {
        super.initView();

        /***
         * 获取传递参数
         */
        Bundle bundle = getIntent().getExtras();
        // Without extras, every video field stays null.
        if (bundle != null) {
            mGameVideo1 = bundle.getString("gameVideo1");
            mGameVideo2 = bundle.getString("gameVideo2");
            mGameVideo3 = bundle.getString("gameVideo3");
            mVideoImage = bundle.getString("videoImage");
        }

        getTitleBar().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when a player used the back press, for example to leave
        // fullscreen, so the activity closes only when no player handled it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }

    /**
     * Position 1, 2 or 3 picks the matching URL; any other value leaves url as "" and shows the
     * toast instead of opening the player. For example, position 2 sends mGameVideo2 as
     * "sceneVideo" along with the shared poster.
     */
    public void openVideo(final int position) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        UIUtil.post(new Runnable() {
            public void run() {
                String url = "";
                if (position == 1) {
                    url = mGameVideo1;
                }
                if (position == 2) {
                    url = mGameVideo2;
                }
                if (position == 3) {
                    url = mGameVideo3;
                }

                if (StringUtil.notEmpty(url)) {
                    /***
                     * 页面跳转
                     */
                    Bundle bundle = new Bundle();
                    bundle.putString("videoImage", mVideoImage);
                    bundle.putString("sceneVideo", url);
                    UIUtil.startActivity(GameVideoActivity.class, bundle);
                } else {
                    ToastUtil.showShort("视频地址不能空");
                }
            }
        });
    }
}
