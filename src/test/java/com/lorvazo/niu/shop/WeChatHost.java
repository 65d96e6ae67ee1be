package com.lorvazo.niu.shop;

import static com.lorvazo.niu.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The WeChat app on the device, as the WeChat SDK finds it: package com.tencent.mm signed with WeChat's certificate,
 * its meta-data naming the open SDK version it supports and its pay screen. It takes the pay request an app starts
 * and answers as WeChat does, starting the app's .wxapi.WXPayEntryActivity with a PayResp.
 */
final class WeChatHost {
    private static final String PACKAGE = "com.tencent.mm";
    private static final String PAY_SCREEN = "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI";

    private WeChatHost() {
    }

    static void install() {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PACKAGE;
        app.metaData = new Bundle();
        app.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        app.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_SCREEN);
        ActivityInfo pay = new ActivityInfo();
        pay.packageName = PACKAGE;
        pay.name = PAY_SCREEN;
        pay.exported = true;
        pay.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[]{pay};
        // WeChat's certificate, the one the SDK checks the installed package against.
        info.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(
                ReflectionHelpers.loadClass(WeChatHost.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Takes the pay request the app started and answers with errCode; the app's screen that took the answer. */
    static Activity answer(int errCode) throws Exception {
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(PACKAGE, PAY_SCREEN), request.getComponent());
        PayReq req = new PayReq();
        req.fromBundle(request.getExtras());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        Bundle extras = new Bundle();
        resp.toBundle(extras);

        String app = request.getStringExtra("_mmessage_appPackage");
        String content = "weixin://sendresp?appid=" + req.appId;
        Intent answer = new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity").putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, PACKAGE));
        // Another app can start only a screen the manifest declares and exports.
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(answer.getComponent(), 0);
        assertTrue(entry.exported);
        // Created only: a screen that finishes in onCreate is never started or resumed.
        return Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), answer).create().get();
    }
}
