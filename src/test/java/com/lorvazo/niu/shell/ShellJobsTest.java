/*
 * Checks the main screen's shell: the five-tab bar and its fragments, leaving on a second back
 * press, the restart after a long stop, and the crash screen. TABS and FRAGMENTS are parallel
 * arrays: index i gives the bar view and the expected fragment class for the fragment tagged with
 * the string of i. Every test starts logged in. The helpers count and check the tab fragments,
 * move the recorded stop time back, and build the crash screen's intent the way the crash library
 * would.
 */
package com.lorvazo.niu.shell;

import static com.lorvazo.niu.shop.ShopJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.AppTestSupport;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.CrashActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.fragment.FragmentDesign;
import com.lorvazo.niu.fragment.FragmentHome;
import com.lorvazo.niu.fragment.FragmentMe;
import com.lorvazo.niu.fragment.FragmentOpus;
import com.lorvazo.niu.fragment.FragmentTV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Permission;

/** App shell jobs: tab bar B1, exit B2, stale-screen restart A5, crash screen A6. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends AppTestSupport {
    /**
     * Each index matches the fragment tag "0" to "4" and the class at the same index in FRAGMENTS.
     */
    private static final int[] TABS = {R.id.rl_home, R.id.rl_opus, R.id.ll_design, R.id.rl_tv, R.id.rl_me};
    private static final Class<?>[] FRAGMENTS = {FragmentHome.class, FragmentOpus.class, FragmentDesign.class,
            FragmentTV.class, FragmentMe.class};

    @Before
    public void setUp() {
        login();
    }

    /** How many tab fragments (tags "0".."4") the screen holds. */
    private static int tabCount(MainActivity main) {
        // String.valueOf turns a null tag into "null", which fails the match. Only single-digit
        // tags 0 to 4 are counted.
        return (int) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> String.valueOf(fragment.getTag()).matches("[0-4]")).count();
    }

    /** The one tab fragment shown: the one with the given tag, all other tabs hidden. */
    private static Fragment shown(MainActivity main, int index) {
        FragmentManager manager = main.getSupportFragmentManager();
        for (int i = 0; i < TABS.length; i++) {
            // A tab that has not been added yet is null and passes. Any tab that has been added
            // must be visible exactly when it is the chosen one.
            Fragment fragment = manager.findFragmentByTag("" + i);
            assertTrue(fragment == null || fragment.isVisible() == (i == index));
        }
        Fragment fragment = manager.findFragmentByTag("" + index);
        // isInstance is false for null, so the chosen tab must exist and be of its expected class.
        assertTrue(FRAGMENTS[index].isInstance(fragment));
        return fragment;
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Fragment[] added = new Fragment[5];
        // Visits each tab once, with home last, after every other tab has been added.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            click(main.findViewById(TABS[i]));
            added[i] = shown(main, i);
        }
        // Returning to TV must show the same fragment instance, and the total must stay at five.
        click(main.findViewById(R.id.rl_tv));
        assertSame(added[3], shown(main, 3));
        assertEquals(5, tabCount(main));

        // Recreated (e.g. rotated), the TV tab is still the one shown and no tab is added twice.
        settle();
        // After recreation and an idle looper, the restored manager still shows TV and holds five
        // tab fragments.
        controller.recreate();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        shown(main, 3);
        assertEquals(5, tabCount(main));

        // While the home guide shows, taps on the bar are ignored.
        FragmentHome.GUIDE_FLAG = true;
        // The static flag is reset in finally, so later tests do not start with the guide on.
        try {
            click(main.findViewById(R.id.rl_me));
            shown(main, 3);
        } finally {
            FragmentHome.GUIDE_FLAG = false;
        }
    }

    @Test
    public void extrasOpenTheirTabAndMyWorks() {
        // fragmentIndex 4 opens Me directly, and the home fragment is never added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shown(main, 4);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("0"));

        // With opusMeFlag set, the works tab opens its pager on the second page.
        intent.putExtra("fragmentIndex", 1).putExtra("opusMeFlag", true);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager works = shown(main, 1).getView().findViewById(R.id.channel_pager);
        assertEquals(1, works.getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeping for 2.3 s goes past the two-second window, so the next press counts as a first
        // press again. The press right after it falls inside the window and finishes the screen.
        Thread.sleep(2300);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The app reads the wall clock (System.currentTimeMillis), so the stop it recorded is moved back instead. */
    private static void stoppedSecondsAgo(long seconds) {
        // The recorded stop is a static JSON object, read by reflection.
        JSONObject stop = ReflectionHelpers.getStaticField(BaseApplication.class, "mStopActivity");
        // Moves stopTime back by the given count, so 3601 puts it just over an hour ago.
        JsonUtil.put(stop, "stopTime", JsonUtil.getLong(stop, "stopTime") - seconds);
    }

    @Test
    public void screenBackAfterAnHourRestartsAtMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.pause().stop();
        // 3500 is under the hour, so the screen resumes as it was and starts nothing.
        stoppedSecondsAgo(3500);
        controller.restart().start().resume();
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.pause().stop();
        // 3601 is past 3600, so the screen finishes and starts a fresh MainActivity without the
        // fragmentIndex extra.
        stoppedSecondsAgo(3601);
        controller.restart().start().resume();
        assertTrue(controller.get().isFinishing());
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(restart.hasExtra("fragmentIndex"));
    }

    /** The error screen as CustomActivityOnCrash opens it after a crash: its config, stack trace and screen log. */
    private static Intent crashIntent(Throwable crash) {
        // The stack trace is passed as text, the way the library does.
        StringWriter trace = new StringWriter();
        crash.printStackTrace(new PrintWriter(trace));
        // The extra keys are the library's own names, so CrashActivity reads them as it would
        // after a real crash.
        return new Intent(RuntimeEnvironment.getApplication(), CrashActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace.toString())
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_ACTIVITY_LOG", "MainActivity created\n")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CustomActivityOnCrash.getConfig());
    }

    @Test
    public void crashScreenShowsCopiesLogAndRestarts() {
        // The app installs this config: the crash screen, the restart target, silent handling in
        // the background, and at least 2000 ms between crashes.
        CaocConfig config = CustomActivityOnCrash.getConfig();
        assertEquals(CrashActivity.class, config.getErrorActivityClass());
        assertEquals(MainActivity.class, config.getRestartActivityClass());
        assertEquals(CaocConfig.BACKGROUND_MODE_SILENT, config.getBackgroundMode());
        assertEquals(2000, config.getMinTimeBetweenCrashesMs());

        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class,
                crashIntent(new IllegalStateException("tab failed"))).setup().get();
        // The log button shows an alert holding the trace. Its neutral button copies that text to
        // the clipboard.
        click(crash.findViewById(R.id.btn_crash_log));
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(log).getMessage().toString().contains("IllegalStateException: tab failed"));
        click(log.getButton(DialogInterface.BUTTON_NEUTRAL));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("IllegalStateException: tab failed"));

        // Restarting ends the process (System.exit), which the test host turns into an exception.
        SecurityManager host = new SecurityManager() {
            // Left empty, so every other permission check passes and only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that carries the status, so the test sees
                // "exit 10" instead of the host ending.
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(host);
        try {
            crash.findViewById(R.id.btn_crash_restart).performClick();
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 10", e.getMessage());
        } finally {
            // Cleared in finally, so later tests run with no security manager.
            System.setSecurityManager(null);
        }
        // Before exiting, the crash screen has finished itself and started MainActivity.
        assertTrue(crash.isFinishing());
        Intent restart = shadowOf(crash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }
}
