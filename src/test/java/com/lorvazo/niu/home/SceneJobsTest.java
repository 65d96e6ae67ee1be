/*
 * Drives the plate screen, the scene video screen and the game screens against the running test
 * backend, checking what each screen shows and which screen it starts next. The plate helpers
 * build an OpusSceneActivity from a plate id and optional long extras, then step down one level at
 * a time: tabs, classification pages, their sub pages, then rows laid out, waiting with runUntil
 * at each level before reading it. The video helpers build a VideoActivity with the extras the
 * scene list would pass, and feed its player progress by hand. The static GUIDE_FLAG fields on
 * OpusSceneActivity and VideoActivity outlive a single screen, so most tests set them before
 * building one.
 */
package com.lorvazo.niu.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.XJzvdStd;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.GameActivity;
import com.lorvazo.niu.activity.GameVideoActivity;
import com.lorvazo.niu.activity.GoodsActivity;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.activity.javascript.GameJavascript;
import com.lorvazo.niu.fragment.FragmentOpusScene2;
import com.lorvazo.niu.fragment.FragmentOpusSceneChild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest extends HomeTestBase {

    /** The plate screen as the home floors and the advert open it, once its tabs are built. */
    private static OpusSceneActivity plate(int tabs, String... extras) {
        // The first extra is always the plate id, which is sent as a string.
        Intent intent = new Intent().putExtra("plateId", extras[0]);
        // The remaining extras are read as key and value pairs, with each value parsed as a long,
        // so they must come in pairs: plate(2, "3", "catalogId", "102") puts plateId "3" and
        // catalogId 102L.
        for (int i = 1; i < extras.length; i += 2) intent.putExtra(extras[i], Long.parseLong(extras[i + 1]));
        // setup() takes the activity through create, start and resume, so its first load has been
        // started before the wait below.
        OpusSceneActivity scene = Robolectric.buildActivity(OpusSceneActivity.class, intent).setup().get();
        // Waits on the exact tab count rather than running a fixed number of steps. For the
        // unknown plate the count is 0, which already holds, so the call returns at once.
        runUntil(() -> ((TabLayout) scene.findViewById(R.id.tab_layout)).getTabCount() == tabs);
        return scene;
    }

    private static List<FragmentOpusScene2> pages(OpusSceneActivity scene) {
        // Keeps only the classification pages from whatever the manager holds, in the manager's
        // order, which the tests read as tab order.
        return only(scene.getSupportFragmentManager().getFragments(), FragmentOpusScene2.class);
    }

    /** A classification page's sub pages, once built. */
    private static List<FragmentOpusSceneChild> subs(FragmentOpusScene2 page, int count) {
        // The page's view is checked first, so its child fragments are only counted once it has
        // been created. The count must match exactly, so a page that is still adding sub pages is
        // waited on.
        runUntil(() -> page.getView() != null && only(page.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class).size() == count);
        return only(page.getChildFragmentManager().getFragments(), FragmentOpusSceneChild.class);
    }

    private static <T extends Fragment> List<T> only(List<Fragment> all, Class<T> type) {
        List<T> list = new ArrayList<>();
        // isInstance followed by cast keeps every element in the returned list of the requested
        // type.
        for (Fragment f : all) if (type.isInstance(f)) list.add(type.cast(f));
        return list;
    }

    /** A sub page's rows, once loaded and laid out. */
    private static RecyclerView list(FragmentOpusSceneChild child) {
        RecyclerView list = child.getRecyclerView();
        // Waits until the adapter holds data and every item has its own child view, so that
        // getChildAt(i) is row i. The cast assumes the adapter is a BaseRecyclerAdapter.
        runUntil(() -> ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static String tab(TabLayout tabs, int i) {
        View view = tabs.getTabAt(i).getCustomView();
        // A custom view that is itself a TextView is read directly. Otherwise the label is read
        // from its tv_sub_name child.
        return view instanceof TextView ? ((TextView) view).getText().toString() : text(view, R.id.tv_sub_name);
    }

    /** The lock picture a row asked Glide for. */
    private static Object lock(View row) {
        ImageView view = row.findViewById(R.id.img_lock);
        // The Glide target stored in the view's tag has a model field with what was loaded. Here
        // that is a mipmap resource id, which the tests compare with R.mipmap values.
        return ReflectionHelpers.getField(view.getTag(R.id.glide_custom_view_target_tag), "model");
    }

    /** D1, D3, D4: one tab per classification; type 1 gets sub tabs listing scenes with badges, type 2 one grouped list. */
    @Test
    public void plateShowsClassificationsAndScenes() {
        // Cleared before the screen is built, so no guide state is carried over from an earlier
        // test.
        OpusSceneActivity.GUIDE_FLAG = false;
        OpusSceneActivity scene = plate(2, "2");
        TabLayout tabs = scene.findViewById(R.id.tab_layout);
        assertEquals("故事 儿歌", tab(tabs, 0) + " " + tab(tabs, 1));
        FragmentOpusScene2 stories = pages(scene).get(0);
        RecyclerView groups = list(subs(stories, 1).get(0));
        // The story classification has one grouped list, so its inner tab strip stays hidden.
        assertEquals(View.GONE, stories.getView().findViewById(R.id.tab_layout).getVisibility());
        assertEquals(2, groups.getChildCount());
        assertEquals("童话故事 经典童话", text(groups.getChildAt(0), R.id.tv_title) + " " + text(groups.getChildAt(0), R.id.tv_sub_title));
        // ll_children holds a group's scene cells. The first cell is marked VIP and the second
        // shows the lock picture.
        ViewGroup cells = groups.getChildAt(0).findViewById(R.id.ll_children);
        assertEquals(2, cells.getChildCount());
        assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.img_vip).getVisibility());
        assertEquals(R.mipmap.ic_lock, lock(cells.getChildAt(1)));

        // The second tab is selected before its page is read, so that its sub pages get built.
        tabs.getTabAt(1).select();
        FragmentOpusScene2 songs = pages(scene).get(1);
        List<FragmentOpusSceneChild> subs = subs(songs, 2);
        TabLayout subTabs = songs.getView().findViewById(R.id.tab_layout);
        assertEquals("动物儿歌 自然儿歌", tab(subTabs, 0) + " " + tab(subTabs, 1));
        RecyclerView animals = list(subs.get(0));
        assertEquals(2, animals.getChildCount());
        assertEquals(View.VISIBLE, animals.getChildAt(0).findViewById(R.id.img_new).getVisibility());
        assertEquals(View.GONE, animals.getChildAt(0).findViewById(R.id.img_vip).getVisibility());
        assertEquals(R.mipmap.ic_unlock, lock(animals.getChildAt(0)));
        // The second sub tab is selected, so that its list loads before its rows are read.
        subTabs.getTabAt(1).select();
        assertEquals(R.mipmap.ic_lock, lock(list(subs.get(1)).getChildAt(1)));
    }

    /** D2: choosing another grade in the catalog dialog reloads the plate with that grade's classifications. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void gradeChoiceReloadsPlate() {
        OpusSceneActivity.GUIDE_FLAG = false;
        OpusSceneActivity scene = plate(3, "3");
        // The grade label shows the plate's current grade.
        assertEquals("上学期", text(scene, R.id.tv_title_right));
        // the grade label at 15sp, 30 px at xhdpi
        assertEquals(30f, ((TextView) scene.findViewById(R.id.tv_title_right)).getTextSize(), 0);
        // Tapping the title's right side opens the grade picker dialog.
        tap(scene.findViewById(R.id.ll_title_right));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择年级", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        ViewGroup catalogs = dialog.findViewById(R.id.ll_catalogs);
        assertEquals(2, catalogs.getChildCount());
        assertEquals("小班", text(catalogs.getChildAt(0), R.id.tv_title));
        ViewGroup chips = catalogs.getChildAt(0).findViewById(R.id.plug_flow_layout);
        assertEquals(2, chips.getChildCount());
        // Tapping the second chip of the first catalog chooses that grade. The dialog closes and
        // the label changes right away, while the tabs are reloaded from the backend.
        tap(chips.getChildAt(1));
        assertFalse(dialog.isShowing());
        assertEquals("下学期", text(scene, R.id.tv_title_right));
        TabLayout tabs = scene.findViewById(R.id.tab_layout);
        runUntil(() -> tabs.getTabCount() == 2);
        assertEquals("艺术 数学", tab(tabs, 0) + " " + tab(tabs, 1));
        // the chosen and the other tab's label at 16sp
        assertEquals(32f, ((TextView) tabs.getTabAt(0).getCustomView()).getTextSize(), 0);
        assertEquals(32f, ((TextView) tabs.getTabAt(1).getCustomView()).getTextSize(), 0);
    }

    /** D1's and D3's branches and check: grade, tab and sub tab preset by the intent; a type 1 classification without children gets one page; an unknown plate is refused. */
    @Test
    public void plateOpensPresetTabsOrRefusesUnknownPlate() {
        OpusSceneActivity.GUIDE_FLAG = false;
        // Plate 3 is opened with catalogId 102 and classificationParentId 26. This presets the
        // grade and selects the second tab, and because that type 1 classification has no children
        // it gets a single sub page with one row.
        OpusSceneActivity scene = plate(2, "3", "catalogId", "102", "classificationParentId", "26");
        assertEquals("下学期", text(scene, R.id.tv_title_right));
        assertEquals(1, ((ViewPager) scene.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1, list(subs(pages(scene).get(1), 1).get(0)).getChildCount());

        // classificationParentId 7 selects the second classification of plate 2, and
        // classificationId 9 selects that classification's second sub page.
        FragmentOpusScene2 songs = pages(plate(2, "2", "classificationParentId", "7", "classificationId", "9")).get(1);
        subs(songs, 2);
        assertEquals(1, ((ViewPager) songs.getView().findViewById(R.id.view_pager)).getCurrentItem());

        // Plate 9 does not exist. The screen builds no tabs, shows an alert and leaves LoadLayout
        // on its error view.
        OpusSceneActivity unknown = plate(0, "9");
        assertEquals("板块不存在", alert());
        assertEquals(View.VISIBLE, ((LoadLayout) unknown.findViewById(R.id.plug_load_layout)).mErrorView.getVisibility());
    }

    /**
     * D1, D4: on a new install plates 2 and 3 open on a grouped list and show their guide (plate 2 on the first scene,
     * plate 3 on the grade button) with tabs and grade picker off; once tapped away the tabs switch and the picker
     * opens, the guide is off at the backend and in the preferences, and it does not come back.
     */
    @Test
    public void plateGuideIsShownOnce() {
        // Each pair holds the plate id, which is also the key of the backend's guide flag, and the
        // preference key the screen reads.
        String[][] plates = {{"2", "GUIDE_CLASSIFICATION"}, {"3", "GUIDE_CATALOG"}};
        for (String[] p : plates) {
            // as the splash stores the backend's guides for a new device
            assertTrue(guideOn(p[0]));
            // Sets the preference the way the splash would for a new device.
            PreferencesUtil.putBoolean(p[1], true);
            OpusSceneActivity scene = plate(p[0].equals("2") ? 2 : 3, p[0]);
            TabLayout tabs = scene.findViewById(R.id.tab_layout);
            // TabLayout's first child is the strip that holds the tab views, so child 1 is the
            // second tab.
            View secondTab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
            // While the guide shows, the second tab does not take clicks and the grade button
            // opens no dialog.
            assertFalse(secondTab.isClickable());
            tap(scene.findViewById(R.id.ll_title_right));
            assertNull(ShadowDialog.getLatestDialog());
            // One tap removes the guide, and the static flag drops with it.
            tapThroughGuide(scene, 1);
            assertFalse(OpusSceneActivity.GUIDE_FLAG);
            tapLaidOut(secondTab);
            assertEquals(1, ((ViewPager) scene.findViewById(R.id.view_pager)).getCurrentItem());
            // Only plate 3 has a grade picker. Choosing its second grade reloads the plate to two
            // tabs.
            if (p[0].equals("3")) {
                tapLaidOut(scene.findViewById(R.id.ll_title_right));
                ViewGroup grades = ShadowDialog.getLatestDialog().findViewById(R.id.ll_catalogs);
                tapLaidOut(((ViewGroup) grades.getChildAt(0).findViewById(R.id.plug_flow_layout)).getChildAt(1));
                runUntil(() -> tabs.getTabCount() == 2);
            }
            // The preference is cleared asynchronously. Reading it with a default of true means a
            // missing key would still count as on.
            runUntil(() -> !PreferencesUtil.getBoolean(p[1], true));
            assertFalse(guideOn(p[0]));
            // Reopened, the screen adds no overlay: the content frame holds only its layout, one
            // child.
            OpusSceneActivity again = plate(p[0].equals("2") ? 2 : 3, p[0]);
            runUntil(() -> !pages(again).isEmpty() && pages(again).get(0).getView() != null);
            assertFalse(OpusSceneActivity.GUIDE_FLAG);
            assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
        }
    }

    /**
     * D5, D6: an unlocked scene passes the lock check and opens its video; a locked one with goods opens the goods,
     * one without is shared (which unlocks it) and shows unlocked after a pull to refresh; a scene found locked at
     * the check refreshes the list instead.
     */
    @Test
    public void scenesOpenOrUnlock() {
        OpusSceneActivity.GUIDE_FLAG = false;
        login();
        // Storage permissions are granted up front, so the taps below run with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpusSceneActivity scene = plate(2, "2");
        ((TabLayout) scene.findViewById(R.id.tab_layout)).getTabAt(1).select();
        FragmentOpusScene2 songs = pages(scene).get(1);
        List<FragmentOpusSceneChild> subs = subs(songs, 2);
        // The first song is scene 31, which is unlocked, so the tap opens VideoActivity with its
        // id, name, type and media URLs.
        tap(list(subs.get(0)).getChildAt(0));
        Intent video = next(scene);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("31 小兔子乖乖 1", video.getStringExtra("sceneId") + " " + video.getStringExtra("sceneName") + " " + video.getIntExtra("sceneType", 0));
        assertEquals(SERVER.url() + "media/scene31.mp4", video.getStringExtra("sceneVideo"));
        // startsWith leaves room for anything appended after the image path.
        assertTrue(video.getStringExtra("videoImage").startsWith(SERVER.url() + "img/video31.png"));

        ((TabLayout) songs.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView nature = list(subs.get(1));
        // The second nature scene is locked and has no goods, so the tap opens the share dialog
        // instead.
        tap(nature.getChildAt(1));
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing the first share target closes the dialog, and the backend then reports scene 34
        // unlocked.
        tap(((ViewGroup) share.findViewById(R.id.plug_flow_layout)).getChildAt(0));
        assertFalse(share.isShowing());
        runUntil(() -> !JsonUtil.getBoolean(AppBridge.sceneLockCheck("34"), "lockFlag"));
        // The row keeps the lock picture until the list is refreshed.
        assertEquals(R.mipmap.ic_lock, lock(nature.getChildAt(1)));
        SwipeRefreshLayout pull = subs.get(1).getSwipeRefreshListLayout();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        runUntil(() -> !pull.isRefreshing() && nature.getChildCount() == 2 && lock(nature.getChildAt(1)).equals(R.mipmap.ic_unlock));

        // With the access token emptied, the backend's lock check reports the scene locked again.
        // The tap then refreshes the list back to locked and starts no screen.
        PreferencesUtil.putString("access_token", "");
        tap(nature.getChildAt(1));
        runUntil(() -> nature.getChildCount() == 2 && lock(nature.getChildAt(1)).equals(R.mipmap.ic_lock));
        assertNull(shadowOf(scene).getNextStartedActivity());

        ((TabLayout) scene.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // The first group's second cell is locked and has goods, so the tap opens GoodsActivity
        // with goodsId 2.
        RecyclerView groups = list(subs(pages(scene).get(0), 1).get(0));
        tap(((ViewGroup) groups.getChildAt(0).findViewById(R.id.ll_children)).getChildAt(1));
        Intent goods = next(scene);
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("2", goods.getStringExtra("goodsId"));
    }

    /** The scene screen as the scene list opens it (VideoActivity.startActivity's extras). */
    private static VideoActivity video(String sceneId, int sceneType) {
        // The media URLs are built from the scene id, so "31" gives media/scene31.mp4 and
        // img/video31.png on the test server.
        Intent intent = new Intent().putExtra("sceneId", sceneId).putExtra("sceneName", "场景").putExtra("sceneType", sceneType)
                .putExtra("sceneVideo", SERVER.url() + "media/scene" + sceneId + ".mp4").putExtra("videoImage", SERVER.url() + "img/video" + sceneId + ".png");
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** Playback progress as the player reports it; at 100 the player completes. */
    private static void play(VideoActivity video, int progress) {
        XJzvdStd player = video.findViewById(R.id.video_player);
        // progress is a percentage. The position is progress times 10 ms out of a 1000 ms
        // duration, so 50 gives 500 ms.
        player.onProgress(progress, progress * 10L, 1000);
        // Completion is reported only at 100, which is what shows the end overlay.
        if (progress == 100) player.onCompletion();
    }

    /** D7: the scene video plays through the cache; at its end type 1 offers creation, with the video guide shown once. */
    @Test
    public void sceneVideoOffersCreation() {
        login();
        // Set to true so that the video guide appears at the end of playback.
        VideoActivity.GUIDE_FLAG = true;
        VideoActivity video = video("31", 1);
        XJzvdStd player = video.findViewById(R.id.video_player);
        String url = SERVER.url() + "media/scene31.mp4";
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        // setup() has pointed the player at the backend URL, not yet at a cached file.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals("创作", text(video, R.id.tv_title_right));
        View overlay = video.findViewById(R.id.fl_finish);
        // Halfway through, the end overlay stays hidden. Completion at 100 shows it with the
        // creation prompt.
        play(video, 50);
        assertEquals(View.GONE, overlay.getVisibility());
        play(video, 100);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("点击开始创作吧", text(video, R.id.tv_dialog_title));
        tapThroughGuide(video, 1);
        // Dismissing the guide clears the local preference and the backend flag under key "4".
        runUntil(() -> !PreferencesUtil.getBoolean("GUIDE_VIDEO", true));
        assertFalse(guideOn("4"));

        // The submit button hides the overlay and starts OpusDesignActivity for the same scene.
        tap(video.findViewById(R.id.tv_submit));
        assertEquals(View.GONE, overlay.getVisibility());
        Intent design = next(video);
        assertEquals(OpusDesignActivity.class.getName(), design.getComponent().getClassName());
        assertEquals("31", design.getStringExtra("sceneId"));

        // Played again, the video comes from the cache, and the guide is not shown again.
        runUntil(() -> BaseApplication.getProxy().getProxyUrl(url).startsWith("file:"));
        VideoActivity again = video("31", 1);
        assertTrue(((XJzvdStd) again.findViewById(R.id.video_player)).jzDataSource.getCurrentUrl().toString().startsWith("file:"));
        play(again, 100);
        // An always-true condition gives queued main-looper work one pass before the check below.
        runUntil(() -> true);
        // A single child in the content frame means no guide overlay was added on the second play.
        assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
    }

    /** D7, D8, D9: a type 2 video ends in the game; the page plays the game's videos, refuses an empty one, and returns. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void sceneVideoOpensGame() {
        VideoActivity.GUIDE_FLAG = false;
        VideoActivity video = video("32", 2);
        // Type 2 titles its button and end prompt for the game, where type 1 offered creation.
        assertEquals("闯关", text(video, R.id.tv_title_right));
        play(video, 100);
        assertEquals("点击开始闯关吧", text(video, R.id.tv_dialog_title));
        // the button's label at its 18sp default, 36 px at xhdpi
        assertEquals(36f, ((ImageTextView) video.findViewById(R.id.tv_submit)).getTextView().getTextSize(), 0);
        tap(video.findViewById(R.id.tv_submit));
        Intent intent = next(video);
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The game page URL and its three video URLs are all built from scene id 32.
        assertEquals(SERVER.url() + "page/game/32", intent.getStringExtra("content"));
        assertEquals(GameJavascript.class.getName(), intent.getStringExtra("javaScriptInterface"));
        assertEquals(SERVER.url() + "media/game32_2.mp4", intent.getStringExtra("gameVideo2"));

        // gameVideo2 is emptied here, so that openVideo2 later hits the empty-address refusal.
        intent.putExtra("gameVideo2", "");
        ActivityController<GameActivity> gameScreen = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity game = gameScreen.get();
        // The game page runs with its title bar hidden.
        assertEquals(View.GONE, game.getTitleBar().getVisibility());
        // The page's JavaScript interface is read by reflection, and its methods are called the
        // way the page script would call them.
        GameJavascript page = ReflectionHelpers.getField(game, "mJavascriptInterface");
        page.openVideo3();
        assertEquals(SERVER.url() + "media/game32_3.mp4", next(game).getStringExtra("sceneVideo"));
        page.openVideo1();
        Intent first = next(game);
        assertEquals(GameVideoActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(SERVER.url() + "media/game32_1.mp4", first.getStringExtra("sceneVideo"));
        assertEquals(intent.getStringExtra("videoImage"), first.getStringExtra("videoImage"));
        // The game screen is paused while the video screen runs on its own controller, and it is
        // resumed once that screen is destroyed.
        gameScreen.pause();
        ActivityController<GameVideoActivity> videoScreen = Robolectric.buildActivity(GameVideoActivity.class, first).setup();
        assertEquals(Jzvd.STATE_PREPARING, ((Jzvd) videoScreen.get().findViewById(R.id.video_player)).state);
        // The game video screen has set the player's full-screen orientation to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Jzvd.FULLSCREEN_ORIENTATION);
        videoScreen.pause().stop().destroy();
        gameScreen.resume();

        page.openVideo2();
        // The empty gameVideo2 gives a toast and starts no screen.
        runUntil(() -> "视频地址不能空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
        // returnApp finishes the game screen.
        page.returnApp();
        assertTrue(game.isFinishing());

        // A game the backend refuses (no such scene) opens nothing.
        VideoActivity none = video("0", 2);
        play(none, 100);
        // Scene id 0 is unknown to the backend, so submitting shows an alert and starts no screen.
        tap(none.findViewById(R.id.tv_submit));
        assertEquals("场景不存在", alert());
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
