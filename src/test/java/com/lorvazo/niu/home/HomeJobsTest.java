/*
 * Robolectric tests of the home tab in MainActivity and the splash's version check, run against
 * the test server of HomeTestBase. Several tests change the server's responses through
 * catalogue(), a map or list the server answers from. They restore it in finally blocks by
 * clearing it and adding back a saved copy, so later tests see the original data. Home guide and
 * popup behaviour depend on the static GUIDE_FLAG and on preferences, which each test sets before
 * building the activity.
 */
package com.lorvazo.niu.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.util.FileUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.GoodsActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.SplashActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.activity.X5WebActivity;
import com.lorvazo.niu.fragment.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeTestBase {

    /**
     * The plate container holds one child before loading, as the refused load shows, so more than
     * one child means the plates have arrived.
     */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup plates = main.findViewById(R.id.ll_plate);
        runUntil(() -> plates.getChildCount() > 1);
        return main;
    }

    /** C1, C2, C5: the home tab loads; banner items open their articles, floors open their plates. */
    @Test
    public void homeLoadsBannerAndPlates() {
        // Turns the home guide off so it does not cover the taps.
        FragmentHome.GUIDE_FLAG = false;
        MainActivity main = home();
        ViewGroup plates = main.findViewById(R.id.ll_plate);
        // Child 0 is not a floor; floors 1 and 2 open plates "2" and "3", which is i + 1.
        assertEquals(3, plates.getChildCount());
        for (int i = 1; i <= 2; i++) {
            plates.getChildAt(i).findViewById(R.id.img_opus_scene).performClick();
            Intent plate = shadowOf(main).getNextStartedActivity();
            assertEquals(OpusSceneActivity.class.getName(), plate.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), plate.getStringExtra("plateId"));
            assertEquals(i == 1 ? "绘本乐园" : "同步课堂", plate.getStringExtra("plateName"));
        }
        // The banner's first child is its ViewPager; only the pages laid out as children are
        // tapped.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2000, pager.getAdapter().getCount());
        // A sorted set drops repeats when several laid-out pages show the same article and keeps
        // the order fixed for the comparison.
        TreeSet<String> titles = new TreeSet<>();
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

    /** C1's check: a home load the backend refuses (no device id) shows the error view and its message. */
    @Test
    public void refusedHomeLoadShowsError() {
        // An empty device id makes the backend refuse the load, so the error view shows and no
        // plates are added.
        PreferencesUtil.putString("device_id", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("设备标识不能为空", alert());
        assertEquals(View.VISIBLE, ((LoadLayout) main.findViewById(R.id.plug_load_layout)).mErrorView.getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_plate)).getChildCount());
    }

    /** C4: the popup advert shows on a device's first visit only; each link type opens where it says. */
    @Test
    public void popupAdvertOpensItsLink() {
        FragmentHome.GUIDE_FLAG = false;
        Map<String, Object> advert = catalogue("popupAdvert");
        Map<String, Object> saved = new HashMap<>(advert);
        String article = SERVER.url() + "page/article/6";
        // Fills every link field at once, so each link code finds what it needs.
        advert.putAll(Map.of("linkUrl", article, "sceneId", 32, "plateId", "3", "plateName", "同步课堂", "catalogId", 102, "classificationParentId", 25));
        Class<?>[] opens = {X5WebActivity.class, VideoActivity.class, OpusSceneActivity.class, GoodsActivity.class};
        // Pairs of extra name and expected value, indexed like opens by linkCode - 1.
        String[][] extras = {{"content", article}, {"sceneId", "32"}, {"plateId", "3"}, {"goodsId", "2"}};
        try {
            for (int linkCode = 1; linkCode <= 4; linkCode++) {
                advert.put("linkCode", linkCode);
                // A fresh device each round, since the advert shows only on a device's first
                // visit.
                setUpDevice();
                MainActivity main = home();
                Dialog dialog = ShadowDialog.getLatestDialog();
                tap(dialog.findViewById(R.id.img_advert));
                assertFalse(dialog.isShowing());
                Intent link = next(main);
                assertEquals(opens[linkCode - 1].getName(), link.getComponent().getClassName());
                assertEquals(extras[linkCode - 1][1], link.getStringExtra(extras[linkCode - 1][0]));
                // A scene link also carries its catalog and parent classification ids.
                if (linkCode == 3) {
                    assertEquals(102, link.getLongExtra("catalogId", 0));
                    assertEquals(25, link.getLongExtra("classificationParentId", 0));
                }
            }
            // Link code 0 is closed instead; a second home visit then shows no new dialog.
            advert.put("linkCode", 0);
            setUpDevice();
            home();
            Dialog dialog = ShadowDialog.getLatestDialog();
            tap(dialog.findViewById(R.id.img_close));
            assertFalse(dialog.isShowing());
            home();
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            // Cleared and refilled instead of replaced, because the server keeps reading this same
            // map.
            advert.clear();
            advert.putAll(saved);
        }
    }

    /** A3: a newer version prompts; confirming (storage granted) downloads the file with its progress dialog, then installs. */
    @Test
    public void newerVersionIsDownloaded() {
        FragmentHome.GUIDE_FLAG = false;
        // Version 1.1 is served only while the splash runs; the splash stores it as versionCode,
        // and home then prompts.
        Map<String, Object> version = catalogue("version");
        version.put("androidVersion", "1.1");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            runUntil(() -> "1.1".equals(PreferencesUtil.getString("versionCode", "")));
        } finally {
            version.put("androidVersion", "1.0");
        }
        MainActivity main = home();
        assertEquals("发现新的版本,是否现在更新?", alert());
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(prompt.findViewById(R.id.tv_confirm));
        // Confirming asks for storage with request code 2; the grant is then delivered by hand.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A new dialog after the prompt is the download's progress dialog.
        runUntil(() -> ShadowDialog.getLatestDialog() != prompt);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        runUntil(() -> !progress.isShowing());
        assertTrue(new File(FileUtil.getStorageFilesDirectory("download"), main.getString(R.string.app_name) + ".apk").length() > 0);
        Intent install = next(main);
        while (!Intent.ACTION_VIEW.equals(install.getAction())) install = next(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** C3 (and A3's cancel): the home guide follows a declined update (1.0.1 is newer than 1.0); once removed it is off at the backend and in the preferences. */
    @Test
    public void homeGuideIsShownOnce() {
        // versionCode 1.0.1 is newer than the served 1.0, so an update prompt shows first;
        // declining it leads to the two-page guide. Once the guide is removed it is off in the
        // preferences and at the backend, and the advert follows.
        PreferencesUtil.putBoolean("GUIDE_HOME", true);
        PreferencesUtil.putString("versionCode", "1.0.1");
        FragmentHome.GUIDE_FLAG = true;
        MainActivity main = home();
        alert();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        tapThroughGuide(main, 2);
        assertFalse(FragmentHome.GUIDE_FLAG);
        runUntil(() -> !PreferencesUtil.getBoolean("GUIDE_HOME", true));
        assertFalse(guideOn("1"));
        assertTrue(guideOn("2"));
        runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img_advert) != null);
    }

    /** C3 with a single plate (no floor below the banner): the guide has its first page only. */
    @Test
    public void homeGuideOfASinglePlate() {
        FragmentHome.GUIDE_FLAG = true;
        // Leaves only the first plate, so no floor sits below the banner and the guide has one
        // page.
        List<Object> plates = catalogue("plates");
        List<Object> saved = new ArrayList<>(plates);
        plates.subList(1, plates.size()).clear();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tapThroughGuide(main, 1);
            assertFalse(FragmentHome.GUIDE_FLAG);
        } finally {
            plates.clear();
            plates.addAll(saved);
        }
    }
}
