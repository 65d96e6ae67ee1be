/*
 * Shows a saved creation in an X5 web view, plays its attached voice recording once the page
 * loads, and lets the user name and save it. After a successful save, the title bar's right action
 * changes from a save text button to a share icon. Two static flags, read from preferences when
 * the class loads, control the guides: the save guide runs when the page finishes loading, and the
 * share guide runs after a successful save. Each guide clears its flag and calls
 * FragmentHome.guideUnshow when removed. The save request runs off the UI thread through
 * ThreadUtil, and its result is applied in runUI, which also decides where back navigation leads.
 */
package com.lorvazo.niu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.core.plug.media.MediaLayout;
import com.lorvazo.core.tool.ActivityManager;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.GuideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;
import com.lorvazo.niu.fragment.FragmentHome;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OpusPreviewActivity extends X5WebActivity {
    @BindView(R.id.plug_x5_web)
    X5WebView mWebView;
    @BindView(R.id.img_voice)
    ImageView mVoiceView;
    @BindView(R.id.plug_media_layout)
    MediaLayout mMediaLayout;
    /**
     * Static, so it is read from preferences once, when the class is initialised, and shared by
     * every instance. While it is true, tapping save does nothing and showGuide1 shows its pages;
     * removing that guide sets it back to false.
     */
    public static boolean GUIDE_SAVE_FLAG = PreferencesUtil.getBoolean("GUIDE_PREVIEW_SAVE", false);
    /**
     * Same pattern for the share guide: showGuide2 shows pages only while this is true, and
     * removing that guide sets it to false for all instances.
     */
    public static boolean GUIDE_SHARE_FLAG = PreferencesUtil.getBoolean("GUIDE_PREVIEW_SHARE", false);

    /**
     * Content root of the window, looked up after the base view setup in initView.
     */
    protected ViewGroup mRootView;
    /**
     * 是否有保存
     */
    private boolean saveFlag = false;
    /**
     * Creation id from the launching intent's "creationId" extra; it is sent with the save request
     * and passed as the id when sharing.
     */
    private long mCreationId;
    /**
     * Target picked in the share dialog; it is kept in a field so that a later permission grant
     * can repeat the same share.
     */
    private String mShareTo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opus_preview;
    }

    @Override
    protected void initView() {
        // The base setup runs first. The default title is applied only when the title is still
        // empty, so a title already set there is kept.
        super.initView();
        mRootView = findViewById(android.R.id.content);
        if (StringUtil.isEmpty(mTitle.getText().toString())) {
            setCommonTitleBar("作品预览");
        }
        ((ViewGroup) mLeftImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setRightText("保存", new RightActionListener() {
            @Override
            public void onRightClick(View view) {
                // While the save guide is still pending, a tap on save is ignored.
                if (GUIDE_SAVE_FLAG) {
                    return;
                }
                saveCreation();
            }
        });
        GlideUtil.load(this, "2131493018", mVoiceView);
        mMediaLayout.setPlayStateResId(R.mipmap.ic_opus_preview_play);
        mMediaLayout.setPauseStateResId(R.mipmap.ic_opus_preview_pause);
        mMediaLayout.setStateLayoutParam(PhoneUtil.dip2px(32), PhoneUtil.dip2px(32));
        // Stores the voice image's current layout height as a tag under R.id.tage_code.
        mVoiceView.setTag(R.id.tage_code, mVoiceView.getLayoutParams().height);
        // getExtras() is used directly, so the launching intent must carry extras; a bundle
        // without "creationId" yields 0.
        mCreationId = getIntent().getExtras().getLong("creationId");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Only onPageFinished does anything: it offers the save guide and, 500 ms later, starts
        // the voice recording unless the player is already playing.
        mWebView.setWebClientListener(new X5WebView.WebClientListener() {
            @Override
            public void onReceivedError(WebView webView, int code, String description, String url) {

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // showGuide1 returns at once when GUIDE_SAVE_FLAG is false, so on later visits
                // only the recording starts.
                showGuide1();
                UIUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playAudioRecord(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * 播放录音
     */
    private void playAudioRecord(boolean isPause) {
        // With isPause true, the shared MediaUtil player is paused only if it is playing. With
        // false, a player that is already playing is left alone; otherwise the "voiceUrl" extra is
        // loaded into the media layout and played.
        if (isPause) {
            if (MediaUtil.getMediaPlayer().isPlaying()) {
                MediaUtil.getMediaPlayer().pause();
            }
        } else {
            if (MediaUtil.getMediaPlayer().isPlaying()) {
                return;
            }
            String voiceUrl = StringUtil.toString(getIntent().getExtras().getString("voiceUrl"));
            // An empty voice URL leaves the media layout untouched, so nothing plays and its
            // visibility does not change.
            if (StringUtil.notEmpty(voiceUrl)) {
                mMediaLayout.setVisibility(View.VISIBLE);
                mMediaLayout.setAudioUrl(voiceUrl);
                mMediaLayout.playAudio();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a successful save, every activity is finished and MainActivity starts with
        // fragmentIndex 1 and opusMeFlag true. Without a save, only this screen closes.
        if (saveFlag) {
            ActivityManager.getInstance().finishAll();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentIndex", 1);
            bundle.putBoolean("opusMeFlag", true);
            UIUtil.startActivity(MainActivity.class, bundle);
        } else {
            finish();
        }
    }

    @OnClick(R.id.img_voice)
    public void voice() {
        // Passes result code 1002 with showVoice true to UIUtil.setResult; this screen is not
        // finished here.
        Intent intent = new Intent();
        intent.putExtra("showVoice", true);
        UIUtil.setResult(1002, intent);
    }

    /**
     * 保存
     */
    private void saveCreation() {
        PhoneUtil.isPad(this);
        // Builds the naming dialog. Its confirm button checks the name, saves in the background
        // and, on success, turns the right action into sharing.
        Dialog dialog = DialogUtil.getDialog(this, R.layout.dialog_opus_save);
        GradientDrawable editDrawable = DrawableUtil.createDrawable(PhoneUtil.dip2px(5), UIUtil.parseColor("#BFBFBF"));
        ClearEditText nameView = dialog.findViewById(R.id.plug_clear_edit);
        nameView.setBackground(editDrawable);
        ImageTextView confirmView = dialog.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                // An empty name shows a toast and returns, leaving the dialog open so the user can
                // type one.
                if (StringUtil.isEmpty(nameView.getText().toString())) {
                    ToastUtil.showShort("请输入作品名称!");
                    return;
                }
                // runData sends the save request off the UI thread. runUI gets its JSONObject,
                // closes the dialog whatever the outcome, and changes screen state only when
                // handleResponse returns the success code.
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.creationSave(mCreationId, nameView.getText().toString());
                    }

                    @Override
                    public void runUI(Object result) {
                        DialogUtil.closeDialog(dialog);
                        if (AppBridge.handleResponse((JSONObject) result) == AppConstant.RESULT_CODE_SUCCESS) {
                            // Marks the screen as saved, so onBackPressed goes to MainActivity
                            // instead of simply finishing.
                            saveFlag = true;
                            // Hides the voice image once the creation is saved.
                            mVoiceView.setVisibility(View.GONE);
                            setRightImage(R.mipmap.ic_opus_share, new RightActionListener() {
                                @Override
                                public void onRightClick(View view) {
                                    // AppBridge.getShareList() is called on every tap of the share
                                    // icon, and its "dataList" array is turned into the dialog's
                                    // list of targets.
                                    ShareDialog.Builder builder = DialogUtil.showShareDialog(JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getShareList(), "dataList")));
                                    builder.setSharelistener(new ShareDialog.Builder.Sharelistener() {
                                        @Override
                                        public void shareTo(JSONObject data) {
                                            builder.dismiss();
                                            // The target is stored before share() runs, so
                                            // onRequestPermissionsResult can reuse it if a
                                            // permission request interrupts the share.
                                            mShareTo = JsonUtil.getString(data, "shareTo");
                                            share();
                                        }
                                    });
                                }
                            });
                            // Resizes the right image to the share icon's width and height
                            // dimensions after the swap.
                            mRightImage.getLayoutParams().width = UIUtil.getDimens(R.dimen.width_23);
                            mRightImage.getLayoutParams().height = UIUtil.getDimens(R.dimen.height_20);
                            // The share guide can follow only after a successful save, and only
                            // while GUIDE_SHARE_FLAG is true.
                            showGuide2();
                        }
                    }
                });
            }
        });
        ImageTextView cancelView = dialog.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel plays the same click sound as confirm and closes the dialog without
                // saving.
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                DialogUtil.closeDialog(dialog);
            }
        });
        ((LinearLayout) dialog.findViewById(R.id.ll_body)).setBackground(DrawableUtil.createCornerDrawable(UIUtil.getColor(R.color.white),
                0,
                0,
                PhoneUtil.dip2px(6),
                PhoneUtil.dip2px(6)));
        GlideUtil.load(this, "2131492872", (ImageView) dialog.findViewById(R.id.img_title));
        // The dialog is 60% of the screen width on a pad and 80% otherwise. On a 1080 px wide
        // phone, 1080 * 8 / 10 = 864 px. Multiplying before the integer division keeps the result
        // exact to the pixel.
        int scaledWidth = PhoneUtil.isPad(this) ? PhoneUtil.getScreenWidth() * 6 : PhoneUtil.getScreenWidth() * 8;
        dialog.getWindow().setLayout(scaledWidth / 10, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When handleGrantPermissions succeeds for the share request code, the share is repeated
        // with the stored mShareTo. A success for any other code does nothing, and a failure shows
        // a toast asking for the permissions.
        if (PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
            if (requestCode == ConstantUtil.REQUEST_CODE_UMENG_SHARE) {
                share();
            }
        } else {
            ToastUtil.showLong("请开启相应的授权");
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Calls NewsActivity.share with the chosen target and the creation id as a string, passing
        // empty strings for the other two arguments.
        new NewsActivity().share(mShareTo, "", StringUtil.toString(mCreationId), "");
    }

    /**
     * 引导页1
     */
    private void showGuide1() {
        // The save guide runs only while it is still pending.
        if (!GUIDE_SAVE_FLAG) {
            return;
        }
        // Three pages, all anchored below the save text button with a 5 dp highlight and
        // dismissible by a tap anywhere. The first two pass an extra false argument to
        // createGuidePage.
        GuidePage guidePage1 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_10, Gravity.BOTTOM, -20), mRightText,
                PhoneUtil.dip2px(5), false, new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        Map<String, Integer> whMap = FileUtil.getBitmapWidthHeight(R.mipmap.guide_10);
                        ImageView guideView = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                        // The guide image fills the screen width minus the root's side margins.
                        // Its height keeps the bitmap's aspect ratio: a 600x300 bitmap over 1000
                        // px of width gives 300 * 1d / 600 * 1000 = 500 px. The 1d forces
                        // floating-point division.
                        guideLayoutParams.width = PhoneUtil.getScreenWidth() - rootLayoutParams.leftMargin - rootLayoutParams.rightMargin;
                        guideLayoutParams.height = (int) (whMap.get("height") * 1d / whMap.get("width") * guideLayoutParams.width);
                        // Places the image below the finger graphic: 50 dp plus the finger height
                        // that FragmentHome reports.
                        guideLayoutParams.topMargin = PhoneUtil.dip2px(50) + FragmentHome.getGuideFingerParam().get("height");
                    }
                }).setEverywhereCancelable(true);
        GuidePage guidePage2 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_11, Gravity.BOTTOM, -20), mRightText,
                PhoneUtil.dip2px(5), false, new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        Map<String, Integer> whMap = FileUtil.getBitmapWidthHeight(R.mipmap.guide_11);
                        ImageView guideView = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                        guideLayoutParams.width = PhoneUtil.getScreenWidth() - rootLayoutParams.leftMargin - rootLayoutParams.rightMargin;
                        guideLayoutParams.height = (int) (whMap.get("height") * 1d / whMap.get("width") * guideLayoutParams.width);
                        guideLayoutParams.topMargin = PhoneUtil.dip2px(50) + FragmentHome.getGuideFingerParam().get("height");
                    }
                }).setEverywhereCancelable(true);
        GuidePage guidePage3 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_12, Gravity.BOTTOM, -20), mRightText,
                PhoneUtil.dip2px(5), new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        ImageView fingerView = view.findViewById(R.id.img_finger);
                        LinearLayout.LayoutParams fingerLayoutParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                        // On the last page the finger sits 50 dp above the bottom, and a negative
                        // right margin of half the root's right margin pushes it outward.
                        fingerLayoutParams.bottomMargin = PhoneUtil.dip2px(50);
                        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        fingerLayoutParams.rightMargin = -rootLayoutParams.rightMargin / 2;

                        Map<String, Integer> whMap = FileUtil.getBitmapWidthHeight(R.mipmap.guide_12);
                        ImageView guideView = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams rootLayoutParams2 = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                        // The image width and aspect-ratio height are computed as on the other
                        // pages, but no top margin is set here.
                        guideLayoutParams.width = PhoneUtil.getScreenWidth() - rootLayoutParams2.leftMargin - rootLayoutParams2.rightMargin;
                        guideLayoutParams.height = (int) (whMap.get("height") * 1d / whMap.get("width") * guideLayoutParams.width);
                    }
                }).setEverywhereCancelable(true);

        List<GuidePage> guidePages = new ArrayList<>();
        guidePages.add(guidePage1);
        guidePages.add(guidePage2);
        guidePages.add(guidePage3);
        // Each page change pauses the recording and plays that page's narration clip; positions 0
        // to 2 match the three pages in order.
        GuideUtil.showGuide(this, guidePages, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int position) {
                playAudioRecord(true);
                if (position == 0) {
                    MediaUtil.play(R.raw.guide_10, OpusPreviewActivity.this);
                } else if (position == 1) {
                    MediaUtil.play(R.raw.guide_11, OpusPreviewActivity.this);

                } else if (position == 2) {
                    MediaUtil.play(R.raw.guide_12, OpusPreviewActivity.this);

                }
            }
        }, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
            }

            @Override
            public void onRemoved(Controller controller) {
                // Stops the narration. The recording resumes only when the guide is removed while
                // on its last page, index 2.
                MediaUtil.stop();
                if (controller.getCurrentPosition() == guidePages.size() - 1) {
                    playAudioRecord(false);
                }
                // Clearing the flag in memory makes the save button work again for every instance.
                // FragmentHome.guideUnshow is then called with GUIDE_PREVIEW_SAVE.
                GUIDE_SAVE_FLAG = false;
                FragmentHome.guideUnshow(AppConstant.GUIDE_PREVIEW_SAVE);
            }
        });
    }

    /**
     * 分享引导页
     */
    private void showGuide2() {
        // The share guide runs only while it is still pending.
        if (!GUIDE_SHARE_FLAG) {
            return;
        }
        // Two pages anchored below the share icon, which saveCreation has just installed as the
        // right image.
        GuidePage guidePage1 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_13, Gravity.BOTTOM, -20), mRightImage,
                PhoneUtil.dip2px(5), new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        ImageView fingerView = view.findViewById(R.id.img_finger);
                        LinearLayout.LayoutParams fingerLayoutParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                        fingerLayoutParams.bottomMargin = PhoneUtil.dip2px(50);
                        rootLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // Here the finger is shifted by the full right margin, where the last
                        // save-guide page uses half of it.
                        fingerLayoutParams.rightMargin = -rootLayoutParams.rightMargin;

                        Map<String, Integer> whMap = FileUtil.getBitmapWidthHeight(R.mipmap.guide_13);
                        ImageView guideView = view.findViewById(R.id.img_guide);
                        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                        // Same width and aspect-ratio sizing as the other guide images, again
                        // using the root's side margins.
                        guideLayoutParams.width = PhoneUtil.getScreenWidth() - rootLayoutParams.leftMargin - rootLayoutParams.rightMargin;
                        guideLayoutParams.height = (int) (whMap.get("height") * 1d / whMap.get("width") * guideLayoutParams.width);
                    }
                }).setEverywhereCancelable(true);
        GuidePage guidePage2 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_14, Gravity.BOTTOM, -20), mRightImage,
                PhoneUtil.dip2px(5), false, new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        Map<String, Integer> whMap = FileUtil.getBitmapWidthHeight(R.mipmap.guide_14);
                        ImageView guideView = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams guideLayoutParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                        guideLayoutParams.width = PhoneUtil.getScreenWidth() - rootLayoutParams.leftMargin - rootLayoutParams.rightMargin;
                        guideLayoutParams.height = (int) (whMap.get("height") * 1d / whMap.get("width") * guideLayoutParams.width);
                        guideLayoutParams.topMargin = PhoneUtil.dip2px(50) + FragmentHome.getGuideFingerParam().get("height");
                    }
                }).setEverywhereCancelable(true);
        List<GuidePage> guidePages = new ArrayList<>();
        guidePages.add(guidePage1);
        guidePages.add(guidePage2);
        GuideUtil.showGuide(this, guidePages, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int position) {
                // Pauses the recording, then plays the page's narration: position 0 plays guide_13
                // and position 1 plays guide_14.
                playAudioRecord(true);
                if (position == 0) {
                    MediaUtil.play(R.raw.guide_13, OpusPreviewActivity.this);
                } else if (position == 1) {
                    MediaUtil.play(R.raw.guide_14, OpusPreviewActivity.this);

                }
            }
        }, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {
            }

            @Override
            public void onRemoved(Controller controller) {
                // Stops the narration. Unlike the save guide, removing this guide never restarts
                // the recording.
                MediaUtil.stop();
                GUIDE_SHARE_FLAG = false;
                FragmentHome.guideUnshow(AppConstant.GUIDE_PREVIEW_SHARE);

            }
        });
    }
}
