/*
 * Drives the screen where a user builds a work on a web canvas shown in the inherited web view,
 * with native panels below it for picture materials, text and voice. Native actions reach the
 * canvas through the OpusJavascript interface (add image, set background, add text, preview), and
 * the page reaches back through the registered show-font function and the canvas setters.
 * mPageFinish holds back canvas calls until the page has loaded, and the static GUIDE_FLAG makes
 * most handlers return early while the first-run guide runs. mRecording blocks preview and menu
 * switching during a recording. Server calls go through AppBridge inside ThreadUtil.run, where
 * runData does the request and runUI updates the views with the result.
 */
package com.lorvazo.niu.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.base.BaseViewPagerFragmentAdapter;
import com.lorvazo.core.base.BaseViewPagerFragmentStateAdapter;
import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.plug.anim.FrameAnimationDrawable;
import com.lorvazo.core.plug.dialog.PhotoDialog;
import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.GuideRectF;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.core.plug.guide.util.ViewUtil;
import com.lorvazo.core.plug.media.AudioRecordView;
import com.lorvazo.core.plug.recycler.RecyclerDivider;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionWithParamOnly;
import com.lorvazo.core.util.AdapterUtil;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.GuideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.LubanUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.imagepicker.ImagePicker;
import com.lorvazo.imagepicker.bean.ImageItem;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.javascript.OpusJavascript;
import com.lorvazo.niu.adapter.VoiceAdapter;
import com.lorvazo.niu.fragment.FragmentHome;
import com.lorvazo.niu.fragment.FragmentOpusMaterial;
import com.lorvazo.niu.fragment.FragmentOpusMaterialSub;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

/**
 * <p>
 * 说明：作品设计
 * </p>
 */
public class OpusDesignActivity extends X5WebActivity {

    /**
     * Read once, when the class is loaded, from the "GUIDE_CREATION" preference (default false).
     * It is static, so the value is shared by every instance and outlives the activity. While it
     * is true, preview, exit, menu switching, tab clicks, camera and album return early and web
     * view touches are ignored. showGuide's onRemoved sets it to false.
     */
    public static boolean GUIDE_FLAG = PreferencesUtil.getBoolean("GUIDE_CREATION", false);

    /**
     * Key under which initEvent registers a function with mFunctionManager. Callers pass two
     * parameters: params[0] is the text to edit and params[1] is its color string. Both go to
     * showFontPop.
     */
    public static final String FUNC_NAME_SHOW_FONT = OpusDesignActivity.class.getName() + "_SHOW_FONT";

    /**
     * The activity's content view. showGuide and setDragTop measure view positions relative to it.
     */
    protected ViewGroup mRootView;

    @BindView(R.id.tab_pic_layout)
    ViewGroup mTabPicLayout;
    @BindView(R.id.img_drag)
    protected ImageView mDragView;

    /**
     * Static and never assigned in this class. buildPicPager reads it to decide whether each
     * material fragment gets mDragView, and setDragTop reads it to decide whether offsets are
     * pushed. So it must already be set when initView runs for dragging to be wired up.
     */
    public static boolean mDragFlag;//素材界面是否启用拖动

    @BindView(R.id.ll_design_menu)
    LinearLayout mMenuLayout;
    @BindView(R.id.ll_design_menu_more)
    LinearLayout mMenuMoreLayout;

    @BindView(R.id.scroll_design_picture)
    View mMenuPictureLayout;
    @BindView(R.id.scroll_design_font)
    View mMenuFontLayout;
    @BindView(R.id.scroll_design_voice)
    View mMenuVoiceLayout;
    @BindView(R.id.scroll_design_voice_preview)
    View mMenuVoicePreviewLayout;
    @BindView(R.id.ll_back)
    View mMenuBackView;
    @BindView(R.id.ll_go)
    View mMenuGoView;

    @BindView(R.id.pic_pager)
    XViewPager mPicPager;
    @BindView(R.id.img_picture)
    ImageView mPictureImgView;
    @BindView(R.id.tv_picture)
    TextView mPictureTxtView;
    @BindView(R.id.img_font)
    ImageView mFontImgView;
    @BindView(R.id.tv_font)
    TextView mFontTxtView;
    @BindView(R.id.img_voice)
    ImageView mVoiceImgView;
    @BindView(R.id.tv_voice)
    TextView mVoiceTxtView;

    @BindView(R.id.list_voice_view)
    RecyclerView mVoiceListView;
    @BindView(R.id.plug_voice_swipe_layout)
    SwipeRefreshLayout mVoiceSwipeRefreshLayout;
    @BindView(R.id.plug_audio_record)
    AudioRecordView mAudioRecordView;

    @BindView(R.id.img_audio_bg)
    ImageView mAudioBgView;
    @BindView(R.id.img_audio_preview_bg)
    ImageView mAudioPreviewBgView;

    @BindView(R.id.tv_record_time)
    TextView mRecordTimeView;
    @BindView(R.id.img_count_down)
    ImageView mCountDownView;
    @BindView(R.id.ll_stop_record)
    LinearLayout mStopRecordLayout;
    /**
     * Bar holding the background-voice controls. selectVoice shows it while a voice is selected
     * and hides it when the selection is cleared.
     */
    @BindView(R.id.ll_bg_audio_menu)
    View mBgAudioMenuLayout;

    @BindView(R.id.img_question)
    ImageView mQuestionImageView;
    @BindView(R.id.tv_question)
    TextView mQuestionTextView;

    private VoiceAdapter mVoiceAdapter;
    /**
     * Next page of the voice list to request. refreshVoice resets it to 1, and after each load it
     * is replaced by the value that AdapterUtil.handleResponse returns.
     */
    private int mVoiceCurrentPage = 1;
    /**
     * Background voice currently attached to the work; null when nothing is selected. preview
     * sends its "id", playBgVoice plays its "voiceUrl", and removeVoice compares ids with it to
     * drop the selection when that voice is deleted.
     */
    private JSONObject mSelectVoice;

    /**
     * Color swatch container currently shown at the enlarged size. switchFontColor shrinks it back
     * before enlarging a new one.
     */
    private LinearLayout mLastColorView;

    /**
     * showGuide runs only while this is 0. switchMenu stores the tapped tab index here, and the
     * show-font function sets it to 1.
     */
    private int mCurrentMenu;//0 静态素材  1 文字 2 语音
    /**
     * Becomes true in onPageFinished and is never reset. checkPageLoad returns it, so every canvas
     * call and menu switch waits on it. The web view touch handler also collapses panels only once
     * it is set.
     */
    private boolean mPageFinish;

    private ImagePicker mImagePicker;
    /**
     * Category id of the selected material tab, set by switchMaterial. It picks the crop ratio in
     * openCamera and openAlbum and is handed to handlePhoto when the picker returns. That later
     * decides whether the upload becomes a background or an added image.
     */
    private int mMaterialCode;

    private String mSceneName = "";
    /**
     * Canvas data for preview, filled through setCanvasJson and setCanvasImage. preview() does
     * nothing while the JSON is empty.
     */
    private String mCanvasJson = "";
    private String mCanvasImage = "";
    private long mSceneId;
    private long mCreationId;

    /**
     * True from audioRecord until the stop button or the recorder's onFinished clears it.
     * onFinished shows the preview panel only while the flag is still set, so the panel is not
     * shown a second time after stopVoiceRecord has already cleared it and shown it.
     */
    private boolean mRecording;
    /**
     * Toast text shown when preview or a menu switch is tried during a recording.
     */
    private String mRecordingToast = "录制过程中...";

    /**
     * Text for the question dialog opened by viewQuestion. It comes from the "sceneQuestion"
     * extra.
     */
    private String mSceneQuestion = "";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Reads the launch extras and builds every panel. It also sizes the voice controls from
        // the background image and builds the material pager. Event listeners are wired separately
        // in initEvent.
        super.initView();
        mRootView = findViewById(android.R.id.content);

