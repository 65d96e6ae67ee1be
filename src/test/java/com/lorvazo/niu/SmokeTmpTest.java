package com.lorvazo.niu;

import static org.junit.Assert.*;
import android.content.Intent;
import com.lorvazo.niu.activity.SplashActivity;
import com.lorvazo.niu.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest extends AppTestSupport {
    @Test
    public void smoke() {
        String m = login();
        assertEquals(0, AppBridge.getResultCode(AppBridge.getBasicInfo()));
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitUntil(() -> { org.robolectric.shadows.ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS); return shadowOf(a).getNextStartedActivity() != null || a.isFinishing(); });
        System.out.println("SMOKE OK " + m);
    }
}
