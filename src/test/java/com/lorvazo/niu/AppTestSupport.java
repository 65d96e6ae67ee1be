package com.lorvazo.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.bridge.BridgeServer;

/**
 * Base of the app's Robolectric tests: starts the stand-in backend once, points AppBridge at it
 * (niu.bridge.url) and runs the main looper while the app's background calls come back.
 */
public abstract class AppTestSupport {
    protected static final BridgeServer SERVER;
    private static final AtomicInteger MOBILES = new AtomicInteger();

    static {
        try {
            SERVER = BridgeServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("niu.bridge.url", SERVER.url());
    }

    /** Robolectric's media player plays only sources it is told about: every sound lasts a second. */
    @Before
    public void setUpMediaHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Robolectric's networks have no type names; a device names them, and HttpUtil.checkNewWork reads them. */
    @Before
    public void setUpNetworkHost() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A mobile number no other test has used in this run. */
    public static String newMobile() {
        return String.format("139%08d", (System.nanoTime() / 1000 + MOBILES.incrementAndGet()) % 100000000);
    }

    /** Registers a new user at the backend and stores its token as the app's login does. */
    public static String login() {
        String mobile = newMobile();
        String code = JsonUtil.getString(AppBridge.sendMobileCode(mobile), "mobileCode");
        JSONObject user = AppBridge.userRegister(mobile, "secret1", code, "");
        assertEquals(0, AppBridge.getResultCode(user));
        PreferencesUtil.putString("access_token", JsonUtil.getString(user, "accessToken"));
        return mobile;
    }
}
