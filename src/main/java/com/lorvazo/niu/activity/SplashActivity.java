/*
 * Startup screen that fetches server configuration and then shows either a guide pager or a start
 * image before opening MainActivity. initData starts the config and version requests and plays the
 * splash sound. The "guide_flag" preference decides the path. If it is unset or true, a five-page
 * guide is shown and the flag is cleared. Otherwise the cached start image is shown at once and
 * MainActivity opens 1500 ms after the config response. Image URLs come from preferences that the
 * config response has just written, keyed by AppConstant constants, with separate keys on tablets.
 */
package com.lorvazo.niu.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorvazo.core.base.BaseActivity;
import com.lorvazo.core.base.BasePagerAdapter;
import com.lorvazo.core.plug.SlideViewPager;
import com.lorvazo.core.util.CoderUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎页
 *
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.img_splash)
    ImageView mWelcomeView;

    @BindView(R.id.slide_view_pager)
    SlideViewPager mViewPager;

    // 引导图集合
    List<View> mGuides = new ArrayList<>();

    @Override
    protected void initEvent() {
        // Only taps in the lower quarter of the last guide page leave the guide.
        mViewPager.setViewPagerTouchListener(new BasePagerAdapter.ViewPagerTouchListener() {
            @Override
            public void onItemTouch(View itemView, MotionEvent event, int position) {
                // A tap counts only on the last page and only on ACTION_DOWN. Before the guide
                // exists, mGuides.size() - 1 is -1, which matches no position.
                if (position == mGuides.size() - 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    int positionY = (int) event.getRawY();
                    // The division runs before the multiplication. A screen height of 1920 gives
                    // 480 * 3 = 1440, and 1921 also gives 1440. So a raw Y of 1440 or more opens
                    // MainActivity.
                    int height = PhoneUtil.getScreenHeight() / 4 * 3;
                    if (positionY >= height) {
                        UIUtil.startActivity(true, MainActivity.class);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both init methods start independent background work, so the version data may be stored
        // before or after the config.
        initConfig();
        initVersion();
        MediaUtil.play(R.raw.splash, this);
    }

    // 初始化配置
    private void initConfig() {
        // Defaults to true, so a first launch shows the guide.
        final boolean guide = PreferencesUtil.getBoolean("guide_flag", true);
        if (!guide) {
            // Shows the start image saved by an earlier launch right away. initUI loads it again,
            // or the tablet variant, once the new config has arrived.
            GlideUtil.load(SplashActivity.this, PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_START, ""), mWelcomeView, true);
            mWelcomeView.setVisibility(View.VISIBLE);
        }
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // The device id is generated once and then reused from preferences on later
                // launches.
                String deviceId = PreferencesUtil.getString("device_id", "");
                if (StringUtil.isEmpty(deviceId)) {
                    deviceId = CoderUtil.guidGenerate();
                    PreferencesUtil.putString("device_id", deviceId);
                }
                return AppBridge.systemConfig(deviceId);
            }

            @Override
            public void runUI(Object data) {
                JSONObject json = (JSONObject) data;
                // Each image or text config is stored under its systemCode with its configValue.
                // initUI and showGuidePage run afterwards and read image URLs back by AppConstant
                // keys.
                JSONArray imageConfigs = JsonUtil.getJsonArray(json, "imageConfigs");
                if (!JsonUtil.isEmpty(imageConfigs)) {
                    for (int i = 0; i < imageConfigs.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObject(imageConfigs, i);
                        PreferencesUtil.putString(JsonUtil.getString(obj, "systemCode"), JsonUtil.getString(obj, "configValue"));
                    }
                }
                JSONArray textConfigs = JsonUtil.getJsonArray(json, "textConfigs");
                if (!JsonUtil.isEmpty(textConfigs)) {
                    for (int i = 0; i < textConfigs.length(); i++) {
                        JSONObject obj = JsonUtil.getJsonObject(textConfigs, i);
                        PreferencesUtil.putString(JsonUtil.getString(obj, "systemCode"), JsonUtil.getString(obj, "configValue"));
                    }
                }
                JSONObject guides = JsonUtil.getJsonObject(json, "guides");
                // The guides object's keys "1" to "7" map in order onto the seven GUIDE_* flags.
                // If toMap returns null, none of the flags are written.
                Map<String, Object> temp = JsonUtil.toMap(guides);
                if (temp != null) {
                    PreferencesUtil.putBoolean("GUIDE_HOME", NumberUtil.toBoolean(temp.get("1")));
                    PreferencesUtil.putBoolean("GUIDE_CLASSIFICATION", NumberUtil.toBoolean(temp.get("2")));
                    PreferencesUtil.putBoolean("GUIDE_CATALOG", NumberUtil.toBoolean(temp.get("3")));
                    PreferencesUtil.putBoolean("GUIDE_VIDEO", NumberUtil.toBoolean(temp.get("4")));
                    PreferencesUtil.putBoolean("GUIDE_CREATION", NumberUtil.toBoolean(temp.get("5")));
                    PreferencesUtil.putBoolean("GUIDE_PREVIEW_SAVE", NumberUtil.toBoolean(temp.get("6")));
                    PreferencesUtil.putBoolean("GUIDE_PREVIEW_SHARE", NumberUtil.toBoolean(temp.get("7")));
                }
                // initUI runs even when the response held no configs. guide is the flag value read
                // before the request was made.
                initUI(guide);
            }
        });
    }

    // 初始化版本
    private void initVersion() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getVersion();
            }

            @Override
            public void runUI(Object data) {
                JSONObject json = (JSONObject) data;
                // Each value is stored only when it is non-empty, so an empty or failed response
                // keeps the previously stored values.
                String versionCode = JsonUtil.getString(json, "androidVersion");
                String downloadUrl = JsonUtil.getString(json, "androidDownloadUrl");
                String versionTip = JsonUtil.getString(json, "androidVersionTip");
                if (StringUtil.notEmpty(versionCode)) {
                    PreferencesUtil.putString("versionCode", versionCode);
                }
                if (StringUtil.notEmpty(downloadUrl)) {
                    PreferencesUtil.putString("downloadUrl", downloadUrl);
                }
                if (StringUtil.notEmpty(versionTip)) {
                    PreferencesUtil.putString("versionTip", versionTip);
                }
            }
        });
    }

    // 初始化UI
    private void initUI(boolean guide) {
        // Tablets read the _PAD variant of the start image key.
        boolean isPad = PhoneUtil.isPad(this);
        // 新手引导
        if (guide) {
            showGuidePage();
        }
        // 启动图
        else {
            String imageName = PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_START, "");
            GlideUtil.load(SplashActivity.this, isPad ? PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_START_PAD, "") : imageName, mWelcomeView, true);
            // MainActivity opens 1500 ms after the config response, not after the image finishes
            // loading.
            UIUtil.postDelayed(new Runnable() {
                public void run() {
                    UIUtil.startActivity(true, MainActivity.class);
                }
            }, 1500);
        }
    }

    // 显示引导页
    private void showGuidePage() {
        boolean isPad = PhoneUtil.isPad(this);
        // Builds five pages, i = 0 to 4. Page 0 shows the start image and pages 1 to 4 the four
        // guide images, each using its _PAD key on tablets.
        for (int i = 0; i <= 4; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
                String imageName = PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_START, "");
                GlideUtil.load(SplashActivity.this, isPad ? PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_START_PAD, "") : imageName, iv, false);
            } else if (i == 1) {
                String imageName = PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_1, "");
                GlideUtil.load(SplashActivity.this, isPad ? PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_1_PAD, "") : imageName, iv, false);
            } else if (i == 2) {
                String imageName = PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_2, "");
                GlideUtil.load(SplashActivity.this, isPad ? PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_2_PAD, "") : imageName, iv, false);
            } else if (i == 3) {
                String imageName = PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_3, "");
                GlideUtil.load(SplashActivity.this, isPad ? PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_3_PAD, "") : imageName, iv, false);
            } else if (i == 4) {
                String imageName = PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_4, "");
                GlideUtil.load(SplashActivity.this, isPad ? PreferencesUtil.getString(AppConstant.SYSTEM_CONFIG_SITE_IMAGE_GUIDE_4_PAD, "") : imageName, iv, false);
            }
            // Pages are added in index order, so page 4 is the last page that the touch listener
            // checks.
            mGuides.add(iv);
        }
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new BasePagerAdapter(mGuides));
        // The flag is cleared as soon as the guide is shown, so the next launch skips it even if
        // this one is left early.
        PreferencesUtil.putBoolean("guide_flag", false);
        UIUtil.postDelayed(new Runnable() {
            public void run() {
                // After 1500 ms the pager scrolls, with animation, from the start-image page to
                // the first guide page.
                mViewPager.getViewPager().setCurrentItem(1, true);
            }
        }, 1500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
