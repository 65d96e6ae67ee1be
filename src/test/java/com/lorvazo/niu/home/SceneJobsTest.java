package com.lorvazo.niu.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.fragment.FragmentOpusScene2;
import com.lorvazo.niu.fragment.FragmentOpusSceneChild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.os.Looper;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.listener.OnMultiClickListener;
import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.XJzvdStd;

import org.robolectric.shadows.ShadowDialog;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;

import android.Manifest;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvazo.niu.activity.GoodsActivity;
import com.lorvazo.niu.activity.VideoActivity;

import android.content.pm.ActivityInfo;

import cn.jzvd.Jzvd;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.niu.activity.GameActivity;
import com.lorvazo.niu.activity.GameVideoActivity;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.javascript.GameJavascript;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Comparator;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest extends HomeTestBase {

    private OpusSceneActivity plate(String plateId, String plateName) {
        Intent intent = new Intent().putExtra("plateId", plateId).putExtra("plateName", plateName);
        return Robolectric.buildActivity(OpusSceneActivity.class, intent).setup().get();
    }

    /** A tap a while after the last one (the app's click listeners ignore taps within a second of the last). */
    static void tap(View view) {
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        assertTrue(view.performClick());
    }

    private static <T extends Fragment> List<T> fragments(List<Fragment> all, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Fragment f : all) {
            if (type.isInstance(f)) list.add(type.cast(f));
        }
        return list;
    }

    /** The list rows shown by a classification page's sub page. */
    private static RecyclerView list(FragmentOpusSceneChild child) {
        RecyclerView list = child.getRecyclerView();
        await(() -> ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static Object glideModel(ImageView view) {
        return ReflectionHelpers.getField(view.getTag(R.id.glide_custom_view_target_tag), "model");
    }

    /** D1, D3, D4: one tab per classification; type 1 gets sub tabs with scene rows, type 2 one grouped list. */
    @Test
    public void plateShowsClassificationsAndScenes() {
        OpusSceneActivity.GUIDE_FLAG = false;
        OpusSceneActivity scene = plate("2", "绘本乐园");
        TabLayout tabs = scene.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 2);
        assertEquals("儿歌", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("故事", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());

        List<FragmentOpusScene2> pages = fragments(scene.getSupportFragmentManager().getFragments(), FragmentOpusScene2.class);
        assertEquals(2, pages.size());
        FragmentOpusScene2 songs = pages.get(0);
        TabLayout subTabs = songs.getView().findViewById(R.id.tab_layout);
        await(() -> subTabs.getTabCount() == 2);
        assertEquals(View.VISIBLE, subTabs.getVisibility());
        assertEquals("动物儿歌", ((TextView) subTabs.getTabAt(0).getCustomView().findViewById(R.id.tv_sub_name)).getText().toString());
        List<FragmentOpusSceneChild> subs = fragments(songs.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class);
        RecyclerView animals = list(subs.get(0));
        assertEquals(2, animals.getAdapter().getItemCount());
        View row = animals.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_new).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_vip).getVisibility());
        assertEquals(R.mipmap.ic_unlock, glideModel(row.findViewById(R.id.img_lock)));

        subTabs.getTabAt(1).select();
        RecyclerView nature = list(subs.get(1));
        assertEquals(2, nature.getAdapter().getItemCount());
        assertEquals(R.mipmap.ic_lock, glideModel(nature.getChildAt(1).findViewById(R.id.img_lock)));

        tabs.getTabAt(1).select();
        FragmentOpusScene2 stories = pages.get(1);
        await(() -> stories.getView() != null && !fragments(stories.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).isEmpty());
        assertEquals(View.GONE, stories.getView().findViewById(R.id.tab_layout).getVisibility());
        RecyclerView groups = list(fragments(stories.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).get(0));
        assertEquals(2, groups.getAdapter().getItemCount());
        View group = groups.getChildAt(0);
        assertEquals("童话故事", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("经典童话", ((TextView) group.findViewById(R.id.tv_sub_title)).getText().toString());
        ViewGroup cells = group.findViewById(R.id.ll_children);
        assertEquals(2, cells.getChildCount());
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.img_vip).getVisibility());
        assertEquals(R.mipmap.ic_lock, glideModel(cells.getChildAt(1).findViewById(R.id.img_lock)));
    }

    /** D2: choosing another grade in the catalog dialog reloads the plate with that grade's classifications. */
    @Test
    public void gradeChoiceReloadsPlate() {
        OpusSceneActivity.GUIDE_FLAG = false;
        OpusSceneActivity scene = plate("3", "同步课堂");
        TabLayout tabs = scene.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 3);
        TextView grade = scene.findViewById(R.id.tv_title_right);
        assertEquals("上学期", grade.getText().toString());
        tap(scene.findViewById(R.id.ll_title_right));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择年级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup catalogs = dialog.findViewById(R.id.ll_catalogs);
        assertEquals(2, catalogs.getChildCount());
        View small = catalogs.getChildAt(0);
        assertEquals("小班", ((TextView) small.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup chips = small.findViewById(R.id.plug_flow_layout);
        assertEquals(2, chips.getChildCount());
        tap(chips.getChildAt(1));
        assertFalse(dialog.isShowing());
        assertEquals("下学期", grade.getText().toString());
        await(() -> tabs.getTabCount() == 2);
        assertEquals("艺术", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("数学", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
    }

    /**
     * D1's and D3's branches and check: preset grade, tab and sub tab from the intent; a tabbed classification
     * without children gets one page for itself; an unknown plate shows the error.
     */
    @Test
    public void plateOpensPresetTabsOrRefusesUnknownPlate() {
        OpusSceneActivity.GUIDE_FLAG = false;
        Intent intent = new Intent().putExtra("plateId", "3").putExtra("plateName", "同步课堂")
                .putExtra("catalogId", 102L).putExtra("classificationParentId", 26L);
        OpusSceneActivity scene = Robolectric.buildActivity(OpusSceneActivity.class, intent).setup().get();
        TabLayout tabs = scene.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 2);
        assertEquals("下学期", ((TextView) scene.findViewById(R.id.tv_title_right)).getText().toString());
        assertEquals(1, ((ViewPager) scene.findViewById(R.id.view_pager)).getCurrentItem());
        FragmentOpusScene2 maths = fragments(scene.getSupportFragmentManager().getFragments(), FragmentOpusScene2.class).get(1);
        await(() -> maths.getView() != null && !fragments(maths.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).isEmpty());
        List<FragmentOpusSceneChild> own = fragments(maths.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class);
        assertEquals(1, own.size());
        assertEquals(1, list(own.get(0)).getAdapter().getItemCount());

        intent = new Intent().putExtra("plateId", "2").putExtra("plateName", "绘本乐园")
                .putExtra("classificationParentId", 7L).putExtra("classificationId", 9L);
        OpusSceneActivity songs = Robolectric.buildActivity(OpusSceneActivity.class, intent).setup().get();
        await(() -> ((TabLayout) songs.findViewById(R.id.tab_layout)).getTabCount() == 2);
        FragmentOpusScene2 first = fragments(songs.getSupportFragmentManager().getFragments(), FragmentOpusScene2.class).get(0);
        await(() -> first.getView() != null && ((TabLayout) first.getView().findViewById(R.id.tab_layout)).getTabCount() == 2);
        assertEquals(1, ((ViewPager) first.getView().findViewById(R.id.view_pager)).getCurrentItem());

        OpusSceneActivity unknown = plate("9", "无");
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("板块不存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.VISIBLE, ((LoadLayout) unknown.findViewById(R.id.plug_load_layout)).mErrorView.getVisibility());
    }

    /**
     * D1, D4: a plate whose first tab is a grouped list shows its guide (plate 2 the scene, plate 3 the catalog button)
     * with tabs and catalog off; removing it turns that guide off at the backend and in the preferences.
     * (The catalogue's plates start with a tabbed classification: the test puts a grouped one first.)
     */
    @Test
    public void plateGuideIsShownOnce() {
        List<Map<String, Object>> classifications = catalogue("classifications");
        List<Map<String, Object>> saved = new ArrayList<>(classifications);
        classifications.sort(Comparator.comparing(c -> !Long.valueOf(2).equals(c.get("classificationType"))));
        try {
            String[][] plates = {{"2", "GUIDE_CLASSIFICATION"}, {"3", "GUIDE_CATALOG"}};
            for (String[] p : plates) {
                PreferencesUtil.putBoolean(p[1], true);
                OpusSceneActivity scene = plate(p[0], "");
                ViewGroup content = scene.findViewById(android.R.id.content);
                await(() -> OpusSceneActivity.GUIDE_FLAG && content.getChildCount() > 1);
                TabLayout tabs = scene.findViewById(R.id.tab_layout);
                assertFalse(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).isClickable());
                if (p[0].equals("3")) {
                    tap(scene.findViewById(R.id.ll_title_right));
                    assertNull(ShadowDialog.getLatestDialog());
                }
                View guide = content.getChildAt(content.getChildCount() - 1);
                long now = SystemClock.uptimeMillis();
                guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
                assertNull(guide.getParent());
                assertFalse(OpusSceneActivity.GUIDE_FLAG);
                assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).isClickable());
                await(() -> !PreferencesUtil.getBoolean(p[1], true));
            }
            JSONObject guides = JsonUtil.getJsonObject(AppBridge.systemConfig(PreferencesUtil.getString("device_id", "")), "guides");
            assertFalse(JsonUtil.getBoolean(guides, "2"));
            assertFalse(JsonUtil.getBoolean(guides, "3"));
        } finally {
            classifications.clear();
            classifications.addAll(saved);
        }
    }

    /**
     * D5, D6: an unlocked scene passes the lock check and opens its video; a locked one with goods opens the goods,
     * one without is shared (which unlocks it) and shows unlocked after a pull to refresh; a scene locked at the
     * check refreshes the list instead.
     */
    @Test
    public void scenesOpenOrUnlock() {
        OpusSceneActivity.GUIDE_FLAG = false;
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpusSceneActivity scene = plate("2", "绘本乐园");
        TabLayout tabs = scene.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 2);
        FragmentOpusScene2 songs = fragments(scene.getSupportFragmentManager().getFragments(), FragmentOpusScene2.class).get(0);
        await(() -> fragments(songs.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).size() == 2);
        List<FragmentOpusSceneChild> subs = fragments(songs.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class);

        tap(list(subs.get(0)).getChildAt(0));
        await(() -> shadowOf(scene).peekNextStartedActivity() != null);
        Intent video = shadowOf(scene).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("31", video.getStringExtra("sceneId"));
        assertEquals("小兔子乖乖", video.getStringExtra("sceneName"));
        assertEquals(1, video.getIntExtra("sceneType", 0));
        assertTrue(video.getStringExtra("sceneVideo").endsWith("media/scene31.mp4"));
        assertTrue(video.getStringExtra("videoImage").contains("img/video31.png"));

        ((TabLayout) songs.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView nature = list(subs.get(1));
        tap(nature.getChildAt(1));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        tap(((ViewGroup) share.findViewById(R.id.plug_flow_layout)).getChildAt(0));
        assertFalse(share.isShowing());
        await(() -> !JsonUtil.getBoolean(AppBridge.sceneLockCheck("34"), "lockFlag"));
        assertEquals(R.mipmap.ic_lock, glideModel(nature.getChildAt(1).findViewById(R.id.img_lock)));
        SwipeRefreshLayout pull = subs.get(1).getSwipeRefreshListLayout();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        await(() -> !pull.isRefreshing() && nature.getChildCount() == 2
                && R.mipmap.ic_unlock == (Integer) glideModel(nature.getChildAt(1).findViewById(R.id.img_lock)));

        // Logged out, the scene is locked again at the check: the list is refreshed, no video opens.
        PreferencesUtil.putString("access_token", "");
        tap(nature.getChildAt(1));
        await(() -> nature.getChildCount() == 2 && R.mipmap.ic_lock == (Integer) glideModel(nature.getChildAt(1).findViewById(R.id.img_lock)));
        assertNull(shadowOf(scene).getNextStartedActivity());

        tabs.getTabAt(1).select();
        FragmentOpusScene2 stories = fragments(scene.getSupportFragmentManager().getFragments(), FragmentOpusScene2.class).get(1);
        await(() -> stories.getView() != null && !fragments(stories.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).isEmpty());
        RecyclerView groups = list(fragments(stories.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).get(0));
        tap(((ViewGroup) groups.getChildAt(0).findViewById(R.id.ll_children)).getChildAt(1));
        await(() -> shadowOf(scene).peekNextStartedActivity() != null);
        Intent goods = shadowOf(scene).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("goodsId"));
    }

    private VideoActivity video(String sceneId, String sceneName, int sceneType) {
        Intent intent = new Intent().putExtra("sceneId", sceneId).putExtra("sceneName", sceneName).putExtra("sceneType", sceneType)
                .putExtra("sceneVideo", SERVER.url() + "media/scene" + sceneId + ".mp4").putExtra("videoImage", SERVER.url() + "img/video" + sceneId + ".png?w=640&h=360");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** The scene video's end, as the player reports it. */
    private static void finish(VideoActivity video, int progress) {
        XJzvdStd player = video.findViewById(R.id.video_player);
        player.onProgress(progress, progress * 10L, 1000);
        if (progress == 100) player.onCompletion();
    }

    /** D7: the scene video plays through the cache; at its end type 1 offers creation, with the video guide shown once. */
    @Test
    public void sceneVideoOffersCreation() {
        login();
        VideoActivity.GUIDE_FLAG = true;
        VideoActivity video = video("31", "小兔子乖乖", 1);
        XJzvdStd player = video.findViewById(R.id.video_player);
        String url = SERVER.url() + "media/scene31.mp4";
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals("创作", ((TextView) video.findViewById(R.id.tv_title_right)).getText().toString());
        View overlay = video.findViewById(R.id.fl_finish);
        finish(video, 50);
        assertEquals(View.GONE, overlay.getVisibility());
        finish(video, 100);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("点击开始创作吧", ((TextView) video.findViewById(R.id.tv_dialog_title)).getText().toString());

        ViewGroup content = video.findViewById(android.R.id.content);
        await(() -> content.getChildCount() > 1);
        View guide = content.getChildAt(content.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(guide.getParent());
        await(() -> !PreferencesUtil.getBoolean("GUIDE_VIDEO", true));
        assertFalse(JsonUtil.getBoolean(JsonUtil.getJsonObject(AppBridge.systemConfig(PreferencesUtil.getString("device_id", "")), "guides"), "4"));

        tap(video.findViewById(R.id.tv_submit));
        assertEquals(View.GONE, overlay.getVisibility());
        await(() -> shadowOf(video).peekNextStartedActivity() != null);
        Intent design = shadowOf(video).getNextStartedActivity();
        assertEquals(OpusDesignActivity.class.getName(), design.getComponent().getClassName());
        assertEquals("31", design.getStringExtra("sceneId"));

        // Played again, the video comes from the cache; the guide is not shown twice.
        await(() -> BaseApplication.getProxy().getProxyUrl(url).startsWith("file:"));
        VideoActivity again = video("31", "小兔子乖乖", 1);
        assertTrue(((XJzvdStd) again.findViewById(R.id.video_player)).jzDataSource.getCurrentUrl().toString().startsWith("file:"));
        finish(again, 100);
        ViewGroup content2 = again.findViewById(android.R.id.content);
        await(() -> true);
        assertEquals(1, content2.getChildCount());
    }

    /** D7, D8, D9: a type 2 video ends in the game; the page plays the game's videos, refuses an empty one, and returns. */
    @Test
    public void sceneVideoOpensGame() {
        VideoActivity.GUIDE_FLAG = false;
        VideoActivity video = video("32", "两只老虎", 2);
        assertEquals("闯关", ((TextView) video.findViewById(R.id.tv_title_right)).getText().toString());
        finish(video, 100);
        assertEquals("点击开始闯关吧", ((TextView) video.findViewById(R.id.tv_dialog_title)).getText().toString());
        tap(video.findViewById(R.id.tv_submit));
        await(() -> shadowOf(video).peekNextStartedActivity() != null);
        Intent intent = shadowOf(video).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SERVER.url() + "page/game/32", intent.getStringExtra("content"));
        assertEquals(GameJavascript.class.getName(), intent.getStringExtra("javaScriptInterface"));

        ActivityController<GameActivity> gameScreen = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = gameScreen.get();
        assertEquals(View.GONE, game.getTitleBar().getVisibility());
        GameJavascript page = ReflectionHelpers.getField(game, "mJavascriptInterface");
        for (int n : new int[]{1, 3}) {
            if (n == 1) page.openVideo1(); else page.openVideo3();
            await(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent play = shadowOf(game).getNextStartedActivity();
            assertEquals(GameVideoActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(SERVER.url() + "media/game32_" + n + ".mp4", play.getStringExtra("sceneVideo"));
            assertEquals(intent.getStringExtra("videoImage"), play.getStringExtra("videoImage"));
            if (n == 1) {
                gameScreen.pause();
                ActivityController<GameVideoActivity> videoScreen = Robolectric.buildActivity(GameVideoActivity.class, play).setup();
                Jzvd player = videoScreen.get().findViewById(R.id.video_player);
                assertEquals(Jzvd.STATE_PREPARING, player.state);
                assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Jzvd.FULLSCREEN_ORIENTATION);
                videoScreen.pause().stop().destroy();
                gameScreen.resume();
            }
        }
        ReflectionHelpers.setField(game, "mGameVideo2", "");
        page.openVideo2();
        await(() -> "视频地址不能空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
        page.returnApp();
        assertTrue(game.isFinishing());

        // A game the backend refuses (no such scene) opens nothing.
        VideoActivity none = video("0", "", 2);
        finish(none, 100);
        tap(none.findViewById(R.id.tv_submit));
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("场景不存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
