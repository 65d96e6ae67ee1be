package com.lorvazo.niu.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppTestSupport;
import com.lorvazo.niu.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.UUID;

/** Home and scene tests: a device as the splash leaves it, and a main looper whose clock runs on. */
public abstract class HomeTestBase extends AppTestSupport {

    /** The device id the splash stores. */
    @Before
    public void setUpDevice() {
        PreferencesUtil.putString("device_id", UUID.randomUUID().toString());
    }

    /** The message of the alert shown last. */
    static String alert() {
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message);
    }

    /** The next screen the activity starts. */
    static Intent next(Activity activity) {
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Shows the activity's guide overlay through its pages until it is removed. */
    static void tapThroughGuide(Activity activity, int pages) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        runUntil(() -> content.getChildCount() > 1);
        View guide = content.getChildAt(content.getChildCount() - 1);
        for (int page = 0; page < pages; page++) {
            assertNotNull(guide.getParent());
            long now = SystemClock.uptimeMillis();
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertNull(guide.getParent());
    }

    /** The backend's guide flag for this device. */
    static boolean guideOn(String key) {
        return JsonUtil.getBoolean(JsonUtil.getJsonObject(AppBridge.systemConfig(PreferencesUtil.getString("device_id", "")), "guides"), key);
    }

    /** An entry of the running backend's catalogue, for a test to arrange data the catalogue lacks (and put back). */
    @SuppressWarnings("unchecked")
    static <T> T catalogue(String key) {
        Object bridge = ReflectionHelpers.getField(SERVER, "bridge");
        return (T) ((Map<String, Object>) ReflectionHelpers.getField(bridge, "cat")).get(key);
    }
}
