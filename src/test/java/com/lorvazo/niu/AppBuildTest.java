package com.lorvazo.niu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvazo.core.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBuildTest {

    @Test
    public void manifestApplicationReadsLinkedResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertEquals(app.getString(R.string.app_name), app.getPackageManager().getApplicationLabel(app.getApplicationInfo()));
    }
}
