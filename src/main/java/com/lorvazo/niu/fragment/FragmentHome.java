/*
 * Drives the home screen. It loads the site index through AppBridge, then builds a looping banner
 * from "scrolls" and one scene floor per entry of "plates", each sized from the image dimensions
 * the server sends. After a successful load, at most one follow-up runs: a version-update prompt,
 * or else the first-run guide when GUIDE_FLAG is set, or else the popup advert. GUIDE_FLAG is
 * static and shared, and banner and floor clicks do nothing while it is true. When the guide is
 * removed, the flag is cleared in memory, the server and preferences are updated through
 * guideUnshow, and the popup advert follows.
 */
package com.lorvazo.niu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.base.BaseFragment;
import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.dialog.ProgressBarDialog;
import com.lorvazo.core.plug.guide.core.Controller;
import com.lorvazo.core.plug.guide.listener.OnGuideChangedListener;
import com.lorvazo.core.plug.guide.listener.OnLayoutInflatedListener;
import com.lorvazo.core.plug.guide.listener.OnPageChangedListener;
import com.lorvazo.core.plug.guide.model.GuidePage;
import com.lorvazo.core.plug.guide.model.HighLight;
import com.lorvazo.core.plug.guide.model.RelativeGuide;
import com.lorvazo.core.tool.ConvenientImageHolder;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.GuideUtil;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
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
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.GoodsActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.activity.X5WebActivity;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own LoadLayout. onLoad fetches data and returns a LoadLayout state,
 * and onResult builds the page or reports the error for that state.
 */
public class FragmentHome extends BaseFragment implements LoadLayout.OnLoadLayoutListener {

    @BindView(R.id.plug_load_layout)
    LoadLayout mLoadLayout;

    @BindView(R.id.banner)
    ConvenientBanner mBanner;
    @BindView(R.id.ll_plate)
    ViewGroup mPlateLayout;
    @BindView(R.id.img_bg_slide)
    ImageView mSlideBgView;
    @BindView(R.id.img_brow_left)
    ImageView mBrowLeftView;
    @BindView(R.id.img_brow_right)
    ImageView mBrowRightView;
    @BindView(R.id.bg_opus_scene_0)
    ImageView mBgOpusScene0View;
    @BindView(R.id.img_logo)
    ImageView mLogoView;

    /**
     * Holds the APK address read in showVersion. It is kept so the upgrade can resume from
     * onRequestPermissionsResult once storage permission is granted.
     */
    private String mDownloadUrl;
    /**
     * Holds the banner entries. Banner clicks index into this list by position, so it must stay
     * the same list that was passed to setPages.
     */
    private List<JSONObject> mAdverts = new ArrayList<>();
    /**
     * Holds the progress dialog builder returned by HttpUtil.downloadFile. The download handler
     * drives it: it shows it, updates its progress and closes it.
     */
    private ProgressBarDialog.Builder mBuilder;

    /**
     * Holds the site index response from the last onLoad. buildPlate, showDialog and handleError
     * read it afterwards.
     */
    private JSONObject mData;

