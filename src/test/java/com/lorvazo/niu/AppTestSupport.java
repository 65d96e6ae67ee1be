package com.lorvazo.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lorvazo.core.listener.OnMultiClickListener;
import com.lorvazo.core.tool.ActivityManager;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToolUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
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

    /**
     * The app's statics outlive a test in Robolectric: they start empty, as in a new process (no
     * registered functions, no current screen, no recent tap, no player, no file roots of an
     * earlier test's folders).
     */
    @Before
    public void setUpProcess() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.<Map<?, ?>>getField(FunctionManager.getInstance(), "mFunctions").clear();
        ActivityManager.getInstance().setCurrentActivity(null);
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ToolUtil.class, "sLastClickTime", 0L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(MediaUtil.class, "mMediaPlayer", null);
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

    /** Like waitUntil, the main looper's clock running on as a device's does, so delayed posts arrive. */
    public static void runUntil(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A tap a while after the last one (the app's click listeners drop taps within a second), then the main looper runs. */
    public static void tap(View view) {
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A user's tap once the view is laid out with a size: scrolled onto the screen where it lies below, then a finger
     * down and up at its centre, sent through its window.
     */
    public static void tapLaidOut(View view) {
        runUntil(() -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        runUntil(() -> !view.isLayoutRequested());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * No answer of a test's background calls reaches the next test's screens, nor does a picture still loading:
     * Glide's loads end with the test.
     */
    @After
    public void tearDownCalls() {
        settle();
        Glide.tearDown();
    }

    /** Runs the main looper until every background call of the app has come back. */
    public static void settle() {
        ThreadPoolExecutor executor = ReflectionHelpers.getStaticField(ThreadUtil.class, "EXECUTOR");
        waitUntil(() -> executor.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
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

    /** The device's media store: its album holds one photo. */
    public static class Album extends ContentProvider {
        private static String sPhoto;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{sPhoto});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Saves the picture as a PNG photo in the device's album, where the image picker looks. */
    public static File putInAlbum(File photo, Bitmap picture) throws IOException {
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Album.sPhoto = photo.getAbsolutePath();
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        return photo;
    }
}