        // All ids arrive as strings and are parsed with NumberUtil.toLong. If there are no extras,
        // the name and question stay "" and the ids stay 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSceneName = bundle.getString("sceneName");
            mSceneId = NumberUtil.toLong(bundle.getString("sceneId"));
            mCreationId = NumberUtil.toLong(bundle.getString("creationId"));
            mSceneQuestion = bundle.getString("sceneQuestion");
        }

        // Uses a fixed title when the scene name is missing or empty.
        if (StringUtil.isEmpty(mSceneName)) {
            setCommonTitleBar("创作");
        } else {
            setCommonTitleBar(mSceneName);
        }

        // Single-image picking with cropping. openCamera and openAlbum adjust the crop height for
        // each category before the picker returns.
        mImagePicker = PhotoDialog.Builder.initImagePicker();
        mImagePicker.setMultiMode(false);
        mImagePicker.setCrop(true);

        // Swiping is turned off, so pages change only through the tab clicks in buildPicPager,
        // which call setCurrentItem.
        mPicPager.setCanScroll(false);
        // The pager takes half the screen height on a pad and 40% elsewhere. For example, a 2000
        // px screen gives 1000 px on a pad and 800 px on a phone.
        mPicPager.getLayoutParams().height = (int) (PhoneUtil.isPad(this) ? PhoneUtil.getScreenHeight() * 0.5 : PhoneUtil.getScreenHeight() * 0.4);

        //预览
        setRightText("预览", new RightActionListener() {
            @Override
            public void onRightClick(View view) {
                // stopEdit runs before the guide and recording checks, so the material fragments
                // leave edit mode even when the preview itself is refused.
                stopEdit();
                if (GUIDE_FLAG) return;

                if (mRecording) {
                    ToastUtil.showShort(mRecordingToast);
                    return;
                }

                mMenuVoicePreviewLayout.setVisibility(View.GONE);
                // The page is asked to produce the preview for mCreationId. Nothing is sent while
                // the interface is missing or the page has not finished loading.
                if (mJavascriptInterface != null && checkPageLoad(true)) {
                    ((OpusJavascript) mJavascriptInterface).preview(mCreationId);
                }
            }
        });

        //退出
        ((ViewGroup) mLeftImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopEdit();

                // The click sound plays before the guide check, so the tap is heard even when the
                // guide blocks leaving.
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();

                if (GUIDE_FLAG) return;

                // Same unsaved-work confirmation as onBackPressed; only the confirm button
                // finishes the activity.
                DialogUtil.showConfirmDialog("您的作品还未保存，是否确定退出？", "", new DialogUtil.ConfirmDialogListener() {
                    @Override
                    public void confirm(View v) {
                        finish();
                    }

                    @Override
                    public void cancel(View v) {
                    }
                });
            }
        });

        // Maximum recording length comes from a system-config preference stored as a string,
        // defaulting to "60", and is parsed to an int.
        mAudioRecordView.setMaxRecordTime(NumberUtil.toInt(PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_VOICE_TIME_LIMIT, "60")));
        mAudioRecordView.setAudioType("mp3");
        mAudioRecordView.setAudioRecordListener(new AudioRecordView.AudioRecordListener() {
            @Override
            public void onChanging(int time) {
                if (mRecordTimeView != null) {
                    // The recorder reports whole seconds, and formatMediaTime receives
                    // milliseconds: a time of 5 becomes 5000.
                    mRecordTimeView.setText(MediaUtil.formatMediaTime(time * 1000));
                }
            }

            @Override
            public void onCanceled(float time) {

            }

            @Override
            public void onFinished(float time, String recordFile) {
                // The record view's tags hold the last result: tage_id keeps the duration
                // truncated to whole seconds (12.7 becomes 12), and tage_code keeps the file path.
                // showVoicePreviewPop, voiceListen and voiceUpload read these tags.
                mAudioRecordView.setTag(R.id.tage_id, (int) time);
                mAudioRecordView.setTag(R.id.tage_code, recordFile);
                // Reached when the recorder finishes on its own, for example at the time limit.
                // The flag check keeps this path from showing the preview after a manual stop has
                // already done so.
                if (mRecording) {
                    mRecording = false;
                    showVoicePreviewPop();
                }
            }

            @Override
            public void changeState(int state) {
            }
        });

        //初始化SwipeRefreshLayout
        mVoiceSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // The adapter is created before the divider because RecyclerDivider takes it and the
        // layout manager as arguments.
        mVoiceAdapter = new VoiceAdapter(this);
        //添加分割线
        RecyclerDivider itemDecoration = new RecyclerDivider(this, linearLayoutManager, mVoiceAdapter);
        // A transparent divider only adds 4 dp of space between voice rows.
        itemDecoration.setDividerColor(Color.TRANSPARENT);
        itemDecoration.setDividerHeight(PhoneUtil.dip2px(4));
        mVoiceListView.addItemDecoration(itemDecoration);

        mVoiceListView.setLayoutManager(linearLayoutManager);
        // Scrolling to the end loads the page held in mVoiceCurrentPage without resetting it.
        mVoiceAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVoice();
            }
        });
        mVoiceListView.setAdapter(mVoiceAdapter);

        // The background keeps its bitmap aspect ratio at full screen width. For example, a 750 x
        // 400 bitmap on a 1080 px screen gives 400 / 750 x 1080 = 576 px.
        Map<String, Integer> map = FileUtil.getBitmapWidthHeight(R.mipmap.bg_voice_audio);
        int height = (int) ((map.get("height") * 1.0 / map.get("width") * PhoneUtil.getScreenWidth()));

        mAudioBgView.getLayoutParams().height = height;
        GlideUtil.load(this, R.mipmap.bg_voice_audio + "", mAudioBgView);
        mAudioPreviewBgView.getLayoutParams().height = height;
        GlideUtil.load(this, R.mipmap.bg_voice_audio + "", mAudioPreviewBgView);

        ImageView imgStartRecordView = findViewById(R.id.img_start_record);
        // The record, listen, upload and again buttons are all squares of 0.4568 of that
        // background height: 263 px for a 576 px background. The margins below are fractions of
        // the same height, so the controls stay in place on the artwork at any screen width.
        imgStartRecordView.getLayoutParams().width = (int) (height * 0.4568);
        imgStartRecordView.getLayoutParams().height = imgStartRecordView.getLayoutParams().width;

        ((FrameLayout.LayoutParams) findViewById(R.id.ll_start_record).getLayoutParams()).bottomMargin = (int) (height * 0.1371);

        ImageView imgListenView = findViewById(R.id.img_audio_listen);
        imgListenView.getLayoutParams().width = (int) (height * 0.4568);
        imgListenView.getLayoutParams().height = imgListenView.getLayoutParams().width;

        ((LinearLayout.LayoutParams) findViewById(R.id.ll_record_listen).getLayoutParams()).topMargin = (int) (height * 0.1828);
        // On a pad the margin is scaled up by a quarter; the compound assignment truncates back to
        // int, so 105 becomes 131.
        if (PhoneUtil.isPad(this)) {
            ((LinearLayout.LayoutParams) findViewById(R.id.ll_record_listen).getLayoutParams()).topMargin *= 1.25;
        }

        ImageView imgUploadView = findViewById(R.id.img_audio_upload);
        imgUploadView.getLayoutParams().width = (int) (height * 0.4568);
        imgUploadView.getLayoutParams().height = imgUploadView.getLayoutParams().width;

        ((LinearLayout.LayoutParams) findViewById(R.id.ll_record_upload).getLayoutParams()).topMargin = (int) (height * 0.0457);
        if (PhoneUtil.isPad(this)) {
            ((LinearLayout.LayoutParams) findViewById(R.id.ll_record_upload).getLayoutParams()).topMargin *= 1.35;
        }

        ImageView imgAgainView = findViewById(R.id.img_audio_again);
        imgAgainView.getLayoutParams().width = (int) (height * 0.4568);
        imgAgainView.getLayoutParams().height = imgAgainView.getLayoutParams().width;

        ((LinearLayout.LayoutParams) findViewById(R.id.ll_record_again).getLayoutParams()).topMargin = (int) (height * 0.1828);
        if (PhoneUtil.isPad(this)) {
            ((LinearLayout.LayoutParams) findViewById(R.id.ll_record_again).getLayoutParams()).topMargin *= 1.25;
        }

        Map<String, Integer> mapQuestion = FileUtil.getBitmapWidthHeight(R.mipmap.ic_question_unselected);
        // Width is derived from the layout height times the icon bitmap's width/height ratio, so
        // the icon is not stretched.
        mQuestionImageView.getLayoutParams().width = (int) (mQuestionImageView.getLayoutParams().height * (mapQuestion.get("width") * 1.0 / mapQuestion.get("height")));

        // Builds the three material tabs and leaves the picture tab highlighted, with the font,
        // voice and preview panels hidden.
        prepareShowPicture();

        fixKeyboard();
    }

    @Override
    protected void initEvent() {
        // Installs the listeners that need the views bound in initView: web view touches, page
        // load, pager changes, voice list actions, the more/back menu toggles and the show-font
        // function.
        super.initEvent();
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false in every branch lets the web view still receive the touch; the
                // listener only watches it.
                if (GUIDE_FLAG) return false;

                PhoneUtil.closeSoftInput();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // When a finger lifts or the touch is cancelled, every open panel
                        // collapses and the tab icons go back to normal, but only after the page
                        // has loaded.
                        if (mPageFinish) {
                            if (mMenuPictureLayout.getVisibility() == View.VISIBLE) {
                                mMenuPictureLayout.setVisibility(View.GONE);
                            }
                            if (mMenuFontLayout.getVisibility() == View.VISIBLE) {
                                mMenuFontLayout.setVisibility(View.GONE);
                            }
                            if (mMenuVoiceLayout.getVisibility() == View.VISIBLE) {
                                mMenuVoiceLayout.setVisibility(View.GONE);
                            }
                            mMenuVoicePreviewLayout.setVisibility(View.GONE);

                            resetMenu();
                        }
                        break;
                }
                return false;
            }
        });

        mWebView.setWebClientListener(new X5WebView.WebClientListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Page load opens the picture panel by default and unblocks all calls that go
                // through checkPageLoad.
                mPageFinish = true;

                mMenuPictureLayout.setVisibility(View.VISIBLE);

                // showGuide and setDragTop both read on-screen view positions, so they run 100 ms
                // after the load callback rather than inside it.
                UIUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();

                        setDragTop();
                    }
                }, 100);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        mPicPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fired by the tab clicks' setCurrentItem. switchMaterial updates the tab colors
                // and icons and stores the new mMaterialCode.
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                switchMaterial(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mVoiceSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 with false; the adapter's reload action
                // below passes true. The flag is handed on to mVoiceAdapter.reload.
                refreshVoice(false);
            }
        });

        mVoiceAdapter.setReloadListener(new BaseRecyclerAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                refreshVoice(true);
            }
        });

        mVoiceAdapter.setVoiceListener(new VoiceAdapter.VoiceListener() {
            @Override
            public void onPlay(JSONObject voice) {
                // Play, remove and select from a list row use the row's JSON: play opens the
                // listen dialog on its "voiceUrl", remove passes the row index, and select makes
                // the row the background voice.
                showListenDialog(JsonUtil.getString(voice, "voiceUrl"));
            }

            @Override
            public void onRemove(int index) {
                removeVoice(index);
            }

            @Override
            public void onSelect(JSONObject voice) {
                selectVoice(voice);
            }
        });

        // Go swaps the main menu bar for the extra menu, and Back swaps it back and resets the
        // voice icon. Both leave material editing.
        mMenuGoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();

                mMenuLayout.setVisibility(View.GONE);
                mMenuMoreLayout.setVisibility(View.VISIBLE);

                stopEdit();
            }
        });

        mMenuBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();

                mMenuLayout.setVisibility(View.VISIBLE);
                mMenuMoreLayout.setVisibility(View.GONE);

                mVoiceImgView.setBackgroundResource(R.mipmap.ic_design_voice);
                stopEdit();
            }
        });

        // Registered so that code outside this class can open the font panel with given text and
        // color. The view work runs through UIUtil.post, and the menu index is set to 1 after the
        // panel has been toggled.
        mFunctionManager.addFunction(new FunctionWithParamOnly(FUNC_NAME_SHOW_FONT) {
            @Override
            public void function(final Object... params) {
                final String content = StringUtil.toString(params[0]);
                final String color = StringUtil.toString(params[1]);
                UIUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        showFontPop(content, color);
                        mCurrentMenu = 1;
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opus_design;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker and camera results are handled with the mMaterialCode that is current when the
        // result arrives. A preview result that carries showVoice = true reopens the voice panel
        // if it is hidden.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ConstantUtil.REQUEST_CODE_SELECT_IMAGE:
            case ConstantUtil.REQUEST_CODE_TAKE_PHOTO:
                handlePhoto(requestCode, resultCode, data, mMaterialCode);
                break;
            case AppConstant.REQUEST_CODE_DESIGN_OPUS_PREVIEW:
                if (data != null) {
                    boolean isShowVoice = data.getBooleanExtra("showVoice", false);
                    if (isShowVoice) {
                        if (mMenuVoiceLayout.getVisibility() == View.GONE) {
                            showVoicePop(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 切换素材
     *
     * @param view
     */
    @OnClick(R.id.ll_picture)
    public void switchPicture(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Each tab view's tag holds its menu index as text (0 picture, 1 font, 2 voice);
        // NumberUtil.toInt parses it.
        int index = NumberUtil.toInt(view.getTag());

        switchMenu(index);
    }

    /**
     * 切换字体
     *
     * @param view
     */
    @OnClick(R.id.ll_font)
    public void switchFont(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        int index = NumberUtil.toInt(view.getTag());

        // switchMenu only resets the icons for index 1; the font panel itself is opened by the
        // registered show-font function.
        switchMenu(index);

        // Asks the page for the currently active text element.
        if (mJavascriptInterface != null && checkPageLoad(true)) {
            ((OpusJavascript) mJavascriptInterface).getActiveText();
        }
    }

    /**
     * 切换语音
     *
     * @param view
     */
    @OnClick(R.id.ll_voice)
    public void switchVoice(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        int index = NumberUtil.toInt(view.getTag());

        switchMenu(index);
    }

    /**
     * 语音录制
     *
     * @param view
     */
    @OnClick(R.id.img_start_record)
    public void startVoiceRecord(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Recording starts only when requestPermission returns true. Otherwise this tap does
        // nothing more.
        if (PermissionUtil.requestPermission(this, permissions, ConstantUtil.REQUEST_PERSSION_AUDIO_RECORD)) {
            audioRecord();
        }
    }

    /**
     * 语音录制完成
     *
     * @param view
     */
    @OnClick(R.id.ll_stop_record)
    public void stopVoiceRecord(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        float recordingTime = mAudioRecordView.getRecordingTime();
        // A stop under 2 is ignored. Recording goes on.
        if (recordingTime < 2) {
            return;
        }

        // The flag is cleared before stopRecord, so the recorder's onFinished callback does not
        // show the preview a second time.
        mRecording = false;

        mAudioRecordView.stopRecord();

        // Shows the panel with listen, upload and record-again, using the duration in the record
        // view's tag.
        showVoicePreviewPop();
    }

    /**
     * 语音试听
     *
     * @param view
     */
    @OnClick(R.id.img_audio_listen)
    public void voiceListen(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Plays the local file path kept in the record view's tage_code tag.
        showListenDialog(StringUtil.toString(mAudioRecordView.getTag(R.id.tage_code)));
    }

    /**
     * 语音上传
     *
     * @param view
     */
    @OnClick(R.id.img_audio_upload)
    public void voiceUpload(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Uploads the last recording under the current scene. uploadVoice selects the result and
        // deletes the local file once the server replies.
        uploadVoice(StringUtil.toString(mAudioRecordView.getTag(R.id.tage_code)), mSceneId);
    }

    /**
     * 语音录制
     *
     * @param view
     */
    @OnClick(R.id.img_audio_again)
    public void voiceRecordAgain(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Goes through startVoiceRecord again, so the permission check and countdown repeat.
        startVoiceRecord(view);
    }

    /**
     * 从相机选择
     *
     * @param view
     */
    public void openCamera(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // Not bound with OnClick in this class; the click sound plays before the guide and
        // page-load checks.
        if (GUIDE_FLAG) return;

        if (!checkPageLoad(true)) return;

        PhotoDialog.Builder.openCarema(this);

        // Background crops use a 2:3 frame (a focus width of 600 gives a height of 900). Every
        // other category uses a square. The ratio is set after the picker is launched.
        if (mMaterialCode == AppConstant.MATERIAL_CATEGORY_BACKGROUND) {
            mImagePicker.setFocusHeight((int) (mImagePicker.getFocusWidth() * 1.5));
        } else {
            mImagePicker.setFocusHeight(mImagePicker.getFocusWidth());
        }
    }

    /**
     * 从相册选择
     *
     * @param view
     */
    public void openAlbum(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        if (GUIDE_FLAG) return;

        if (!checkPageLoad(true)) return;

        PhotoDialog.Builder.openAlbum(this, null);

        // Same crop rule as openCamera, applied after the album is opened.
        if (mMaterialCode == AppConstant.MATERIAL_CATEGORY_BACKGROUND) {
            mImagePicker.setFocusHeight((int) (mImagePicker.getFocusWidth() * 1.5));
        } else {
            mImagePicker.setFocusHeight(mImagePicker.getFocusWidth());
        }
    }

    /**
     * 背景音乐播放
     *
     * @param view
     */
    @OnClick(R.id.img_audio_bg_play)
    public void playBgVoice(View view) {
        // The view's tag records whether the background voice is playing. A tap pauses when it is
        // true and starts playback of mSelectVoice when it is false.
        boolean isPlay = NumberUtil.toBoolean(view.getTag());

        if (isPlay) {
            if (MediaUtil.getMediaPlayer().isPlaying()) {
                MediaUtil.getMediaPlayer().pause();
            }
            view.setBackgroundResource(R.mipmap.ic_audio_preview_play);
        } else {
            view.setBackgroundResource(R.mipmap.ic_audio_preview_pause);
            if (!JsonUtil.isEmpty(mSelectVoice)) {
                // Playback passes no seek bar or time labels. When the clip ends the button falls
                // back to the play icon and its tag to false.
                MediaUtil.play(JsonUtil.getString(mSelectVoice, "voiceUrl"), null, null, null, new MediaUtil.MediaPlayerListener() {
                    @Override
                    public void onPrepared() {
                    }

                    @Override
                    public void onCompletion() {
                        view.setTag(false);
                        view.setBackgroundResource(R.mipmap.ic_audio_preview_play);
                    }
                });
            }
        }
        // The tag flips on every tap, including when nothing is selected to play.
        view.setTag(!isPlay);
    }

    /**
     * 背景音乐重置
     */
    @OnClick(R.id.img_audio_bg_reset)
    public void resetBgVoice() {
        // Stops any playback and puts the play button back to its not-playing icon and tag.
        // selectVoice calls this before showing a newly chosen voice.
        MediaUtil.stop();

        View view = mBgAudioMenuLayout.findViewById(R.id.img_audio_bg_play);
        view.setTag(false);
        view.setBackgroundResource(R.mipmap.ic_audio_preview_play);
    }

    /**
     * 背景音乐移除
     *
     * @param view
     */
    @OnClick(R.id.img_audio_bg_remove)
    public void removeBgVoice(View view) {
        // Clearing the selection hides the background bar, stops playback and unmarks the row in
        // the list.
        selectVoice(null);
    }

    /**
     * 背景音乐显示隐藏
     *
     * @param view
     */
    @OnClick(R.id.img_audio_bg)
    public void audioBgHidden(View view) {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // The tag records whether the bar's menu is currently hidden; each tap inverts it and
        // applies the new state.
        boolean isHidden = NumberUtil.toBoolean(view.getTag());

        hiddenBgVoice(!isHidden);
        view.setTag(!isHidden);
    }

    /**
     * 查看场景问题
     */
    @OnClick(R.id.ll_question)
    public void viewQuestion(View view) {
        stopEdit();

        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

        // The question icon stays highlighted while the dialog is open. Only the confirm button
        // restores it, since the dialog cannot be cancelled.
        mQuestionImageView.setBackgroundResource(R.mipmap.ic_question_selected);
        mQuestionTextView.setTextColor(UIUtil.getColor(R.color.sys_yellow));

        Dialog dialog = DialogUtil.getDialog(this, R.layout.dialog_question);
        TextView questionView = dialog.findViewById(R.id.tv_question);
        questionView.setText(mSceneQuestion);

        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();

                DialogUtil.closeDialog(dialog);

                mQuestionImageView.setBackgroundResource(R.mipmap.ic_question_unselected);
                mQuestionTextView.setTextColor(UIUtil.getColor(R.color.text_blueness));
            }
        });

        LinearLayout layoutBody = dialog.findViewById(R.id.ll_body);
        // Only the bottom two corners are rounded, 6 dp each.
        layoutBody.setBackground(DrawableUtil.createCornerDrawable(UIUtil.getColor(R.color.white), 0, 0, PhoneUtil.dip2px(6), PhoneUtil.dip2px(6)));

        ImageView imgTitle = dialog.findViewById(R.id.img_title);
        GlideUtil.load(this, R.mipmap.bg_pop_title_question + "", imgTitle);

        // The dialog spans 60% of the screen width on a pad and 80% elsewhere; a 1080 px phone
        // gives 864 px.
        int width = (PhoneUtil.isPad(this) ? PhoneUtil.getScreenWidth() * 6 : PhoneUtil.getScreenWidth() * 8) / 10;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows or hides only the inner menu of the background-voice bar; the bar itself stays
     * visible.
     */
    public void hiddenBgVoice(boolean hidden) {
        View menuLayout = mBgAudioMenuLayout.findViewById(R.id.ll_audio_bg_menu);

        if (hidden) menuLayout.setVisibility(View.GONE);
        else menuLayout.setVisibility(View.VISIBLE);
    }

    private void prepareShowPicture() {
        // The order matters: the pager and tabs are built, resetMenu clears every highlight, and
        // then the picture tab is highlighted again.
        buildPicPager();

        resetMenu();

        mPictureImgView.setBackgroundResource(R.mipmap.ic_design_picture_active);
        mPictureTxtView.setTextColor(UIUtil.getColor(R.color.text_orange_2));
        mMenuFontLayout.setVisibility(View.GONE);
        mMenuVoiceLayout.setVisibility(View.GONE);
        mMenuVoicePreviewLayout.setVisibility(View.GONE);

        // Also cancels any recording in progress through the record view.
        clearVoiceAnimation();
    }

    /**
     * The checks run in order: guide active, recording in progress (with a toast), page not
     * loaded. Any one of them leaves the menu and mCurrentMenu unchanged.
     */
    private void switchMenu(int index) {
        if (GUIDE_FLAG) return;

        if (mRecording) {
            ToastUtil.showShort(mRecordingToast);
            return;
        }

        if (!checkPageLoad(true)) return;

        resetMenu();

        // Index 0 toggles the picture panel. Index 2 always opens the voice panel and loads it on
        // first use. Index 1 opens nothing here.
        if (index == 0) {
            PhoneUtil.closeSoftInput();

            showPicturePop();
        } else if (index == 1) {

        } else if (index == 2) {
            PhoneUtil.closeSoftInput();

            mVoiceImgView.setBackgroundResource(R.mipmap.ic_design_voice_active);
            mVoiceTxtView.setTextColor(UIUtil.getColor(R.color.text_orange_2));

            showVoicePop(View.VISIBLE);
        }
        // Stored even for index 1. showGuide reads it and runs only while it is 0.
        mCurrentMenu = index;
    }

    /**
     * Sets all three tab icons and labels to the inactive look and ends material editing. Callers
     * highlight the chosen tab again afterward.
     */
    private void resetMenu() {
        mPictureImgView.setBackgroundResource(R.mipmap.ic_design_picture);
        mFontImgView.setBackgroundResource(R.mipmap.ic_design_font);
        mVoiceImgView.setBackgroundResource(R.mipmap.ic_design_voice);

        mPictureTxtView.setTextColor(UIUtil.getColor(R.color.text_blueness));
        mFontTxtView.setTextColor(UIUtil.getColor(R.color.text_blueness));
        mVoiceTxtView.setTextColor(UIUtil.getColor(R.color.text_blueness));

        stopEdit();
    }

    @SuppressLint("SetTextI18n")
    public void showPicturePop() {
        // Tapping the picture tab again closes the panel and removes its highlight, and the other
        // panels are always closed.
        if (mMenuPictureLayout.getVisibility() == View.GONE) {
            mMenuPictureLayout.setVisibility(View.VISIBLE);

            mPictureImgView.setBackgroundResource(R.mipmap.ic_design_picture_active);
            mPictureTxtView.setTextColor(UIUtil.getColor(R.color.text_orange_2));
        } else {
            mMenuPictureLayout.setVisibility(View.GONE);

            mPictureImgView.setBackgroundResource(R.mipmap.ic_design_picture);
            mPictureTxtView.setTextColor(UIUtil.getColor(R.color.text_blueness));
        }

        mMenuFontLayout.setVisibility(View.GONE);
        mMenuVoiceLayout.setVisibility(View.GONE);
        mMenuVoicePreviewLayout.setVisibility(View.GONE);

        clearVoiceAnimation();
    }

    @SuppressLint("SetTextI18n")
    public void showFontPop(String txt, final String color) {
        // Fills the edit box with the given text on a white box with 5 dp corners. The submit
        // listener is replaced on every call.
        GradientDrawable gradientDrawable = DrawableUtil.createDrawable(PhoneUtil.dip2px(5), UIUtil.getColor(R.color.white));
        final ClearEditText fontView = mMenuFontLayout.findViewById(R.id.plug_clear_font);
        fontView.setBackground(gradientDrawable);
        fontView.setText(txt);

        TextView submitView = mMenuFontLayout.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is refused with a toast. Otherwise the text goes to the page with the
                // color kept in the edit box's tag, or "" when no color was chosen.
                if (StringUtil.isEmpty(fontView.getText().toString())) {
                    ToastUtil.showShort("请输入文字内容");
                    return;
                }
                if (mJavascriptInterface != null && checkPageLoad(true)) {
                    String fontColor = StringUtil.notEmpty(StringUtil.toString(fontView.getTag())) ? StringUtil.toString(fontView.getTag()) : "";
                    ((OpusJavascript) mJavascriptInterface).addText(fontView.getText().toString(), fontColor);
                    PhoneUtil.closeSoftInput();
                    // Re-runs the font tab click, the same path a user tap takes. That resets the
                    // tab icons and asks the page for the active text again.
                    findViewById(R.id.ll_font).performClick();
                }
            }
        });

        final LinearLayout colorLayout = mMenuFontLayout.findViewById(R.id.ll_color);
        // The swatches are fetched and built only while the color row is empty, which is the first
        // time the panel opens. Later calls reuse the existing views and go to the else branch.
        if (colorLayout.getChildCount() == 0) {
            ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                @Override
                public Object runData() {
                    return AppBridge.getFontColorList();
                }

                @Override
                public void runUI(Object result) {
                    JSONObject response = (JSONObject) result;
                    if (AppBridge.handleResponse(response) == AppConstant.RESULT_CODE_SUCCESS) {
                        List<JSONObject> colorList = JsonUtil.toList(JsonUtil.getJsonArray(response, "dataList"));
                        if (!ToolUtil.isEmpty(colorList)) {
                            // Each swatch cell gets an equal share of 1.3 screen widths minus the
                            // padding. For example, 1080 x 1.3 = 1404 with 9 colors gives a 156 px
                            // cell, a 140 px enlarged circle and a 109 px normal circle.
                            int rowWidth = (int) ((PhoneUtil.getScreenWidth() * 1.3 - colorLayout.getPaddingLeft() - colorLayout.getPaddingRight()) / colorList.size());
                            int width = (int) (rowWidth * 0.9);
                            int height = (int) (rowWidth * 0.7);

                            for (int i = 0; i < colorList.size(); i++) {
                                JSONObject colorInfo = colorList.get(i);
                                final String colorValue = JsonUtil.getString(colorInfo, "colorValue");

                                final LinearLayout pageViewLayout = new LinearLayout(OpusDesignActivity.this);
                                pageViewLayout.setOrientation(LinearLayout.HORIZONTAL);
                                pageViewLayout.setGravity(Gravity.CENTER);
                                // Each container keeps its enlarged size under tage_id, its normal
                                // size under tage_code and its color string as the plain tag.
                                // switchFontColor and the color matching below read these tags.
                                pageViewLayout.setTag(R.id.tage_id, width);
                                pageViewLayout.setTag(R.id.tage_code, height);
                                pageViewLayout.setTag(colorValue);

                                View pageView = new View(OpusDesignActivity.this);

                                GradientDrawable drawable = DrawableUtil.createCircleDrawable(UIUtil.parseColor(JsonUtil.getString(colorInfo, "colorValue")), PhoneUtil.dip2px(2), UIUtil.getColor(R.color.white));
                                pageView.setBackground(drawable);
                                pageViewLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SoundPoolUtil.getInstance(UIUtil.getContext()).play();

                                        // The chosen color string goes into the edit box's tag,
                                        // where submit reads it, and also colors the typed text.
                                        fontView.setTag(StringUtil.toString(v.getTag()));
                                        fontView.setTextColor(UIUtil.parseColor(StringUtil.toString(v.getTag())));
                                        switchFontColor(colorLayout, pageViewLayout);
                                    }
                                });

                                // Circles start at the normal size, inside a square cell of
                                // rowWidth.
                                LinearLayout.LayoutParams pageViewParams = new LinearLayout.LayoutParams(height, height);
                                pageViewLayout.addView(pageView, pageViewParams);

                                LinearLayout.LayoutParams pageViewLayoutParams = new LinearLayout.LayoutParams(rowWidth, rowWidth);
                                colorLayout.addView(pageViewLayout, pageViewLayoutParams);
                            }
                        }
                    }
                }
            });
        } else {
            // Matches the passed color against each swatch's tag string and selects the first
            // equal one. A color with no matching swatch leaves the current choice in place.
            if (StringUtil.notEmpty(color)) {
                int count = colorLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    LinearLayout view = (LinearLayout) colorLayout.getChildAt(i);
                    if (StringUtil.toString(view.getTag()).equals(StringUtil.toString(color))) {
                        fontView.setTag(StringUtil.toString(view.getTag()));
                        fontView.setTextColor(UIUtil.parseColor(StringUtil.toString(view.getTag())));
                        switchFontColor(colorLayout, view);
                        break;
                    }
                }
            } else {
                // Without a color, the enlarged swatch shrinks back, the tag is cleared and the
                // text turns black. switchFontColor returns early here and leaves mLastColorView
                // unchanged.
                switchFontColor(colorLayout, null);
                fontView.setTag("");
                fontView.setTextColor(UIUtil.getColor(R.color.text_black));
            }
        }

        // Opening and closing alternate with each call, and the other panels are closed in both
        // cases.
        if (mMenuFontLayout.getVisibility() == View.VISIBLE) {
            mMenuFontLayout.setVisibility(View.GONE);

            mFontImgView.setBackgroundResource(R.mipmap.ic_design_font);
            mFontTxtView.setTextColor(UIUtil.getColor(R.color.text_blueness));
        } else {
            mMenuFontLayout.setVisibility(View.VISIBLE);

            mFontImgView.setBackgroundResource(R.mipmap.ic_design_font_active);
            mFontTxtView.setTextColor(UIUtil.getColor(R.color.text_orange_2));
        }

        mMenuPictureLayout.setVisibility(View.GONE);
        mMenuVoiceLayout.setVisibility(View.GONE);
        mMenuVoicePreviewLayout.setVisibility(View.GONE);

        clearVoiceAnimation();
    }

    @SuppressLint("SetTextI18n")
    private void switchFontColor(LinearLayout colorLayout, LinearLayout pageViewLayout) {
        // The previous swatch shrinks back to its normal size (tage_code). requestLayout is needed
        // because the layout params are changed in place.
        if (mLastColorView != null) {
            mLastColorView.getChildAt(0).getLayoutParams().width = NumberUtil.toInt(mLastColorView.getTag(R.id.tage_code));
            mLastColorView.getChildAt(0).getLayoutParams().height = NumberUtil.toInt(mLastColorView.getTag(R.id.tage_code));
            mLastColorView.getChildAt(0).requestLayout();
        }

        if (pageViewLayout != null) {
            int count = colorLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                LinearLayout view = (LinearLayout) colorLayout.getChildAt(i);
                // Finds the swatch by its color string rather than by reference and grows its
                // circle to the enlarged size (tage_id), for example from 109 to 140 px.
                if (StringUtil.toString(view.getTag()).equals(StringUtil.toString(pageViewLayout.getTag()))) {
                    view.getChildAt(0).getLayoutParams().width = NumberUtil.toInt(view.getTag(R.id.tage_id));
                    view.getChildAt(0).getLayoutParams().height = NumberUtil.toInt(view.getTag(R.id.tage_id));
                    view.getChildAt(0).requestLayout();
                    break;
                }
            }
        } else {
            return;
        }

        // Reached only when a swatch was given, since the null case returns above.
        mLastColorView = pageViewLayout;
    }

    /**
     * Shows the voice panel with the given visibility and closes the other panels, which also
     * cancels any recording.
     */
    private void showVoicePop(int visibility) {
        mMenuVoiceLayout.setVisibility(visibility);
        mMenuPictureLayout.setVisibility(View.GONE);
        mMenuFontLayout.setVisibility(View.GONE);
        mMenuVoicePreviewLayout.setVisibility(View.GONE);

        clearVoiceAnimation();

        // The panel's tag marks whether the list has been loaded. The first call sets it and loads
        // page 1, showing the spinner only when the panel is visible; later calls only redraw a
        // visible list.
        if (!NumberUtil.toBoolean(mMenuVoiceLayout.getTag())) {
            mMenuVoiceLayout.setTag(true);

            if (visibility == View.VISIBLE) {
                mVoiceSwipeRefreshLayout.setRefreshing(true);
            }

            refreshVoice(false);
        } else {
            if (visibility == View.VISIBLE) {
                mVoiceAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showVoicePreviewPop() {
        mMenuPictureLayout.setVisibility(View.GONE);
        mMenuFontLayout.setVisibility(View.GONE);
        mMenuVoiceLayout.setVisibility(View.GONE);
        mMenuVoicePreviewLayout.setVisibility(View.VISIBLE);

        // Hides the stop button and shows the recorded length from the record view's tag, in
        // seconds x 1000 as milliseconds.
        mStopRecordLayout.setVisibility(View.GONE);

        TextView timeView = mMenuVoicePreviewLayout.findViewById(R.id.tv_audio_time);
        timeView.setText(MediaUtil.formatMediaTime(NumberUtil.toInt(mAudioRecordView.getTag(R.id.tage_id)) * 1000));
    }

    /**
     * Stops and hides the countdown and hides the stop button. It also cancels the recorder, so
     * any panel switch abandons an unfinished recording.
     */
    public void clearVoiceAnimation() {
        mCountDownView.clearAnimation();
        mCountDownView.setVisibility(View.GONE);
        mStopRecordLayout.setVisibility(View.GONE);

        AnimationDrawable countDownDrawable = (AnimationDrawable) mCountDownView.getBackground();
        if (countDownDrawable != null) countDownDrawable.stop();

        mAudioRecordView.cancelRecord();
    }

    private void buildPicPager() {
        // The three material categories are fixed here: background, figure and property. Each has
        // a display name and checked and unchecked icons.
        List<JSONObject> cateList = new ArrayList<>();
        JSONObject cate1 = new JSONObject();
        JsonUtil.put(cate1, "id", AppConstant.MATERIAL_CATEGORY_BACKGROUND);
        JsonUtil.put(cate1, "name", "背景");
        JsonUtil.put(cate1, "iconChecked", R.mipmap.ic_design_background_active);
        JsonUtil.put(cate1, "iconUnChecked", R.mipmap.ic_design_background);
        cateList.add(cate1);

        JSONObject cate2 = new JSONObject();
        JsonUtil.put(cate2, "id", AppConstant.MATERIAL_CATEGORY_FIGURE);
        JsonUtil.put(cate2, "name", "人物");
        JsonUtil.put(cate2, "iconChecked", R.mipmap.ic_design_character_active);
        JsonUtil.put(cate2, "iconUnChecked", R.mipmap.ic_design_character);
        cateList.add(cate2);

        JSONObject cate3 = new JSONObject();
        JsonUtil.put(cate3, "id", AppConstant.MATERIAL_CATEGORY_PROPERTY);
        JsonUtil.put(cate3, "name", "道具");
        JsonUtil.put(cate3, "iconChecked", R.mipmap.ic_design_prop_active);
        JsonUtil.put(cate3, "iconUnChecked", R.mipmap.ic_design_prop);
        cateList.add(cate3);

        BaseViewPagerFragmentStateAdapter viewPagerAdapter = new BaseViewPagerFragmentStateAdapter(this);
        for (JSONObject info : cateList) {
            FragmentOpusMaterial fragment = new FragmentOpusMaterial();

            // Each fragment receives its category id and the scene id as strings.
            Bundle bundle = new Bundle();
            bundle.putString("title", JsonUtil.getString(info, "name"));
            bundle.putString("materialCategoryId", JsonUtil.getString(info, "id"));
            bundle.putString("sceneId", mSceneId + "");
            fragment.setArguments(bundle);

            if (mDragFlag) {
                fragment.setDragView(mDragView);
            }
            viewPagerAdapter.addFragment(fragment);
        }
        // With three pages, an offscreen limit of 3 keeps every material fragment alive.
        // setDragTop walks all of them.
        mPicPager.setAdapter(viewPagerAdapter);
        //设置缓存的页面数量
        mPicPager.setOffscreenPageLimit(3);

        // Each tab is a third of the screen width. The tab's tag holds its category JSON, the icon
        // is child 0 and the title is child 1, and switchMaterial relies on that order.
        final int width = PhoneUtil.getScreenWidth() / 3;
        for (int i = 0; i < cateList.size(); i++) {
            LinearLayout pageViewLayout = new LinearLayout(this);
            pageViewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            pageViewLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            pageViewLayout.setTag(cateList.get(i));

            final int index = i;
            pageViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GUIDE_FLAG) return;

                    // Ignored while the guide runs. Otherwise it moves the pager, which triggers
                    // onPageSelected and switchMaterial.
                    mPicPager.setCurrentItem(index);
                }
            });

            ImageView iconView = new ImageView(this);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.getDimens(R.dimen.width_35), UIUtil.getDimens(R.dimen.height_35));
            iconView.setLayoutParams(params);
            pageViewLayout.addView(iconView);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            TextView titleView = new TextView(UIUtil.getContext());
            titleView.getPaint().setTextSize(UIUtil.getDimens(R.dimen.text_size_14));
            titleView.setLayoutParams(params);
            titleView.setText(JsonUtil.getString(cateList.get(i), "name"));
            PhoneUtil.setTextBold(titleView, true);
            pageViewLayout.addView(titleView);

            mTabPicLayout.addView(pageViewLayout);
        }

        // Selects the first tab, background, so mMaterialCode is set before any photo is picked.
        switchMaterial(0);
    }

    /**
     * The selected tab gets the light yellow title and checked icon, and its category id becomes
     * mMaterialCode. All other tabs get white titles and unchecked icons.
     */
    private void switchMaterial(int index) {
        int count = mTabPicLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout view = (LinearLayout) mTabPicLayout.getChildAt(i);
            ImageView iconView = (ImageView) view.getChildAt(0);
            TextView titleView = (TextView) view.getChildAt(1);
            JSONObject info = (JSONObject) view.getTag();
            if (i == index) {
                mMaterialCode = JsonUtil.getInt(info, "id");
                titleView.setTextColor(UIUtil.parseColor("#FFED99"));
                iconView.setBackgroundResource(JsonUtil.getInt(info, "iconChecked"));
            } else {
                titleView.setTextColor(UIUtil.getColor(R.color.white));
                iconView.setBackgroundResource(JsonUtil.getInt(info, "iconUnChecked"));
            }
        }

        stopEdit();
    }

    /**
     * Background materials replace the canvas background, and every other category adds an image.
     * Nothing is sent before the page has loaded.
     */
    public void materialClick(int materialType, String materialImage) {
        if (mJavascriptInterface != null && checkPageLoad(true)) {
            OpusJavascript javascript = (OpusJavascript) mJavascriptInterface;
            if (materialType == AppConstant.MATERIAL_CATEGORY_BACKGROUND) {//背景
                javascript.setSetBackground(materialImage);
            } else {
                javascript.addImage(materialImage);
            }
        }
    }

    public void preview() {
        // Returns early when no canvas JSON has been set yet or the tap comes too soon after the
        // previous one.
        if (StringUtil.isEmpty(mCanvasJson)) return;
        if (ToolUtil.isFastClick()) return;

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // Sends the creation, canvas data and the selected voice id. On success it opens
                // the preview screen for a result, which onActivityResult handles with
                // REQUEST_CODE_DESIGN_OPUS_PREVIEW.
                return AppBridge.creationView(mCreationId, mCanvasJson, mCanvasImage, JsonUtil.getLong(mSelectVoice, "id"));
            }

            @Override
            public void runUI(Object result) {
                JSONObject response = (JSONObject) result;
                if (AppBridge.handleResponse(response) == AppConstant.RESULT_CODE_SUCCESS) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "URL");
                    bundle.putString("title", mSceneName);
                    bundle.putString("content", JsonUtil.getString(response, "viewUrl"));
                    bundle.putLong("creationId", mCreationId);
                    bundle.putString("voiceUrl", JsonUtil.getString(JsonUtil.getJsonObject(response, "voice"), "voiceUrl"));
                    UIUtil.startActivityForResult(OpusPreviewActivity.class, bundle, AppConstant.REQUEST_CODE_DESIGN_OPUS_PREVIEW);
                }
            }
        });
    }

    /**
     * Restarts the list at page 1. The flag tells the adapter whether this is a reload after an
     * error or a normal refresh.
     */
    private void refreshVoice(boolean onReload) {
        mVoiceCurrentPage = 1;

        mVoiceAdapter.reload(onReload);

        loadVoice();
    }

    private void loadVoice() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable(500L) {
            @Override
            public Object runData() {
                // Requests the page held in mVoiceCurrentPage. When the response arrives, the
                // spinner stops and AdapterUtil.handleResponse fills the adapter and returns the
                // page to request next.
                return AppBridge.getVoiceList(mVoiceCurrentPage, mCreationId);
            }

            @Override
            public void runUI(Object result) {
                mVoiceSwipeRefreshLayout.setRefreshing(false);

                JSONObject response = (JSONObject) result;

                mVoiceCurrentPage = AdapterUtil.handleResponse(mVoiceAdapter, response, mVoiceCurrentPage);
            }
        });
    }

    private void uploadVoice(final String voice, final long sceneId) {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.voiceUpload(voice, sceneId);
            }

            @Override
            public void runUI(Object result) {
                JSONObject response = (JSONObject) result;

                // On success the new voice becomes the background voice at once and the list
                // reloads from page 1 so that it appears.
                if (AppBridge.handleResponse(response) == AppConstant.RESULT_CODE_SUCCESS) {
                    JSONObject data = new JSONObject();
                    JsonUtil.put(data, "id", JsonUtil.getString(response, "id"));
                    JsonUtil.put(data, "voiceUrl", JsonUtil.getString(response, "voiceUrl"));
                    selectVoice(data);

                    refreshVoice(false);
                }

                // The local recording is deleted once the server replies, whether the upload
                // worked or not.
                new File(voice).delete();
            }
        });
    }

    private void removeVoice(final int index) {
        DialogUtil.showConfirmDialog("您确定要删除该声音吗?", "", new DialogUtil.ConfirmDialogListener() {
            @Override
            public void confirm(View v) {
                // The row is read when the user confirms, using the index captured when the remove
                // was tapped.
                final JSONObject data = mVoiceAdapter.getData(index);
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.voiceRemove(JsonUtil.getLong(data, "id"));
                    }

                    @Override
                    public void runUI(Object result) {
                        JSONObject response = (JSONObject) result;

                        if (AppBridge.handleResponse(response) == AppConstant.RESULT_CODE_SUCCESS) {
                            // The row is removed only after the server confirms. An emptied list
                            // shows the empty state, and a removed voice that was selected is
                            // cleared from the selection.
                            mVoiceAdapter.remove(index);
                            if (ToolUtil.isEmpty(mVoiceAdapter.getAllData())) {
                                mVoiceAdapter.loadEmpty();
                            }

                            if (JsonUtil.getLong(data, "id") == JsonUtil.getLong(mSelectVoice, "id")) {
                                selectVoice(null);
                            }
                        }
                    }
                });
            }

            @Override
            public void cancel(View v) {

            }
        });
    }

    private void handlePhoto(int requestCode, int resultCode, Intent data, int materialCode) {
        // Only a result code of 1004 that carries data is processed; the first picked image's path
        // is compressed and uploaded.
        if (resultCode == 1004) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (!ToolUtil.isEmpty(images)) {
                    compressFile(requestCode, images.get(0).path, materialCode);
                }
            }
        }
    }

    private void compressFile(final int requestCode, String takePhotoPath, final int materialCode) {
        final File takeFile = new File(takePhotoPath);
        // Nothing happens when the path is not an existing file. If compression fails, the
        // original file is uploaded.
        if (takeFile.isFile() && takeFile.exists()) {
            LubanUtil.compress(takeFile, new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File compressFile) {
                    uploadMaterial(takeFile, compressFile, materialCode, requestCode);
                }

                @Override
                public void onError(Throwable e) {
                    uploadMaterial(takeFile, takeFile, materialCode, requestCode);
                }
            });
        }
    }

    /**
     * 上传素材到服务器
     *
     * @param takeFile
     * @param compressFile
     * @param materialCode
     * @param requestCode
     */
    private void uploadMaterial(final File takeFile, final File compressFile, int materialCode, final int requestCode) {
        // removeTakePic is called before the size check, so it runs even when no upload follows.
        mImagePicker.removeTakePic(this);

        if (compressFile != null && compressFile.isFile() && compressFile.exists()) {
            ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                @Override
                public Object runData() {
                    // The file is sent as Base64 with its suffix under the current scene and the
                    // category chosen when the picker returned.
                    return AppBridge.uploadMaterial(FileUtil.toBase64(compressFile), FileUtil.getFileSuffix(compressFile), mSceneId, materialCode);
                }

                @Override
                public void runUI(Object result) {
                    JSONObject response = (JSONObject) result;

                    if (AppBridge.handleResponse(response) == AppConstant.RESULT_CODE_SUCCESS) {
                        String materialImage = JsonUtil.getString(response, "materialImage");
                        // Success applies the image to the canvas by category, like materialClick,
                        // and then refreshes that category's material list through its function
                        // name with the category suffix.
                        if (mJavascriptInterface != null && checkPageLoad(false)) {
                            OpusJavascript javascript = (OpusJavascript) mJavascriptInterface;
                            if (materialCode == AppConstant.MATERIAL_CATEGORY_BACKGROUND) {//背景
                                javascript.setSetBackground(materialImage);
                            } else {
                                javascript.addImage(materialImage);
                            }
                        }

                        try {
                            mFunctionManager.invokeFunction(FragmentOpusMaterialSub.FUNC_NAME_REFRESH + "_" + materialCode);
                        } catch (FunctionException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.tip_upload_error)));
                    }

                    // Only camera shots are deleted afterward; the media scan on the deleted path
                    // updates the device gallery. Album picks are left untouched.
                    if (requestCode == ConstantUtil.REQUEST_CODE_TAKE_PHOTO) {
                        if (takeFile != null && takeFile.exists()) {
                            takeFile.delete();
                            FileUtil.scanFileAsync(takeFile.getAbsolutePath());
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public void showListenDialog(final String audio) {
        // Pads get their own dialog layout. Playback starts as soon as the dialog is shown, and
        // the two discs turn once every 7 seconds without end.
        Dialog dialog = DialogUtil.getDialog(this, PhoneUtil.isPad(this) ? R.layout.dialog_voice_listen_pad : R.layout.dialog_voice_listen);

        ImageView imgTitle = dialog.findViewById(R.id.img_title);
        GlideUtil.load(this, R.mipmap.bg_pop_title_voice + "", imgTitle);

        LinearLayout leftAudioView = dialog.findViewById(R.id.ll_audio_left);
        LinearLayout rightAudioView = dialog.findViewById(R.id.ll_audio_right);
        leftAudioView.setBackground(DrawableUtil.createCircleDrawable(UIUtil.parseColor("#037492"), 4, UIUtil.parseColor("#A9EAFC")));
        rightAudioView.setBackground(DrawableUtil.createCircleDrawable(UIUtil.parseColor("#037492"), 4, UIUtil.parseColor("#A9EAFC")));

        LinearLayout menuLayout = dialog.findViewById(R.id.ll_dialog_body);
        menuLayout.setBackground(DrawableUtil.createCornerDrawable(UIUtil.getColor(R.color.white), 0, 0, PhoneUtil.dip2px(6), PhoneUtil.dip2px(6)));

        //实例化一个动画
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置时间
        rotate.setDuration(7000);
        //设置重复次数  如果想要无限循环可以设置为-1
        rotate.setRepeatCount(Animation.INFINITE);
        //从头重复动画
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());

        final ImageView audioLeft = dialog.findViewById(R.id.img_audio_round_left);
        final ImageView audioRight = dialog.findViewById(R.id.img_audio_round_right);

        audioLeft.startAnimation(rotate);
        audioRight.startAnimation(rotate);

        final SeekBar seekBar = dialog.findViewById(R.id.seek_bar);
        seekBar.setClickable(false);
        // The player seeks only when the user releases the seek bar, not while dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaUtil.getMediaPlayer().seekTo(seekBar.getProgress());
            }
        });
        ImageView closeView = dialog.findViewById(R.id.img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing always stops playback before the dialog goes away.
                MediaUtil.stop();
                DialogUtil.closeDialog(dialog);
            }
        });

        final TextView startView = dialog.findViewById(R.id.tv_start_time);
        final TextView endView = dialog.findViewById(R.id.tv_end_time);
        final ImageView stateView = dialog.findViewById(R.id.img_play);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button's tag records playing or paused. Pausing stops the disc
                // rotation, and playing restarts the audio through playAudio and the rotation.
                boolean isPlay = NumberUtil.toBoolean(v.getTag());

                if (isPlay) {
                    MediaUtil.getMediaPlayer().pause();

                    v.setBackgroundResource(R.mipmap.ic_audio_listen_play);
                    audioLeft.clearAnimation();
                    audioRight.clearAnimation();
                } else {
                    playAudio(audio, stateView, seekBar, startView, endView, audioLeft, audioRight);

                    v.setBackgroundResource(R.mipmap.ic_audio_listen_pause);
                    audioLeft.startAnimation(rotate);
                    audioRight.startAnimation(rotate);
                }

                v.setTag(!isPlay);
            }
        });

        // The dialog spans 60% of the width on a pad and 90% elsewhere. It is anchored to the top
        // with a vertical margin of 0.3, which pushes it 30% of the screen height down.
        int width = (PhoneUtil.isPad(this) ? PhoneUtil.getScreenWidth() * 6 : PhoneUtil.getScreenWidth() * 9) / 10;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.verticalMargin = 0.3f;
        window.setAttributes(wlp);
        dialog.setCancelable(false);
        dialog.show();

        playAudio(audio, stateView, seekBar, startView, endView, audioLeft, audioRight);
    }

    /**
     * MediaUtil drives the seek bar and the start and end time labels. When the clip ends, the
     * button goes back to the play icon and the discs stop.
     */
    public void playAudio(String audio, final View stateView, final SeekBar seekBar, TextView start, TextView end, final ImageView audioLeft, final ImageView audioRight) {
        MediaUtil.play(audio, seekBar, start, end, new MediaUtil.MediaPlayerListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                stateView.setTag(false);
                stateView.setBackgroundResource(R.mipmap.ic_audio_listen_play);
                audioLeft.clearAnimation();
                audioRight.clearAnimation();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key leaves the screen only through the
        // confirm button.
        DialogUtil.showConfirmDialog("您的作品还未保存，是否确定退出？", "", new DialogUtil.ConfirmDialogListener() {
            @Override
            public void confirm(View v) {
                finish();
            }

            @Override
            public void cancel(View v) {
            }
        });
    }

    /**
     * Returns whether the page has finished loading; the toast argument does not change the
     * result.
     */
    public boolean checkPageLoad(boolean toast) {
        return mPageFinish;
    }

    private void selectVoice(JSONObject data) {
        // Null or empty clears the selection: the bar is hidden and playback stops. A voice resets
        // the player, shows the bar and hides the voice panel through showVoicePop(GONE). In both
        // cases the adapter marks the matching id.
        mSelectVoice = data;
        if (JsonUtil.isEmpty(mSelectVoice)) {
            mBgAudioMenuLayout.setVisibility(View.GONE);

            MediaUtil.stop();
        } else {
            resetBgVoice();
            mBgAudioMenuLayout.setVisibility(View.VISIBLE);

            showVoicePop(View.GONE);
        }

        mVoiceAdapter.setVoiceSelected(JsonUtil.getString(data, "id"));
        mVoiceAdapter.notifyDataSetChanged();
    }

    public void audioRecord() {
        // The flag is set first so that preview and menu switching are refused during the
        // countdown too. The selection is cleared and every panel is hidden.
        mRecording = true;

        selectVoice(null);
        mMenuPictureLayout.setVisibility(View.GONE);
        mMenuFontLayout.setVisibility(View.GONE);
        mMenuVoiceLayout.setVisibility(View.GONE);
        mMenuVoicePreviewLayout.setVisibility(View.GONE);
        mStopRecordLayout.setVisibility(View.GONE);

        // After the countdown frames finish, the countdown shrinks to nothing over 500 ms. The
        // stop button then grows in over 500 ms, and recording starts only when that growth ends,
        // about a second after the countdown.
        FrameAnimationDrawable countDownDrawable = new FrameAnimationDrawable((AnimationDrawable) UIUtil.getDrawable(R.drawable.audio_start_record_anim)) {
            @Override
            public void onAnimationFinish() {
                ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                scale.setDuration(500);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mCountDownView.setVisibility(View.GONE);

                        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        scale.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mAudioRecordView.startRecord();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        scale.setDuration(500);
                        mStopRecordLayout.startAnimation(scale);
                        mStopRecordLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                mCountDownView.startAnimation(scale);
            }
        };

        // The drawable is set on the view before it starts, and the view is made visible last.
        mCountDownView.setBackground(countDownDrawable);
        countDownDrawable.start();
        mCountDownView.setVisibility(View.VISIBLE);
    }

    private void showGuide() {
        // Runs only during the first-run guide and only while the picture menu is current.
        if (!GUIDE_FLAG) return;
        if (mCurrentMenu != 0) return;


        //0
        Rect layoutLocation = ViewUtil.getLocationInView(mRootView, mTabPicLayout);
        // The first two pages highlight the tab strip, inset 6 dp from each screen edge and 1 dp
        // above and below it.
        GuideRectF rectBG = new GuideRectF();
        rectBG.left = PhoneUtil.dip2px(6);
        rectBG.top = layoutLocation.top - PhoneUtil.dip2px(1);
        rectBG.right = PhoneUtil.getScreenWidth() - PhoneUtil.dip2px(6);
        rectBG.bottom = layoutLocation.top + mTabPicLayout.getHeight() + PhoneUtil.dip2px(1);
        // rectBG is made invisible while the first page is built and visible again before the
        // second page reuses the same object.
        rectBG.setVisible(false);
        GuidePage mGuide5 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_5, Gravity.TOP, PhoneUtil.isPad(this) ? -mTabPicLayout.getHeight() * 2 : 0), rectBG, new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight baseHighLight) {
                Map<String, Integer> guideBgInfo = FileUtil.getBitmapWidthHeight(R.mipmap.guide_5);
                ImageView guideView = view.findViewById(R.id.img_guide);

                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                linearParams.width = PhoneUtil.getScreenWidth() - frameParams.leftMargin - frameParams.rightMargin;
                // Each guide image fills the width left inside its frame margins and keeps its
                // bitmap aspect ratio.
                linearParams.height = (int) (guideBgInfo.get("height") * 1.0 / guideBgInfo.get("width") * linearParams.width);
                linearParams.bottomMargin = PhoneUtil.dip2px(10);
            }
        }).setEverywhereCancelable(true);
        rectBG.setVisible(true);
        //1
        GuidePage mGuide6 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_6, Gravity.TOP, PhoneUtil.isPad(this) ? -mTabPicLayout.getHeight() * 2 : -(int) (mTabPicLayout.getHeight() * 1.5)), rectBG, new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight baseHighLight) {
                ImageView fingerView = view.findViewById(R.id.img_finger);
                LinearLayout.LayoutParams fingerParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                fingerParams.leftMargin = mTabPicLayout.getRight() / 6;
                if (PhoneUtil.isPad(OpusDesignActivity.this)) {
                    fingerParams.topMargin = UIUtil.getDimens(R.dimen.height_10) - fingerParams.height * 2;
                } else {
                    fingerParams.topMargin = UIUtil.getDimens(R.dimen.height_10);
                }

                Map<String, Integer> guideBgInfo = FileUtil.getBitmapWidthHeight(R.mipmap.guide_6);
                ImageView guideView = view.findViewById(R.id.img_guide);

                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                linearParams.width = PhoneUtil.getScreenWidth() - frameParams.leftMargin - frameParams.rightMargin;
                linearParams.height = (int) (guideBgInfo.get("height") * 1.0 / guideBgInfo.get("width") * linearParams.width);
            }
        }).setEverywhereCancelable(true);
        //2
        GuidePage mGuide7 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_7, Gravity.TOP, -60), mMenuLayout, PhoneUtil.dip2px(-5), new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight baseHighLight) {
                ImageView fingerView = view.findViewById(R.id.img_finger);
                LinearLayout.LayoutParams fingerParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                fingerParams.leftMargin = mTabPicLayout.getRight() / 4 + PhoneUtil.dip2px(15);
                fingerParams.topMargin = PhoneUtil.dip2px(10);

                Map<String, Integer> guideBgInfo = FileUtil.getBitmapWidthHeight(R.mipmap.guide_7);
                ImageView guideView = view.findViewById(R.id.img_guide);

                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                linearParams.width = PhoneUtil.getScreenWidth() - frameParams.leftMargin - frameParams.rightMargin;
                linearParams.height = (int) (guideBgInfo.get("height") * 1.0 / guideBgInfo.get("width") * linearParams.width);
            }
        }).setEverywhereCancelable(true);
        //3
        GuidePage mGuide8 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_8, Gravity.BOTTOM, -20), mRightText, PhoneUtil.dip2px(5), new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight baseHighLight) {
                ImageView fingerView = view.findViewById(R.id.img_finger);
                LinearLayout.LayoutParams fingerParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                fingerParams.bottomMargin = PhoneUtil.dip2px(10);
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                fingerParams.rightMargin = -frameParams.rightMargin / 2;

                Map<String, Integer> guideBgInfo = FileUtil.getBitmapWidthHeight(R.mipmap.guide_8);
                ImageView guideView = view.findViewById(R.id.img_guide);

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                linearParams.width = PhoneUtil.getScreenWidth() - frameParams.leftMargin - frameParams.rightMargin;
                linearParams.height = (int) (guideBgInfo.get("height") * 1.0 / guideBgInfo.get("width") * linearParams.width);
            }
        }).setEverywhereCancelable(true);
        //4
        Rect layoutLocation1 = ViewUtil.getLocationInView(mRootView, mPicPager);
        int leftMargin = UIUtil.getDimens(R.dimen.padding_6);
        int rightMargin = UIUtil.getDimens(R.dimen.padding_6);
        int topMargin = UIUtil.getDimens(R.dimen.padding_4);

        GuideRectF bgRect = new GuideRectF();
        bgRect.left = leftMargin;
        bgRect.top = topMargin + (layoutLocation1.top + UIUtil.getDimens(R.dimen.height_40));
        bgRect.right = bgRect.left + (PhoneUtil.getScreenWidth() - leftMargin - rightMargin - PhoneUtil.dip2px(3) * 3) / 4;
        bgRect.bottom = bgRect.top + (bgRect.right - bgRect.left + PhoneUtil.dip2px(3));
        // The hint is lifted by the cell height plus part of the home screen's guide finger
        // height, 70% on a pad and half elsewhere, plus a padding.
        GuidePage mGuide9 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_9, Gravity.TOP, -(int) (bgRect.bottom - bgRect.top) - (PhoneUtil.isPad(OpusDesignActivity.this) ? FragmentHome.getGuideFingerParam().get("height") * 7 / 10 : (FragmentHome.getGuideFingerParam().get("height") / 2)) - UIUtil.getDimens(R.dimen.padding_10)), bgRect, new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight baseHighLight) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                ImageView fingerView = view.findViewById(R.id.img_finger);
                LinearLayout.LayoutParams fingerParams = (LinearLayout.LayoutParams) fingerView.getLayoutParams();
                fingerParams.leftMargin = (int) (bgRect.right - bgRect.left) - frameParams.leftMargin - UIUtil.getDimens(R.dimen.padding_5);
                fingerParams.topMargin = (int) (bgRect.bottom - bgRect.top);

                Map<String, Integer> guideBgInfo = FileUtil.getBitmapWidthHeight(R.mipmap.guide_9);
                ImageView guideView = view.findViewById(R.id.img_guide);

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) guideView.getLayoutParams();
                linearParams.width = PhoneUtil.getScreenWidth() - frameParams.leftMargin - frameParams.rightMargin;
                linearParams.height = (int) (guideBgInfo.get("height") * 1.0 / guideBgInfo.get("width") * linearParams.width);
            }
        }).setEverywhereCancelable(true);
        //5
        GuidePage mGuide16 = GuideUtil.createGuidePage(new RelativeGuide(R.layout.guide_16, Gravity.TOP, -15), mMenuGoView, new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller, HighLight baseHighLight) {

            }
        }).setEverywhereCancelable(true);

        List<GuidePage> guidePages = new ArrayList<>();
        guidePages.add(mGuide5);
        guidePages.add(mGuide6);
        guidePages.add(mGuide7);
        guidePages.add(mGuide8);
        guidePages.add(mGuide9);
        guidePages.add(mGuide16);

        // Each guide page plays its own narration clip, chosen by page index 0 to 5.
        GuideUtil.showGuide(this, guidePages, new OnPageChangedListener() {
            @Override
            public void onPageChanged(int index) {
                if (index == 0) {
                    MediaUtil.play(R.raw.guide_5, OpusDesignActivity.this);
                } else if (index == 1) {
                    MediaUtil.play(R.raw.guide_6, OpusDesignActivity.this);
                } else if (index == 2) {
                    MediaUtil.play(R.raw.guide_7, OpusDesignActivity.this);
                } else if (index == 3) {
                    MediaUtil.play(R.raw.guide_8, OpusDesignActivity.this);
                } else if (index == 4) {
                    MediaUtil.play(R.raw.guide_9, OpusDesignActivity.this);
                } else if (index == 5) {
                    MediaUtil.play(R.raw.guide_16, OpusDesignActivity.this);
                }
            }
        }, new OnGuideChangedListener() {
            @Override
            public void onShowed(Controller controller) {

            }

            @Override
            public void onRemoved(Controller controller) {
                // Closing the guide stops narration and clears the static flag for this process.
                // FragmentHome.guideUnshow is told about GUIDE_CREATION.
                MediaUtil.stop();

                GUIDE_FLAG = false;

                FragmentHome.guideUnshow(AppConstant.GUIDE_CREATION);
            }
        });
    }

    public void setCanvasJson(String canvasJson) {
        // Stored for preview(), which does nothing while the JSON stays empty.
        mCanvasJson = canvasJson;
    }

    public void setCanvasImage(String canvasImage) {
        mCanvasImage = canvasImage;
    }

    /**
     * 设置拖拽的高度
     */
    private void setDragTop() {
        // Only when dragging is on: the pager's top inside the root view, plus its top padding,
        // minus the status bar and title bar heights, is given to every sub fragment of every
        // material fragment. The left padding is passed as well.
        if (mDragFlag) {
            Rect rect = ViewUtil.getLocationInView(mRootView, mPicPager);
            int paddingTop = mPicPager.getPaddingTop() + rect.top - PhoneUtil.getStatusBarHeight(this) - getTitleBarHight();
            BaseViewPagerFragmentAdapter parentAdapter = (BaseViewPagerFragmentAdapter) mPicPager.getAdapter();
            // Walks both adapter levels, so every parent fragment's inner pager and adapter must
            // already exist when this runs.
            for (int i = 0; i < parentAdapter.getCount(); i++) {
                FragmentOpusMaterial parentFragment = (FragmentOpusMaterial) parentAdapter.getItem(i);
                BaseViewPagerFragmentAdapter childAdapter = (BaseViewPagerFragmentAdapter) parentFragment.getViewPager().getAdapter();
                for (int j = 0; j < childAdapter.getCount(); j++) {
                    FragmentOpusMaterialSub childFragment = (FragmentOpusMaterialSub) childAdapter.getItem(j);
                    childFragment.setLeftPx(mPicPager.getPaddingLeft());
                    childFragment.setTopPx(paddingTop);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the square crop so that the 2:3 ratio used for backgrounds does not remain set
        // on the picker.
        mImagePicker.setFocusHeight(mImagePicker.getFocusWidth());
        mAudioRecordView.cancelRecord();

        // Removes all web cookies and syncs them, then detaches the clients and clears the cache
        // before the base class tears down the web view.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.clearCache(true);
        mWebView.removeAllViews();

        super.onDestroy();
    }

    public void stopEdit() {
        // Asks the stop-edit functions with suffixes 1, 2 and 3 in turn. All three calls share one
        // try block, so a failure in one skips the ones after it.
        try {
            mFunctionManager.invokeFunction(FragmentOpusMaterialSub.FUNC_NAME_STOP_EDIT + "_1");
            mFunctionManager.invokeFunction(FragmentOpusMaterialSub.FUNC_NAME_STOP_EDIT + "_2");
            mFunctionManager.invokeFunction(FragmentOpusMaterialSub.FUNC_NAME_STOP_EDIT + "_3");
        } catch (FunctionException e) {
            e.printStackTrace();
        }
    }
}
