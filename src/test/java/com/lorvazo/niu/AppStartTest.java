/*
 * Drives the app from a fresh launch, through the splash, into MainActivity against the test
 * backend SERVER, in two runs. The first run shows the guide pages, and a tap at the foot of the
 * last page opens the main screen. In the later run, stored preferences make the splash show its
 * start image and move on by itself. launch starts the launcher activity, follow builds
 * MainActivity from the intent the splash started and retires the splash, home waits for the home
 * tab to fill, and tab clicks each bottom tab and waits for its content. texts and pictures walk
 * only the shown views through collect, and both the waits and print rely on them.
 */
package com.lorvazo.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.plug.SlideViewPager;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.fragment.FragmentHome;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as `mvn test -Dtest=AppStartTest` runs it: the launcher activity of the manifest
 * in the application's process, the splash into MainActivity, and the five tabs; it prints each
 * screen reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestSupport {

    @Test
    public void firstRunGoesThroughTheGuidesToHome() {
        // The pager is looked up once, because the splash keeps the same view while its pages
        // load.
        ActivityController<? extends Activity> splash = launch();
        SlideViewPager pager = splash.get().findViewById(R.id.slide_view_pager);
        // Config and version fetched and stored, the start image and four guides from the config shown.
        runUntil(() -> pictures(pager).size() == 5 && !PreferencesUtil.getString("versionCode", "").isEmpty());
        ViewPager guides = pager.getViewPager();
        // The adapter count equals the five pictures waited for above, so every page has its
        // picture.
        assertEquals(5, guides.getAdapter().getCount());
        // The splash turns guide_flag off so a later launch skips the guides, and it turns
        // GUIDE_HOME on, which follow copies into FragmentHome.
        assertFalse(PreferencesUtil.getBoolean("guide_flag", true));
        assertTrue(PreferencesUtil.getString("15", "").startsWith(SERVER.url()));
        assertTrue(PreferencesUtil.getBoolean("GUIDE_HOME", false));
        print("SplashActivity, guide pages", pager);
        // The pager moves on from its first page on a delayed post; runUntil advances the looper
        // clock in 100 ms steps, so that post arrives.
        runUntil(() -> guides.getCurrentItem() == 1);
        // The user swipes on to the last page and taps it: in the middle nothing, at its foot the main screen.
        guides.setCurrentItem(4, false);
        // With the qualifiers' 640dp height at xhdpi (2x) this is 1280 px, so the taps land at 640
        // and at 1275.
        int height = splash.get().getResources().getDisplayMetrics().heightPixels;
        touch(splash.get(), height / 2);
        // peek leaves the intent queued, so a tap that started nothing shows up as null here, and
        // the later foot tap is still the one follow consumes.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        touch(splash.get(), height - 5);
        home(follow(splash));
    }

    @Test
    public void laterRunShowsTheStartImageThenTheTabs() {
        // The device as earlier runs left it: guides seen, home guide and advert done, a user logged in with two works.
        String device = "later-" + newMobile();
        PreferencesUtil.putBoolean("guide_flag", false);
        PreferencesUtil.putString("device_id", device);
        AppBridge.guideUnshow(device, 1);
        AppBridge.getSiteIndex(device);
        // The works below are created after login, so they belong to this user through the stored
        // token.
        String mobile = login();
        // Adding the mobile to each name makes the names unique to this user, so the Works tab can
        // be checked for them as texts.
        List<String> works = List.of(work("小鸭子 " + mobile), work("大桥 " + mobile));

        ActivityController<? extends Activity> splash = launch();
        ImageView start = splash.get().findViewById(R.id.img_splash);
        // With guide_flag off, the splash shows its image and hides the pager.
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, splash.get().findViewById(R.id.slide_view_pager).getVisibility());
        // No touch is sent: the splash starts the next screen after a delay, which runUntil's
        // advancing clock lets pass.
        runUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        print("SplashActivity, start image", start);
        MainActivity main = follow(splash);
        home(main);

        tab(main, R.id.rl_opus, works);
        // The Works tab labels at 16sp: 32 px at xhdpi.
        TabLayout channels = main.findViewById(R.id.tab_layout);
        // Each channel tab is expected to carry a TextView as its custom view; a delta of 0
        // requires the size to be exact.
        for (int i = 0; i < channels.getTabCount(); i++) {
            assertEquals(32f, ((TextView) channels.getTabAt(i).getCustomView()).getTextSize(), 0);
        }
        tab(main, R.id.ll_design, List.of("创作"));
        List<String> news = new ArrayList<>();
        // The TV tab must show the first two article names from page 1 of the list; subList needs
        // at least two entries.
        for (JSONObject item : JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getTvList(1), "dataList"))) {
            news.add(JsonUtil.getString(item, "articleName"));
        }
        tab(main, R.id.rl_tv, news.subList(0, 2));
        // The profile is fetched with the stored token, and the Me tab must show both its trueName
        // and its userName.
        JSONObject me = AppBridge.getBasicInfo();
        tab(main, R.id.rl_me, List.of(JsonUtil.getString(me, "trueName"), JsonUtil.getString(me, "userName")));
        // With an empty list, returning home waits only for a picture in the content.
        tab(main, R.id.rl_home, List.of());
        assertTrue(main.findViewById(R.id.ll_plate).isShown());
    }

    private static String work(String name) {
        // creation(0, 0) makes a blank work and returns its id. The view is stored with an empty
        // object list, and the save must answer result code 0 for the name to be set.
        long id = JsonUtil.getLong(AppBridge.creation(0, 0), "id");
        AppBridge.creationView(id, "{\"objects\":[]}", "", 0);
        assertEquals(0, AppBridge.getResultCode(AppBridge.creationSave(id, name)));
        return name;
    }

    /** The launcher intent of the manifest, resolved by the package manager, started as a launcher does. */
    private static ActivityController<? extends Activity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // This confirms that Robolectric built the manifest's application class, whose startup the
        // app relies on.
        assertTrue(app instanceof BaseApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity must answer the launcher intent; its class is then loaded by name.
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher intent -> " + name + " (backend " + SERVER.url() + ")");
        try {
            // The intent gets the resolved component and NEW_TASK, as a launcher sends it; setup
            // runs create, start and resume.
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        } catch (ClassNotFoundException e) {
            // A class named in the manifest but missing from the classpath fails the test rather
            // than being declared.
            throw new AssertionError(e);
        }
    }

    /** The activity the splash started, created as the host does while the splash goes away. */
    private static MainActivity follow(ActivityController<? extends Activity> from) {
        // This consumes the started intent, so a second call would not see it.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.get().isFinishing());
        // The splash is paused before MainActivity is created and stopped and destroyed after it,
        // the order a host uses when one screen replaces another.
        from.pause();
        // A new process loads FragmentHome here, after the splash stored GUIDE_HOME; the JVM keeps it from earlier tests.
        FragmentHome.GUIDE_FLAG = PreferencesUtil.getBoolean("GUIDE_HOME", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        from.stop().destroy();
        return main;
    }

    /** The home tab: one floor per plate after the first (whose picture is the background), one banner dot per scroll. */
    private static void home(MainActivity main) {
        // The site index is fetched again here only to learn how many plates and scrolls to
        // expect.
        JSONObject index = AppBridge.getSiteIndex("any");
        int plates = JsonUtil.getJsonArray(index, "plates").length();
        ViewGroup floors = main.findViewById(R.id.ll_plate);
        ViewGroup banner = main.findViewById(R.id.banner);
        Drawable holder = main.getDrawable(R.mipmap.default_place_holder);
        // The placeholder's size string, such as "200x200", marks banner pictures that are not yet
        // loaded.
        String placeholder = holder.getIntrinsicWidth() + "x" + holder.getIntrinsicHeight();
        // With 4 plates, the wait needs 4 floor children and 7 shown pictures, plus a banner
        // picture that differs in size from the placeholder.
        runUntil(() -> floors.getChildCount() == plates && pictures(floors).size() == 2 * plates - 1
                && !pictures(banner).isEmpty() && !pictures(banner).contains(placeholder));
        // The banner's second child holds one dot per scroll entry.
        int dots = ((ViewGroup) banner.getChildAt(1)).getChildCount();
        assertEquals(JsonUtil.getJsonArray(index, "scrolls").length(), dots);
        print("MainActivity, home tab: banner pages " + dots + ", plate floors " + (plates - 1), main.findViewById(R.id.plug_load_layout));
    }

    private static void tab(MainActivity main, int id, List<String> shown) {
        // The click is not debounced here; runUntil then waits until every expected text and at
        // least one picture are shown.
        main.findViewById(id).performClick();
        View content = main.findViewById(R.id.fl_content);
        // containsAll ignores order and any extra texts.
        runUntil(() -> texts(content).containsAll(shown) && !pictures(content).isEmpty());
        print("MainActivity, tab " + main.getResources().getResourceEntryName(id), content);
    }

    private static void touch(Activity activity, int y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time, the up event coming 50 ms later at the same point; x is
        // fixed at 100 px.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // Idling runs any work the touch posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String screen, View view) {
        System.out.println(screen + ": texts " + texts(view) + ", pictures " + pictures(view));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found, false);
        return found;
    }

    private static List<String> pictures(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found, true);
        return found;
    }

    private static void collect(View view, List<String> found, boolean pictures) {
        // A view that is not shown, by itself or through an ancestor, is skipped together with its
        // children, so only what a user could see is counted.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add nothing.
        if (!pictures && view instanceof TextView && ((TextView) view).length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        // Only bitmap drawables count; a 720x360 bitmap is recorded as "720x360".
        if (pictures && view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable picture = (BitmapDrawable) ((ImageView) view).getDrawable();
            found.add(picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight());
        }
        // Children are visited depth-first, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, pictures);
            }
        }
    }
}
