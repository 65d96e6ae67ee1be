package com.lorvazo.core.base;

import com.tencent.smtt.sdk.TbsHandlerThread;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The app as every test runs it (robolectric.properties): X5's log thread ends with each test, whatever its class.
 * A preferences write of its still pending when the host resets its loopers would block it, and the next test's X5
 * start with it, for good.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TbsHandlerThread tbs = ReflectionHelpers.getStaticField(TbsHandlerThread.class, "a");
        if (tbs != null) {
            tbs.quitSafely();
            try {
                tbs.join(10000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ReflectionHelpers.setStaticField(TbsHandlerThread.class, "a", null);
        }
    }
}
