package com.lorvazo.niu.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.GoodsActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.X5WebActivity;
import com.lorvazo.niu.fragment.FragmentHome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.niu.activity.SplashActivity;
import com.lorvazo.niu.activity.VideoActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeTestBase {

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup plates = main.findViewById(R.id.ll_plate);
        await(() -> plates.getChildCount() > 1);
        return main;
    }

    /** C1, C2, C5: banner items open their articles, floors open their plates. */
    @Test
    public void homeLoadsBannerAndPlates() {
        FragmentHome.GUIDE_FLAG = false;
        MainActivity main = home();
        ViewGroup plates = main.findViewById(R.id.ll_plate);
        assertEquals(3, plates.getChildCount());
        for (int i = 1; i <= 2; i++) {
            plates.getChildAt(i).findViewById(R.id.img_opus_scene).performClick();
            Intent plate = shadowOf(main).getNextStartedActivity();
            assertEquals(OpusSceneActivity.class.getName(), plate.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), plate.getStringExtra("plateId"));
            assertEquals(i == 1 ? "绘本乐园" : "同步课堂", plate.getStringExtra("plateName"));
        }
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2000, pager.getAdapter().getCount());
        java.util.Set<String> titles = new java.util.TreeSet<>();
        for (int c = 0; c < pager.getChildCount(); c++) {
            pager.getChildAt(c).performClick();
            Intent article = shadowOf(main).getNextStartedActivity();
            assertEquals(X5WebActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("URL", article.getStringExtra("type"));
            assertTrue(article.getStringExtra("content").matches("http.*/page/article/[45]"));
            titles.add(article.getStringExtra("title"));
        }
        assertEquals("[小小画家, 春天来了]", titles.toString());
    }

    /** C4: the popup advert shows on a device's first visit; each link type opens where it says. */
    @Test
    public void popupAdvertOpensItsLink() {
        FragmentHome.GUIDE_FLAG = false;
        Map<String, Object> advert = catalogue("popupAdvert");
        Map<String, Object> saved = new HashMap<>(advert);
        advert.putAll(Map.of("linkUrl", SERVER.url() + "page/article/6", "sceneId", 32, "plateId", "3", "plateName", "同步课堂",
                "catalogId", 102, "classificationParentId", 25));
        String[] opens = {X5WebActivity.class.getName(), VideoActivity.class.getName(), OpusSceneActivity.class.getName(), GoodsActivity.class.getName()};
        try {
            for (int linkCode = 1; linkCode <= 4; linkCode++) {
                advert.put("linkCode", linkCode);
                setUpDevice();
                MainActivity main = home();
                await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(R.id.img_advert).performClick();
                assertFalse(dialog.isShowing());
                await(() -> shadowOf(main).peekNextStartedActivity() != null);
                Intent link = shadowOf(main).getNextStartedActivity();
                assertEquals(opens[linkCode - 1], link.getComponent().getClassName());
                String[] extras = {link.getStringExtra("content"), link.getStringExtra("sceneId"), link.getStringExtra("plateId"), link.getStringExtra("goodsId")};
                assertEquals(new String[]{SERVER.url() + "page/article/6", "32", "3", "2"}[linkCode - 1], extras[linkCode - 1]);
                assertEquals(new String[]{"绘本礼盒", "两只老虎", "同步课堂", "绘本礼盒"}[linkCode - 1],
                        link.getStringExtra(linkCode == 2 ? "sceneName" : linkCode == 3 ? "plateName" : "title"));
                if (linkCode == 3) {
                    assertEquals(102, link.getLongExtra("catalogId", 0));
                    assertEquals(25, link.getLongExtra("classificationParentId", 0));
                }
                ShadowDialog.reset();
            }
            // The advert pops up only on the device's first visit; its close button closes it.
            advert.put("linkCode", 0);
            setUpDevice();
            home();
            await(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.reset();
            home();
            await(() -> true);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            advert.clear();
            advert.putAll(saved);
        }
    }

    /** A3: a newer version prompts; confirming (with storage granted) downloads the file with its progress dialog. */
    @Test
    public void newerVersionIsDownloaded() {
        FragmentHome.GUIDE_FLAG = false;
        Map<String, Object> version = catalogue("version");
        version.put("androidVersion", "1.1");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            await(() -> "1.1".equals(PreferencesUtil.getString("versionCode", "")));
        } finally {
            version.put("androidVersion", "1.0");
        }
        MainActivity main = home();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("发现新的版本,是否现在更新?", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> ShadowDialog.getLatestDialog() != prompt);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File apk = new File(FileUtil.getStorageFilesDirectory("download"), main.getString(R.string.app_name) + ".apk");
        await(() -> !progress.isShowing());
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(main).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** C3 (and A3's cancel): the home guide follows a declined update, and once removed it is off at the backend and in the preferences. */
    @Test
    public void homeGuideIsShownOnce() {
        PreferencesUtil.putBoolean("GUIDE_HOME", true);
        PreferencesUtil.putString("versionCode", "1.1");
        FragmentHome.GUIDE_FLAG = true;
        MainActivity main = home();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        await(() -> content.getChildCount() > 1);
        View guide = content.getChildAt(content.getChildCount() - 1);
        for (int page = 0; page < 2; page++) {
            assertNotNull(guide.getParent());
            assertNotNull(guide.findViewById(R.id.img_guide));
            long now = SystemClock.uptimeMillis();
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertNull(guide.getParent());
        assertFalse(FragmentHome.GUIDE_FLAG);
        await(() -> !PreferencesUtil.getBoolean("GUIDE_HOME", true));
        JSONObject guides = JsonUtil.getJsonObject(AppBridge.systemConfig(PreferencesUtil.getString("device_id", "")), "guides");
        assertFalse(JsonUtil.getBoolean(guides, "1"));
        assertTrue(JsonUtil.getBoolean(guides, "2"));
        // then the popup advert
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img_advert) != null);
    }

    /** C1's check: a home load the backend refuses (no device id) shows the error view and its message. */
    @Test
    public void refusedHomeLoadShowsError() {
        PreferencesUtil.putString("device_id", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("设备标识不能为空", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        LoadLayout load = main.findViewById(R.id.plug_load_layout);
        assertEquals(View.VISIBLE, load.mErrorView.getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_plate)).getChildCount());
    }
}
