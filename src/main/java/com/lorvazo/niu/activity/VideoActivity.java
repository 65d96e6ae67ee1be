/*
 * Plays a scene video whose URL, poster, name, id and type arrive as intent extras, usually built
 * by the static startActivity from a scene JSON object. When progress reaches 100, a finish dialog
 * appears, but only while the screen is in portrait and the scene type is not SCENE_TYPE_5. Its
 * button either opens a design creation (SCENE_TYPE_1) or fetches a game and launches GameActivity
 * (SCENE_TYPE_2). The flags mVideoFinish and mPortrait are shared between the progress listener
 * and onConfigurationChanged. Because both call showFinish, a video that ends in landscape
 * fullscreen shows its dialog once the screen returns to portrait. The first dialog shown in the
 * process can also show a one-page guide.
 */
package com.lorvazo.niu.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.plug.XJzvdStd;
import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.GuideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.javascript.GameJavascript;
import com.lorvazo.niu.fragment.FragmentDesign;
import com.lorvazo.niu.fragment.FragmentHome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoActivity extends BaseFullActivity {

    @BindView(R.id.video_player)
    XJzvdStd mPlayer;

    @BindView(R.id.fl_finish)
    FrameLayout mFinishLayout;
    @BindView(R.id.img_close)
    ImageView mCloseView;
    @BindView(R.id.tv_dialog_title)
    StrokeTextView mDialogTitleView;
    @BindView(R.id.tv_submit)
    ImageTextView mSubmitView;

    private String mThumbImage;
    private String mVideoUrl;

    /**
     * This default is kept when no sceneType extra is passed. SCENE_TYPE_5 gets no right-hand
     * action and never shows the finish dialog.
     */
    private int mSceneType = AppConstant.SCENE_TYPE_5;
    private boolean mVideoFinish = false;
    private boolean mPortrait = true;

    @Override
    protected void initView() {

        // The activity needs extras. Without them the getString calls below would run on a null
        // bundle.
        final Bundle bundle = getIntent().getExtras();

        final String sceneName = StringUtil.toString(bundle.getString("sceneName"));
        mSceneType = bundle.getInt("sceneType", mSceneType);

        setCommonTitleBar(sceneName);

        // A SCENE_TYPE_1 scene gets a title bar action that starts design creation with the scene
        // id, a fixed 0L, and the scene name.
        if (mSceneType == AppConstant.SCENE_TYPE_1) {
            setRightText("创作", new RightActionListener() {
                @Override
                public void onRightClick(View view) {
                    FragmentDesign designCenter = new FragmentDesign();
                    designCenter.creation(false, NumberUtil.toLong(bundle.getString("sceneId")), 0L, sceneName);
                }
            });
        }

        // A SCENE_TYPE_2 scene relabels the dialog for playing a game, and its title bar action
        // calls playGame directly.
        if (mSceneType == AppConstant.SCENE_TYPE_2) {
            mSubmitView.getTextView().setText("闯关");
            mDialogTitleView.setText("点击开始闯关吧");
            setRightText("闯关", new RightActionListener() {
                @Override
                public void onRightClick(View view) {
                    VideoActivity.this.playGame();
                }
            });
        }

        mPlayer.setJzvdProgressListener(new XJzvdStd.JzvdProgressListener() {
            @Override
            public void onChangeProgress(int position) {
                // 100 is treated as the end of the video. mVideoFinish stays true afterwards, so
                // later calls to showFinish can still display the dialog.
                if (position >= 100) {
                    mVideoFinish = true;
                    showFinish();
                }
            }
        });

        // 弹窗大小
        Map<String, Integer> map = FileUtil.getBitmapWidthHeight(R.mipmap.bg_confirm_dialog);
        // The keys "width" and "height" must be present, or the unboxing throws.
        int width = map.get("width");
        int height = map.get("height");
        int dialogWidth = PhoneUtil.getScreenWidth() * 7 / 10;
        // The dialog keeps the background bitmap's aspect ratio. For example, with a screen width
        // of 1080 and a bitmap of 600x400, the dialog is 756 wide and 504 high.
        int dialogHeight = (int) (dialogWidth * (height * 1.0d / width * 1.0d));
        // On a pad the dialog uses half the screen width instead of 70%. In the example above that
        // gives 540x360, and the title is pushed down by 15% of the height, which is 54.
        if (PhoneUtil.isPad(this)) {
            dialogWidth = PhoneUtil.getScreenWidth() * 5 / 10;
            dialogHeight = (int) (dialogWidth * (height * 1.0d / width * 1.0d));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tv_dialog_title).getLayoutParams();
            layoutParams.topMargin = (int) (dialogHeight * 0.15d);
        }

        // 按钮位置
        LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) mSubmitView.getLayoutParams();
        // The button sits a quarter of the dialog height below the item before it, for example 126
        // for a dialog 504 high.
        buttonParam.topMargin = (int) (dialogHeight * 0.25d);

        // 容器大小
        FrameLayout.LayoutParams dialogParam = (FrameLayout.LayoutParams) mFinishLayout.getChildAt(0).getLayoutParams();
        dialogParam.width = dialogWidth;
        dialogParam.height = dialogHeight;
        // The top margin equals the dialog's own height, so the dialog starts one dialog-height
        // below the top of its container.
        dialogParam.topMargin = dialogHeight;
        mFinishLayout.getChildAt(0).setLayoutParams(dialogParam);
    }

    @Override
    protected void onResume() {
        // This check runs before super.onResume(). When it passes, it restarts playback by
        // clicking the player's start button, because onPause released every video.
        if (!mIsActive && StringUtil.notEmpty(mVideoUrl) && mPlayer != null) {
            mPlayer.startButton.performClick();
        }

        super.onResume();
    }

    @Override
    protected void initData() {

        final Bundle extras = getIntent().getExtras();

        // 设置视频横屏
        XJzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        mVideoUrl = StringUtil.toString(extras.getString("sceneVideo"));
        mThumbImage = StringUtil.toString(extras.getString("videoImage"));

        // The player receives the proxy's URL for the video, not the raw extra.
        mPlayer.setUp(BaseApplication.getProxy().getProxyUrl(mVideoUrl), "", Jzvd.SCREEN_NORMAL);

        GlideUtil.load(this, mThumbImage, mPlayer.posterImageView);

        // Playback starts as soon as the data is set, without waiting for a tap.
        mPlayer.startVideo();
    }

    @OnClick(R.id.img_close)
    public void closeFinish() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        mFinishLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_submit)
    public void createDesign() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        mFinishLayout.setVisibility(View.GONE);

        // Only SCENE_TYPE_1 and SCENE_TYPE_2 act here. Any other type just closes the dialog.
        if (mSceneType == AppConstant.SCENE_TYPE_1) {
            final Bundle extras = getIntent().getExtras();
            FragmentDesign designCenter = new FragmentDesign();
            designCenter.creation(false, NumberUtil.toLong(extras.getString("sceneId")), 0L, StringUtil.toString(extras.getString("sceneName")));
        } else if (mSceneType == AppConstant.SCENE_TYPE_2) {
            playGame();
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave fullscreen. The activity closes only
        // when the player does not consume the event.
        if (mPlayer.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release is static and stops every player, not only mPlayer.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tracks orientation for showFinish. Returning to portrait retries the dialog in case the
        // video finished while the screen was landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPortrait = false;
        } else {
            mPortrait = true;
            showFinish();
        }
    }

    public void showFinish() {
        // The guards run in order: portrait, then finished, then not SCENE_TYPE_5. The dialog
        // appears only when all three hold.
        if (!mPortrait) {
            return;
        }
        if (!mVideoFinish) {
            return;
        }
        if (mSceneType == AppConstant.SCENE_TYPE_5) {
            return;
        }

        // If the finish layout has been detached, it is added back into the player's parent before
        // it is made visible.
        if (mFinishLayout.getParent() == null) {
            ((ViewGroup) mPlayer.getParent()).addView(mFinishLayout);
        }

        mFinishLayout.setVisibility(View.VISIBLE);

        showGuide();
    }

    /**
     * Read once, when the class loads. Once showGuide clears it, no later VideoActivity in the
     * same process shows the guide, whatever the preference holds then.
     */
    public static boolean GUIDE_FLAG = PreferencesUtil.getBoolean("GUIDE_VIDEO", false);

    private void showGuide() {
        if (!GUIDE_FLAG) {
            return;
        }
        // The flag is cleared before the delayed post, so repeated calls to showFinish cannot
        // queue a second guide.
        GUIDE_FLAG = false;

        // The 100 ms delay gives the newly visible dialog time to be laid out, so its bounds and
        // getRight() are usable when they are read.
        UIUtil.postDelayed(new Runnable() {
            @Override
            public void run() {

                GuidePage guidePage = GuideUtil.createGuidePage(
                        new RelativeGuide(R.layout.guide_4, Gravity.BOTTOM, -100),
                        mFinishLayout.getChildAt(0),
                        PhoneUtil.dip2px(3.0F),
                        new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                                LinearLayout.LayoutParams fingerParams = (LinearLayout.LayoutParams) ((ImageView) view.findViewById(R.id.img_finger)).getLayoutParams();
                                // The finger is placed 20dp to the right of half the dialog's
                                // right edge, and 20dp up from the bottom.
                                fingerParams.leftMargin = mFinishLayout.getChildAt(0).getRight() / 2 + PhoneUtil.dip2px(20.0F);
                                fingerParams.bottomMargin = PhoneUtil.dip2px(20.0F);

                                Map<String, Integer> map = FileUtil.getBitmapWidthHeight(R.mipmap.guide_4);
                                ImageView imgGuide = (ImageView) view.findViewById(R.id.img_guide);
                                FrameLayout.LayoutParams guideParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imgGuide.getLayoutParams();
                                // The guide image fills the screen width minus the guide's side
                                // margins and keeps the bitmap's aspect ratio. For example, a 1080
                                // screen with 40 margins on each side gives a width of 1000, and a
                                // 500x300 bitmap then gives a height of 600.
                                imgParams.width = PhoneUtil.getScreenWidth() - guideParams.leftMargin - guideParams.rightMargin;
                                imgParams.height = (int) ((map.get("height") * 1.0d) / (map.get("width") * 1.0d) * imgParams.width);
                            }
                        });
                guidePage.setEverywhereCancelable(true);

                List<GuidePage> pages = new ArrayList<>();
                pages.add(guidePage);

                GuideUtil.showGuide(
                        VideoActivity.this,
                        pages,
                        new OnPageChangedListener() {
                            @Override
                            public void onPageChanged(int page) {
                                // There is only one page, so its narration plays when the guide
                                // opens. onRemoved stops it.
                                if (page == 0) {
                                    MediaUtil.play(R.raw.guide_4, VideoActivity.this);
                                }
                            }
                        },
                        new OnGuideChangedListener() {
                            @Override
                            public void onShowed(Controller controller) {

                            }

                            @Override
                            public void onRemoved(Controller controller) {
                                MediaUtil.stop();
                                FragmentHome.guideUnshow(AppConstant.GUIDE_VIDEO);
                            }
                        }
                );
            }
        }, 100L);
    }

    /**
     * The game lookup runs off the UI thread. runUI then receives the result, which is cast to a
     * JSONObject.
     */
    private void playGame() {

        final Bundle extras = getIntent().getExtras();

        final String sceneId = StringUtil.toString(extras.getString("sceneId"));

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getGame(sceneId);
            }

            @Override
            public void runUI(Object param) {

                JSONObject jsonObject = (JSONObject) param;
                int code = AppBridge.handleResponse(jsonObject);
                // A nonzero code from handleResponse ends the flow here, and GameActivity is not
                // started.
                if (code != 0) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("type", "URL");
                bundle.putString("content", JsonUtil.getString(jsonObject, "gameUrl"));
                // GameActivity gets the class name of GameJavascript, not an instance, along with
                // the game URL and its three videos and image.
                bundle.putString("javaScriptInterface", GameJavascript.class.getName());

                bundle.putString("gameVideo1", JsonUtil.getString(jsonObject, "gameVideo1"));
                bundle.putString("gameVideo2", JsonUtil.getString(jsonObject, "gameVideo2"));
                bundle.putString("gameVideo3", JsonUtil.getString(jsonObject, "gameVideo3"));
                bundle.putString("videoImage", JsonUtil.getString(jsonObject, "videoImage"));

                UIUtil.startActivity(GameActivity.class, bundle);
            }
        });
    }

    /**
     * The JSON field "id" becomes the "sceneId" extra. The other extras keep their JSON names.
     */
    public static void startActivity(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        bundle.putString("sceneName", JsonUtil.getString(jsonObject, "sceneName"));
        bundle.putString("videoImage", JsonUtil.getString(jsonObject, "videoImage"));
        bundle.putString("sceneId", JsonUtil.getString(jsonObject, "id"));
        bundle.putString("sceneVideo", JsonUtil.getString(jsonObject, "sceneVideo"));
        bundle.putInt("sceneType", JsonUtil.getInt(jsonObject, "sceneType"));
        UIUtil.startActivity(VideoActivity.class, bundle);
    }
}
