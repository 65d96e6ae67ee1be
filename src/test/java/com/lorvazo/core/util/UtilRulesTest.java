package com.lorvazo.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Rules of the core utilities that jobs rest on: preferences, background work, input checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UtilRulesTest {

    @Test
    public void preferenceWrittenIsReadBackFromTheAppFile() {
        PreferencesUtil.putString("access_token", "token-1");
        PreferencesUtil.putLong("SETTING_TIME", 1700000000L);

        assertEquals("token-1", UIUtil.getContext()
                .getSharedPreferences(ConstantUtil.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString("access_token", ""));
        assertEquals(1700000000L, PreferencesUtil.getLong("SETTING_TIME", 0L));
    }

    @Test
    public void threadUtilHandsRunDataResultToRunUIOnMainThread() throws InterruptedException {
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
        assertFalse(ToolUtil.isValidMobile("1381234567"));
    }

    @Test
    public void isFastClickRejectsTheSecondOfTwoQuickClicks() {
        assertFalse(ToolUtil.isFastClick());
        assertTrue(ToolUtil.isFastClick());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ToolUtil.isFastClick());
    }
}
