package com.lorvazo.niu.home;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppTestSupport;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Home and scene tests: a device as the splash leaves it, and a main looper whose clock runs on. */
public abstract class HomeTestBase extends AppTestSupport {

    /** Robolectric's network infos carry no type name, which every device reports (WIFI, MOBILE). */
    @Before
    public void setUpDevice() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        PreferencesUtil.putString("device_id", UUID.randomUUID().toString());
    }

    /** Like waitUntil, letting the clock run on so delayed posts (load results, dialogs) arrive. */
    static void await(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** An entry of the running backend's catalogue, for a test to arrange data the catalogue lacks (and put back). */
    @SuppressWarnings("unchecked")
    static <T> T catalogue(String key) {
        Object bridge = ReflectionHelpers.getField(SERVER, "bridge");
        return (T) ((Map<String, Object>) ReflectionHelpers.getField(bridge, "cat")).get(key);
    }
}
