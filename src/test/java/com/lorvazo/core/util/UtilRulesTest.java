/*
 * Each test calls a static utility directly and checks the result through the Android APIs it
 * writes to or through Robolectric shadows. The main looper is idled by hand wherever work is
 * posted to it. Tests that change static state set it up at their start (MediaUtil's player field)
 * or restore it in a finally block (SDK_INT).
 */
package com.lorvazo.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Rules of the core utilities that jobs rest on: preferences, background work, input checks,
 * the network check and the shared media player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UtilRulesTest {

    @Test
    public void preferenceWrittenIsReadBackFromTheAppFile() {
        PreferencesUtil.putString("access_token", "token-1");
        PreferencesUtil.putLong("SETTING_TIME", 1700000000L);

        // Reading the file directly with getSharedPreferences and the ConstantUtil name confirms
        // PreferencesUtil writes to that private file. The "" default would fail the check if
        // nothing was written.
        assertEquals("token-1", UIUtil.getContext()
                .getSharedPreferences(ConstantUtil.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString("access_token", ""));
        assertEquals(1700000000L, PreferencesUtil.getLong("SETTING_TIME", 0L));
    }

    @Test
    public void threadUtilHandsRunDataResultToRunUIOnMainThread() throws InterruptedException {
        // Slot 0 records the thread that ran runData, slot 1 the thread that ran runUI.
        final Thread[] threads = new Thread[2];
        final Object[] received = new Object[1];
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                threads[0] = Thread.currentThread();
                return "result";
            }

            @Override
            public void runUI(Object data) {
                threads[1] = Thread.currentThread();
                received[0] = data;
            }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 s, and idles the main looper each round so
        // a posted runUI can run. The loop stops as soon as runUI has recorded its thread.
        for (int i = 0; i < 500 && threads[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("result", received[0]);
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }

    @Test
    public void isValidMobileAcceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(ToolUtil.isValidMobile("13812345678"));
        // Ten digits are rejected where the same number with eleven passes.
        assertFalse(ToolUtil.isValidMobile("1381234567"));
    }

    @Test
    public void isFastClickRejectsTheSecondOfTwoQuickClicks() {
        // The first call counts as a normal click and an immediate second counts as fast.
        assertFalse(ToolUtil.isFastClick());
        assertTrue(ToolUtil.isFastClick());

        // After one second of Robolectric's clock has passed, a click counts as normal again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ToolUtil.isFastClick());
    }

    @Test
    public void checkNewWorkBelowApi23ReportsWiFiOffOnADeviceWithoutMobile() {
        ConnectivityManager manager = UIUtil.getContext().getSystemService(ConnectivityManager.class);
        // The device has no mobile network at all, and its Wi-Fi is present but disconnected.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 22 makes checkNewWork take its pre-23 path; the finally block puts
        // the real level back for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertFalse(HttpUtil.checkNewWork());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void mediaUtilPlaysTheUrlAskedForAndItsProgressEndsOnStop() {
        // Clearing the shared player makes this test start without one, whatever earlier tests
        // left.
        ReflectionHelpers.setStaticField(MediaUtil.class, "mMediaPlayer", null);
        boolean[] reachable = {false};
        // While reachable is false the provider returns null, so the player cannot take the
        // source; once reachable is true, any source gets a 60000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        String a = "http://media.example/a.mp3", b = "http://media.example/b.mp3";
        // a URL the player could not take is loaded again when played again
        MediaUtil.play(a, null, null, null, null);
        // The second play of a must reload it, since the first attempt failed.
        reachable[0] = true;
        MediaUtil.play(a, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(a), shadowOf(MediaUtil.getMediaPlayer()).getDataSource());
        // back to a after b
        MediaUtil.play(b, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView start = new TextView(UIUtil.getContext());
        // Passing a seek bar and a text view wires progress updates, which the stop check below
        // relies on.
        MediaUtil.play(a, new SeekBar(UIUtil.getContext()), start, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(a), shadowOf(MediaUtil.getMediaPlayer()).getDataSource());

        MediaUtil.stop();
        // The text is overwritten after stop and 500 ms of looper time pass; it stays "--" only if
        // no progress update writes to it after stop.
        start.setText("--");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("--", start.getText().toString());
    }
}