    /**
     * Read from preferences once, when the class loads. After that only onRemoved of the guide
     * changes it in memory. guideUnshow writes the preference only after its server call returns.
     */
    public static boolean GUIDE_FLAG = PreferencesUtil.getBoolean("GUIDE_HOME", false);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Lays out the header for the current screen. The logo takes half the screen width at its
     * bitmap's aspect ratio. For a 400x200 logo on a 1080px screen, that gives 540x270, and the
     * banner, slide background and brows are placed relative to that 270px height.
     */
    @Override
    protected void initView() {
        mBanner.setPageIndicator(new int[]{R.drawable.sys_shape_view_pager_dot_white, R.drawable.sys_shape_view_pager_dot_red});
        mBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // Pushes the whole header block below the status bar by adding its height to the parent's
        // existing top margin, so earlier margin values are kept.
        RelativeLayout parent = (RelativeLayout) mSlideBgView.getParent();
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
        frameParams.topMargin = frameParams.topMargin + PhoneUtil.getStatusBarHeight(getActivity());
        parent.setLayoutParams(frameParams);

        Map<String, Integer> map = FileUtil.getBitmapWidthHeight(R.mipmap.ic_logo);
        int height = map.get("height");
        int width = map.get("width");
        mLogoView.getLayoutParams().width = PhoneUtil.getScreenWidth() / 2;
        mLogoView.getLayoutParams().height = (int) (height * 1.0 / width * mLogoView.getLayoutParams().width);

        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        bannerLayoutParams.topMargin = mLogoView.getLayoutParams().height + PhoneUtil.dip2px(5);
        // Sets the banner height to a fixed fraction of the width left after its side margins.
        // With 1080px and no margins, 1080 * 0.3710144927536232 ≈ 400.7, which truncates to 400.
        bannerLayoutParams.height = (int) ((PhoneUtil.getScreenWidth() - bannerLayoutParams.leftMargin - bannerLayoutParams.rightMargin) * 0.3710144927536232);
        mBanner.setLayoutParams(bannerLayoutParams);

        // Makes the slide background 32dp taller than the banner and starts it 15dp above the
        // logo's bottom edge, so it frames the banner on both sides.
        RelativeLayout.LayoutParams bgSlideLayoutParams = (RelativeLayout.LayoutParams) mSlideBgView.getLayoutParams();
        bgSlideLayoutParams.height = bannerLayoutParams.height + PhoneUtil.dip2px(32);
        bgSlideLayoutParams.topMargin = mLogoView.getLayoutParams().height - PhoneUtil.dip2px(15);
        mSlideBgView.setLayoutParams(bgSlideLayoutParams);

        // Sets the brow images' margins on their existing LayoutParams objects without calling
        // setLayoutParams again.
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mBrowLeftView.getLayoutParams();
        leftLayoutParams.topMargin = mLogoView.getLayoutParams().height - PhoneUtil.dip2px(5);
        leftLayoutParams.leftMargin = PhoneUtil.dip2px(4);

        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) mBrowRightView.getLayoutParams();
        rightLayoutParams.topMargin = mLogoView.getLayoutParams().height - PhoneUtil.dip2px(5);
        rightLayoutParams.rightMargin = UIUtil.getDimens(R.dimen.width_28);
    }

    /**
     * Showing the load layout starts the load that this fragment answers through onLoad and
     * onResult.
     */
    @Override
    protected void initData() {
        mLoadLayout.show(true);
    }

    @Override
    protected void initEvent() {
        mLoadLayout.setOnLoadLayoutListener(this);
    }

    /**
     * Returns STATE_NO_NETWORK before any request is made when there is no connection, and in that
     * case mData keeps its previous value. Otherwise it stores the response and maps a success
     * result code to STATE_SUCCESS and anything else to STATE_ERROR.
     */
    @Override
    public int onLoad() {
        if (HttpUtil.checkNewWork() == false) {
            return LoadLayout.STATE_NO_NETWORK;
        }
        // An empty string is sent when no device id has been saved.
        String deviceId = PreferencesUtil.getString("device_id", "");
        mData = AppBridge.getSiteIndex(deviceId);
        return AppBridge.getResultCode(mData) == AppConstant.RESULT_CODE_SUCCESS ? LoadLayout.STATE_SUCCESS : LoadLayout.STATE_ERROR;
    }

    /**
     * Order matters here. The plates are built first. If showVersion has scheduled the update
     * prompt, nothing else runs now, and cancelling that prompt leads on to showGuide. Otherwise
     * the guide runs, and it calls showDialog when removed, or the popup is shown directly.
     */
    @Override
    public void onResult(int resultStatus) {
        if (resultStatus == LoadLayout.STATE_SUCCESS) {
            buildPlate();
            if (showVersion()) {
                return;
            }

            if (GUIDE_FLAG) {
                showGuide();
            } else {
                showDialog();
            }
        } else {
            AppBridge.handleError(mData);
        }
    }

    /**
     * Builds the home content from mData. The banner is set up only when "scrolls" is non-empty.
     * Plate 0 only sizes and loads the fixed background view. Each later plate inflates a floor
     * with a clickable target image and appends it to mPlateLayout.
     */
    private void buildPlate() {
        //轮播
        JSONArray scrolls = JsonUtil.getJsonArray(mData, "scrolls");
        mAdverts = JsonUtil.toList(scrolls);
        if (ToolUtil.isEmpty(mAdverts) == false) {
            mBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new ConvenientImageHolder(itemView, "articleImage");
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_convenient_banner_image;
                }
            }, mAdverts);
            mBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // While the guide is active, banner taps are ignored so they cannot open pages
                    // behind the overlay.
                    if (GUIDE_FLAG) {
                        return;
                    }
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    String url = JsonUtil.getString(mAdverts.get(position), "articleUrl");
                    String title = JsonUtil.getString(mAdverts.get(position), "articleName");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("content", url);
                    bundle.putString("type", "URL");
                    UIUtil.startActivity(X5WebActivity.class, bundle);
                }
            });
            // A single advert is not looped. Auto-turning every 3000ms still starts either way.
            mBanner.setCanLoop(mAdverts.size() != 1);
            mBanner.startTurning(3000);
        }

        //板块
        JSONArray plateJsonArray = JsonUtil.getJsonArray(mData, "plates");
        List<JSONObject> plates = JsonUtil.toList(plateJsonArray);
        if (ToolUtil.isEmpty(plates) == false) {
            // The first plate has no target image. Only its background height is scaled to screen
            // width by the server's width/height ratio.
            JSONObject catalogJsonObj = plates.get(0);
            int screenWidth = PhoneUtil.getScreenWidth();

            int backgroundImageWidth = JsonUtil.getInt(catalogJsonObj, "backgroundImageWidth");
            int backgoundImageHeight = JsonUtil.getInt(catalogJsonObj, "backgroundImageHeight");
            ViewGroup.LayoutParams catalogLayoutParams = mBgOpusScene0View.getLayoutParams();
            catalogLayoutParams.height = (int) (backgoundImageHeight * 1.0 / backgroundImageWidth * screenWidth);
            mBgOpusScene0View.setLayoutParams(catalogLayoutParams);
            GlideUtil.load(getContext(), JsonUtil.getString(catalogJsonObj, "backgroundImage"), mBgOpusScene0View);

            // Starts at 1 because plate 0 is handled above, so N plates give N-1 inflated floors.
            for (int i = 1; i < plates.size(); i++) {
                JSONObject item = plates.get(i);
                View view = UIUtil.inflate(R.layout.item_home_floor);
                ImageView mBgOpusSceneView = (ImageView) view.findViewById(R.id.bg_opus_scene);
                ImageView mImgOpusSceneView = (ImageView) view.findViewById(R.id.img_opus_scene);

                int bgImgWidth = JsonUtil.getInt(item, "backgroundImageWidth");
                int bgImgHeight = JsonUtil.getInt(item, "backgroundImageHeight");
                final String plateId = JsonUtil.getString(item, "id");
                final String plateName = JsonUtil.getString(item, "plateName");

                ViewGroup.LayoutParams catalogLayoutParams2 = mBgOpusSceneView.getLayoutParams();
                catalogLayoutParams2.height = (int) (bgImgHeight * 1.0 / bgImgWidth * screenWidth);
                mBgOpusSceneView.setLayoutParams(catalogLayoutParams2);

                int targetImgWidth = JsonUtil.getInt(item, "targetImageWidth");
                int targetImgHeight = JsonUtil.getInt(item, "targetImageHeight");
                FrameLayout.LayoutParams scenepLayoutParams = (FrameLayout.LayoutParams) mImgOpusSceneView.getLayoutParams();
                // Scales the target image by the same factor as its background and keeps its own
                // aspect ratio. Example: screen 1080, background 750x1500, target 150x100. The
                // floor is then 2160 high, and the target is 1080*150/750 = 216 wide and
                // 216*100/150 = 144 high.
                scenepLayoutParams.width = (int) (screenWidth * (targetImgWidth * 1.0 / bgImgWidth));
                scenepLayoutParams.height = (int) (scenepLayoutParams.width * (targetImgHeight * 1.0 / targetImgWidth));
                // targetTop and targetLeft are percentages of the floor height and the screen
                // width. With the example above, 95 and 90 give 2052 and 972.
                scenepLayoutParams.topMargin = (int) (JsonUtil.getDouble(item, "targetTop") / 100 * (catalogLayoutParams2.height));
                scenepLayoutParams.leftMargin = (int) (JsonUtil.getDouble(item, "targetLeft") / 100 * screenWidth);


                // Clamps the target so it stays inside the floor. In the example, 2052+144 > 2160
                // moves the top to 2016, and 972+216 > 1080 moves the left to 864.
                if (scenepLayoutParams.topMargin + scenepLayoutParams.height > catalogLayoutParams2.height) {
                    scenepLayoutParams.topMargin = catalogLayoutParams2.height - scenepLayoutParams.height;
                }
                if (scenepLayoutParams.leftMargin + scenepLayoutParams.width > screenWidth) {
                    scenepLayoutParams.leftMargin = screenWidth - scenepLayoutParams.width;
                }

                mImgOpusSceneView.setLayoutParams(scenepLayoutParams);

                mImgOpusSceneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guide mode blocks floor taps, just as it blocks banner taps.
                        if (GUIDE_FLAG) {
                            return;
                        }
                        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                        Bundle bundle = new Bundle();
                        bundle.putString("plateId", plateId);
                        bundle.putString("plateName", plateName);
                        UIUtil.startActivity(OpusSceneActivity.class, bundle);
                    }
                });

                GlideUtil.load(getContext(), JsonUtil.getString(item, "backgroundImage"), mBgOpusSceneView);
                GlideUtil.load(getContext(), JsonUtil.getString(item, "targetImage"), mImgOpusSceneView);

                // Floors are appended in plate order, and showGuide later looks for the target
                // image by child index in this layout.
                mPlateLayout.addView(view);
            }
        }
    }

    /**
     * Returns true only when a prompt has been scheduled, which tells onResult to skip the guide
     * and popup for now. The prompt needs a connection, a non-empty stored versionCode, and a
     * stored version greater than the installed version name.
     */
    private boolean showVersion() {
        String versionCode = PreferencesUtil.getString("versionCode", "");
        mDownloadUrl = PreferencesUtil.getString("downloadUrl", "");
        // Versions compare part by part as numbers: 1.10 is newer than 1.9, and 1.0.1 than 1.0.
        String[] newParts = versionCode.split("\\."), ownParts = BaseApplication.getVersionName().split("\\.");
        int newer = 0;
        // The loop stops at the first part that differs, and a missing part counts as 0. So "1.0"
        // against "1.0.0" gives 0, and no prompt is shown.
        for (int i = 0; newer == 0 && i < Math.max(newParts.length, ownParts.length); i++) {
            newer = Integer.compare(i < newParts.length ? NumberUtil.toInt(newParts[i]) : 0, i < ownParts.length ? NumberUtil.toInt(ownParts[i]) : 0);
        }

        if (HttpUtil.checkNewWork() && StringUtil.notEmpty(versionCode) && newer > 0) {
            UIUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The prompt is posted after 200ms and dropped if the fragment is hidden by
                    // then. When it is dropped, neither the guide nor the popup follows from this
                    // path.
                    if (isHidden()) {
                        return;
                    }

                    DialogUtil.showConfirmDialog("版本更新", PreferencesUtil.getString("versionTip", "发现新的版本,是否现在更新?"), new DialogUtil.ConfirmDialogListener() {
                        @Override
                        public void confirm(View view) {
                            // Starts the download only when the permission check passes. Otherwise
                            // onRequestPermissionsResult starts it after the user grants access.
                            if (PermissionUtil.requestWriteSDCardPermissions(getActivity())) {
                                upgradeVersion(mDownloadUrl);
                            }
                        }

                        @Override
                        public void cancel(View view) {
                            // Cancelling the update falls through to the guide. showGuide returns
                            // at once when GUIDE_FLAG is false.
                            showGuide();
                        }
                    });
                }
            }, 200);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads the APK as the app name plus ".apk". The Handler is created on the calling
     * thread's looper, so its messages update the dialog on that thread.
     */
    private void upgradeVersion(String downloadUrl) {
        mBuilder = HttpUtil.downloadFile(downloadUrl, "", UIUtil.getString(R.string.app_name) + ".apk", true, false, "版本更新", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 shows the progress dialog, 2 sets progress from an Integer in obj, 8
                // finishes and installs, and 16 closes the dialog and shows a download-error
                // toast. Any other code is ignored.
                switch (msg.what) {
                    case 1:
                        mBuilder.show();
                        break;

                    case 2:
                        mBuilder.setProgress((int) msg.obj);
                        break;

                    // Forces the bar to 100, then waits 500ms before closing the dialog and
                    // installing. The install path is rebuilt from the same "download" directory
                    // and file name that were used for the download.
                    case 8:
                        mBuilder.setProgress(100);
                        UIUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBuilder.dismiss();
                                DialogUtil.closeProgressBarDialog(mBuilder);
                                String filePath = FileUtil.getStorageFilesDirectory("download") + File.separator + UIUtil.getString(R.string.app_name) + ".apk";
                                PhoneUtil.installAPK(getActivity(), filePath);
                            }
                        }, 500);
                        break;

                    case 16:
                        DialogUtil.closeProgressBarDialog(mBuilder);
                        ToastUtil.showShort(UIUtil.getString(R.string.tip_download_error));
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Resumes the pending upgrade only when the grant succeeded and the request code is the
     * write-storage one. Any failed grant shows a toast instead, whatever the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
            if (requestCode == ConstantUtil.REQUEST_PERSSION_WRITE_EXTERNAL_STORAG) {//写入
                upgradeVersion(mDownloadUrl);
            }
        } else {
            ToastUtil.showShort("请开启相应的授权");
        }
    }

    /**
     * 展示引导
     */
    private void showGuide() {
        // Runs only while GUIDE_FLAG is set, and builds the overlay after a 200ms delay, skipping
        // it if the fragment is hidden. Page one always exists. Page two is added only when
        // mPlateLayout has more than one child.
        if (!GUIDE_FLAG) {
            return;
        }
        UIUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHidden()) {
                    return;
                }

                // With a single plate there is no floor: the guide then points at the banner, as on pads.
                View opusSceneView = mPlateLayout.getChildCount() > 1 ? mPlateLayout.getChildAt(1).findViewById(R.id.img_opus_scene) : null;
                View relativeView = mSlideBgView;
                RelativeGuide relativeGuide = new RelativeGuide(R.layout.guide_1, Gravity.BOTTOM);
                // On phones with a floor, page one points at the floor's target image with a -60
                // offset. On pads, or without a floor, it points at the banner background with no
                // offset.
                if (PhoneUtil.isPad(getContext()) == false && opusSceneView != null) {
                    relativeView = opusSceneView;
                    relativeGuide = new RelativeGuide(R.layout.guide_1, Gravity.BOTTOM, -60);
                }
                GuidePage guidePage = GuideUtil.createGuidePage(relativeGuide, relativeView, false, new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                        // 设置图片的维度
                        Map<String, Integer> map = FileUtil.getBitmapWidthHeight(R.mipmap.guide_1);
                        ImageView imgGuideView = view.findViewById(R.id.img_guide);
                        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgGuideView.getLayoutParams();
                        layoutParams.width = PhoneUtil.getScreenWidth() - parentLayoutParams.leftMargin - parentLayoutParams.rightMargin;
                        // Sizes the guide image to the guide layout's width between its margins,
                        // at the bitmap's aspect ratio. For a 600x300 bitmap and 1000px available,
                        // that is 1000x500.
                        layoutParams.height = (int) (map.get("height") * 1.0 / map.get("width") * layoutParams.width);
                    }
                }).setEverywhereCancelable(true);
                List<GuidePage> guidePageList = new ArrayList<>();
                guidePageList.add(guidePage);

                if (mPlateLayout.getChildCount() > 1) {
                    // Pads place the second guide layout above the target with an 80-height
                    // offset. Phones place it below with a 30-height offset. Both point at the
                    // same floor target image.
                    GuidePage guidePage2 = GuideUtil.createGuidePage(PhoneUtil.isPad(getContext()) ? new RelativeGuide(R.layout.guide_2_pad, Gravity.TOP, -UIUtil.getDimens(R.dimen.height_80)) : new RelativeGuide(R.layout.guide_2, Gravity.BOTTOM, -UIUtil.getDimens(R.dimen.height_30)), opusSceneView, new OnLayoutInflatedListener() {
                        @Override
                        public void onLayoutInflated(View view, Controller controller, HighLight highLight) {
                            Map<String, Integer> map1 = FileUtil.getBitmapWidthHeight(R.mipmap.guide_2);
                            ImageView imgGuideView1 = view.findViewById(R.id.img_guide);
                            FrameLayout.LayoutParams parentLayoutParams2 = (FrameLayout.LayoutParams) view.getLayoutParams();
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imgGuideView1.getLayoutParams();
                            layoutParams1.width = PhoneUtil.getScreenWidth() - parentLayoutParams2.leftMargin - parentLayoutParams2.rightMargin;
                            layoutParams1.height = (int) (map1.get("height") * 1.0 / map1.get("width") * layoutParams1.width);

                            if (PhoneUtil.isPad(getContext())) {
                                layoutParams1.bottomMargin = PhoneUtil.dip2px(10);
                            }

                            ImageView imgFinderView1 = view.findViewById(R.id.img_finger);
                            LinearLayout.LayoutParams fingerLayoutParams = (LinearLayout.LayoutParams) imgFinderView1.getLayoutParams();

                            FrameLayout.LayoutParams allLayoutParams = (FrameLayout.LayoutParams) opusSceneView.getLayoutParams();
                            // getRight() minus the target's leftMargin removes its horizontal
                            // offset within the floor. For example, a right edge of 900 with
                            // leftMargin 600 leaves 300, minus 5dp for the finger.
                            fingerLayoutParams.leftMargin = opusSceneView.getRight() - allLayoutParams.leftMargin - PhoneUtil.dip2px(5);
                            if (PhoneUtil.isPad(getContext()) == false) {
                                fingerLayoutParams.bottomMargin = PhoneUtil.dip2px(10);
                            }
                        }
                    }).setEverywhereCancelable(true);
                    guidePageList.add(guidePage2);
                }

                // Plays the narration that matches each page and stops any sound when the guide is
                // removed.
                GuideUtil.showGuide(getActivity(), guidePageList, new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int page) {
                        if (page == 0) {
                            MediaUtil.play(R.raw.guide_1, getActivity());
                        } else if (page == 1) {
                            MediaUtil.play(R.raw.guide_2, getActivity());
                        }
                    }

                }, new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    // Clears the in-memory flag at once, so clicks work again right away. The
                    // saved preference is cleared later by guideUnshow, and then the popup advert
                    // is offered.
                    @Override
                    public void onRemoved(Controller controller) {
                        MediaUtil.stop();
                        GUIDE_FLAG = false;
                        guideUnshow(AppConstant.GUIDE_INDEX);

                        showDialog();
                    }
                });

            }
        }, 200);
    }

    /**
     * Returns the guide finger's size as pixel dimensions under the keys "width" and "height".
     */
    public static Map<String, Integer> getGuideFingerParam() {
        Map<String, Integer> map = new HashMap<>();
        map.put("width", UIUtil.getDimens(R.dimen.width_54));
        map.put("height", UIUtil.getDimens(R.dimen.height_51));
        return map;
    }

    /**
     * Reports to the server that a guide was seen, off the UI path. Only after runData returns
     * does runUI clear the preference for that key. Each known key maps to one preference name,
     * and an unknown key changes nothing.
     */
    public static void guideUnshow(int guideKey) {
        final String deviceId = PreferencesUtil.getString("device_id", "");
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.guideUnshow(deviceId, guideKey);
            }

            @Override
            public void runUI(Object data) {
                if (guideKey == AppConstant.GUIDE_INDEX) {
                    PreferencesUtil.putBoolean("GUIDE_HOME", false);
                }
                if (guideKey == AppConstant.GUIDE_CLASSIFICATION) {
                    PreferencesUtil.putBoolean("GUIDE_CLASSIFICATION", false);
                }
                if (guideKey == AppConstant.GUIDE_CATALOG) {
                    PreferencesUtil.putBoolean("GUIDE_CATALOG", false);
                }
                if (guideKey == AppConstant.GUIDE_VIDEO) {
                    PreferencesUtil.putBoolean("GUIDE_VIDEO", false);
                }
                if (guideKey == AppConstant.GUIDE_CREATION) {
                    PreferencesUtil.putBoolean("GUIDE_CREATION", false);
                }
                if (guideKey == AppConstant.GUIDE_PREVIEW_SAVE) {
                    PreferencesUtil.putBoolean("GUIDE_PREVIEW_SAVE", false);
                }
                if (guideKey == AppConstant.GUIDE_PREVIEW_SHARE) {
                    PreferencesUtil.putBoolean("GUIDE_PREVIEW_SHARE", false);
                }
            }
        });
    }

    /**
     * Shows the popup advert only when "popupFlag" is true and returns that flag. The dialog
     * cannot be dismissed with back and closes only through the close icon or a tap on the advert.
     */
    private boolean showDialog() {
        boolean popUpFlag = JsonUtil.getBoolean(mData, "popupFlag");
        if (popUpFlag) {
            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
            final JSONObject popupAdvert = JsonUtil.getJsonObject(mData, "popupAdvert");
            // The popup takes 60% of the screen width on pads and 80% on phones. On a 1000px
            // screen, that is 600 or 800, and a 400x300 image at 800 wide becomes 600 high.
            int width = (PhoneUtil.isPad(getContext()) ? PhoneUtil.getScreenWidth() * 6 : PhoneUtil.getScreenWidth() * 8) / 10;
            int height = (int) (JsonUtil.getInt(popupAdvert, "imageHeight") * 1.0 / JsonUtil.getInt(popupAdvert, "imageWidth") * width);
            final Dialog dialog = DialogUtil.getDialog(getActivity(), R.layout.dialog_home);
            ImageView closeView = dialog.findViewById(R.id.img_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    DialogUtil.closeDialog(dialog);
                }
            });
            ImageView advertView = dialog.findViewById(R.id.img_advert);
            advertView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            GlideUtil.loadWithPlaceholder(getContext(), JsonUtil.getString(popupAdvert, "advertImage"), advertView, R.mipmap.default_place_holder);
            advertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    DialogUtil.closeDialog(dialog);
                    advertClick(popupAdvert);
                }
            });

            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With top gravity, a vertical margin of 0.25 moves the dialog down by a quarter of
            // the window height.
            layoutParams.verticalMargin = 0.25f;
            window.setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.show();

        }
        return popUpFlag;
    }

    /**
     * Restarts the banner's auto-turning each time the fragment resumes, matching the stop in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.stopTurning();
    }

    /**
     * Routes the popup advert by linkCode: 1 opens linkUrl in the web page, 2 plays its "scene", 3
     * opens a plate with its catalog and classification ids, and 4 looks up the goods first. A
     * linkCode of 0 or any other value does nothing.
     */
    private void advertClick(JSONObject mAdvert) {
        int linkCode = JsonUtil.getInt(mAdvert, "linkCode");
        if (linkCode == 0) {
            return;
        }
        if (linkCode == 1) {
            String linkUrl = JsonUtil.getString(mAdvert, "linkUrl");
            String linkName = JsonUtil.getString(mAdvert, "linkName");
            Bundle bundle = new Bundle();
            bundle.putString("title", linkName);
            bundle.putString("content", linkUrl);
            bundle.putString("type", "URL");
            UIUtil.startActivity(X5WebActivity.class, bundle);
            return;
        }
        if (linkCode == 2) {
            VideoActivity.startActivity(JsonUtil.getJsonObject(mAdvert, "scene"));
            return;
        }
        if (linkCode == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("plateId", JsonUtil.getString(mAdvert, "plateId"));
            bundle.putString("plateName", JsonUtil.getString(mAdvert, "plateName"));
            bundle.putLong("catalogId", JsonUtil.getLong(mAdvert, "catalogId"));
            bundle.putLong("classificationParentId", JsonUtil.getLong(mAdvert, "classificationParentId"));
            bundle.putLong("classificationId", JsonUtil.getLong(mAdvert, "classificationId"));
            UIUtil.startActivity(OpusSceneActivity.class, bundle);
            return;
        }
        if (linkCode == 4) {
            JSONObject goods = JsonUtil.getJsonObject(mAdvert, "goods");
            String goodsId = JsonUtil.getString(goods, "id");
            goods(goodsId);
        }
    }

    /**
     * Fetches a goods record by id in the background. GoodsActivity opens only when handleResponse
     * returns the success code, and it receives the goods fields plus "type" set to "URL".
     */
    public static void goods(final String goodsId) {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.goods(goodsId);
            }

            @Override
            public void runUI(Object data) {
                // The result from runData is cast directly to JSONObject before it is checked.
                JSONObject object = (JSONObject) data;
                if (AppBridge.handleResponse(object) == AppConstant.RESULT_CODE_SUCCESS) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", JsonUtil.getString(object, "id"));
                    bundle.putString("goodsPrice", JsonUtil.getString(object, "goodsPrice"));
                    bundle.putString("title", JsonUtil.getString(object, "goodsName"));
                    bundle.putString("type", "URL");
                    bundle.putString("content", JsonUtil.getString(object, "goodsInfo"));
                    UIUtil.startActivity(GoodsActivity.class, bundle);
                }
            }
        });
    }

}
