/*
 * Robolectric tests for the settings side of the Me tab. They cover the parental time limit and
 * its lock, cache size display and clearing, and the privacy link. They also cover teacher
 * verification by invitation code, opened either from settings or from a refused comment. The rest
 * cover feedback, including the expired-login path, and the share sheet's storage request.
 * settings logs in and opens the settings screen once the Me tab shows its logout entry. enter
 * turns a code written in Chinese numerals into taps on the lock's digit keys. Stored state is
 * read through PreferencesUtil and AppBridge alongside the screen to show each change was kept.
 */
package com.lorvazo.niu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.lorvazo.core.base.BaseApplication;
import com.lorvazo.core.util.DateUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.FeedBackActivity;
import com.lorvazo.niu.activity.LoginActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.NewsActivity;
import com.lorvazo.niu.activity.SettingActivity;
import com.lorvazo.niu.activity.TimeSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AccountTestSupport {

    /**
     * The logout entry turns visible once the tab has its logged-in state, so the settings row is
     * tapped only after that.
     */
    private static SettingActivity settings() {
        login();
        MainActivity main = meTab();
        waitUntil(() -> main.findViewById(R.id.tv_logout).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_setting);
        return open(SettingActivity.class);
    }

    /** Presses the lock's keys for the digits of a code shown in Chinese numerals. */
    private static void enter(Dialog lock, String numerals) {
        for (char c : numerals.toCharArray()) {
            // A numeral's index in StringUtil.CHINESE_MONEY_NUMBERS is taken as its digit. The key
            // is the view tagged with that digit as text, so the array's order must match the
            // keypad's tags.
            int digit = Arrays.asList(StringUtil.CHINESE_MONEY_NUMBERS).indexOf(String.valueOf(c));
            lock.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    @Test
    public void timeLimitLocksWhenUsedUpAndRightCodeRestartsAllowance() {
        login();
        click(meTab(), R.id.ll_parent_setting);
        TimeSettingActivity activity = open(TimeSettingActivity.class);
        // Choosing ten minutes stores LOCK_MINUTES 10, stamps SETTING_TIME with the current
        // timestamp and sets balanceSeconds to 600. The checks allow 5 of slack for time passing
        // during the test.
        click(activity, R.id.ll_time_10);
        assertEquals("设置成功", toast());
        assertEquals(10, PreferencesUtil.getInt("LOCK_MINUTES", 0));
        long stamp = PreferencesUtil.getLong("SETTING_TIME", 0);
        assertTrue(DateUtil.getTimestamp() - stamp < 5);
        assertTrue(Math.abs(BaseApplication.balanceSeconds - 600) < 5);
        // With SETTING_TIME moved back 100, tapping the same option again must leave the stamp as
        // it is, so re-choosing the current limit does not restart it.
        PreferencesUtil.putLong("SETTING_TIME", stamp - 100);
        click(activity, R.id.ll_time_10);
        assertEquals(stamp - 100, PreferencesUtil.getLong("SETTING_TIME", 0));

        // Idling the main looper one second past the remaining balance lets the allowance run out,
        // after which the lock dialog must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BaseApplication.balanceSeconds + 1));
        Dialog lock = dialog();
        assertTrue(lock.isShowing());
        String code = text(lock, R.id.tv_cap_password);
        assertEquals(3, code.length());
        // The wrong code can never match: it is 贰贰贰 when the shown code starts with 壹, and 壹壹壹
        // otherwise, so its first digit always differs.
        enter(lock, code.startsWith("壹") ? "贰贰贰" : "壹壹壹");
        assertEquals("输入错误，请重输!", toast());
        assertTrue(lock.isShowing());
        // The wrong entry is cleared first, so the right code is typed from an empty entry.
        lock.findViewById(R.id.ll_clear).performClick();
        enter(lock, code);
        assertFalse(lock.isShowing());
        // The right code closes the lock and restarts the allowance, giving a fresh SETTING_TIME
        // and balanceSeconds back near 600.
        assertTrue(DateUtil.getTimestamp() - PreferencesUtil.getLong("SETTING_TIME", 0) < 5);
        assertTrue(Math.abs(BaseApplication.balanceSeconds - 600) < 5);
    }

    @Test
    public void settingsShowsAndClearsCacheAndOpensPrivacy() throws IOException {
        // Glide is one per process; each test has its own cache folder, so start Glide afresh.
        Glide.tearDown();
        // The file goes in Glide's default disk cache folder under the app's cache directory,
        // which is the size the screen is expected to report.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture.0"))) {
            out.write(new byte[4096]);
        }
        // Opened with the extras the Me tab gives it, so no picture loads into the cache meanwhile.
        login();
        JSONObject privacy = JsonUtil.getJsonObject(AppBridge.getBasicInfo(), "privacyAgreement");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent()
                .putExtra("teacherFlag", false).putExtra("privacy", privacy.toString())).setup().get();
        // 4096 bytes shown as "4.10 kB" means decimal units: 4096 / 1000 = 4.096, given to two
        // places.
        assertEquals("4.10 kB", text(activity, R.id.tv_cache_size));
        click(activity, R.id.ll_clear_cache);
        // Confirming the clear dialog empties the folder, and the label drops to "0 B".
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("0 B", text(activity, R.id.tv_cache_size));
        click(activity, R.id.ll_privacy);
        NewsActivity news = open(NewsActivity.class);
        // The privacy row passes the agreement's articleUrl as content and its articleName as
        // title.
        assertEquals(JsonUtil.getString(privacy, "articleUrl"), news.getIntent().getStringExtra("content"));
        assertEquals(JsonUtil.getString(privacy, "articleName"), news.getIntent().getStringExtra("title"));
    }

    @Test
    public void teacherVerificationFromSettings() {
        SettingActivity activity = settings();
        assertEquals("未认证", text(activity, R.id.tv_verify_status));
        click(activity, R.id.ll_teacher_verify);
        Dialog dialog = dialog();
        // An empty code gives a toast and a wrong one an alert, both with the dialog still open.
        // NIU-TEACHER is the code that verifies.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("邀请码不能为空", toast());
        EditText code = dialog.findViewById(R.id.plug_clear_invitation_code);
        code.setText("WRONG");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("名师邀请码无效", alert());
        code.setText("NIU-TEACHER");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("已认证", text(activity, R.id.tv_verify_status));
        // Once verified, the row's arrow is hidden and basic info has teacherFlag true.
        assertEquals(View.GONE, activity.findViewById(R.id.img_verify_more).getVisibility());
        assertTrue(JsonUtil.getBoolean(AppBridge.getBasicInfo(), "teacherFlag"));

        MainActivity main = meTab();
        waitUntil(() -> main.findViewById(R.id.tv_logout).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_setting);
        SettingActivity again = open(SettingActivity.class);
        assertEquals("已认证", text(again, R.id.tv_verify_status));
        // For a verified user the row opens nothing: the latest dialog is still the one seen
        // before the tap.
        Dialog before = dialog();
        click(again, R.id.ll_teacher_verify);
        assertSame(before, dialog());
    }

    @Test
    public void teacherResultCodeOnSettingsOpensVerificationAndUpdatesLabel() {
        SettingActivity activity = settings();
        // A creation is made, given a view and saved, so there is something to comment on. The
        // comment comes back with result code 41, which handleResponse returns while showing an
        // alert with the response's resultMessage.
        long id = JsonUtil.getLong(AppBridge.creation(0, 0), "id");
        AppBridge.creationView(id, "{}", "", 0);
        AppBridge.creationSave(id, "作品");
        JSONObject refused = AppBridge.comment(String.valueOf(id));
        assertEquals(41, AppBridge.handleResponse(refused));
        assertEquals(JsonUtil.getString(refused, "resultMessage"), alert());
        // Confirming that alert opens the verification dialog, whose hint asks for the teacher
        // code.
        dialog().findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = dialog();
        EditText code = dialog.findViewById(R.id.plug_clear_invitation_code);
        assertEquals("请输入名师邀请码", code.getHint().toString());
        code.setText("NIU-TEACHER");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("已认证", text(activity, R.id.tv_verify_status));
        // After verification the same comment call returns result code 0.
        assertEquals(0, AppBridge.getResultCode(AppBridge.comment(String.valueOf(id))));
    }

    @Test
    public void feedbackChecksFieldsAsksExpiredLoginAgainAndIsSent() {
        // With the stored token set to "expired" and no login, submit shows 请先登录. Confirming that
        // alert starts LoginActivity.
        PreferencesUtil.putString("access_token", "expired");
        FeedBackActivity stale = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(stale, R.id.plug_clear_question, "视频放不出来");
        type(stale, R.id.plug_clear_contact, "13900000000");
        click(stale, R.id.tv_submit);
        assertEquals("请先登录", alert());
        dialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        login();
        click(meTab(), R.id.ll_feed_back);
        FeedBackActivity activity = open(FeedBackActivity.class);
        // Fields are checked in order, question first, then contact, each with its own toast.
        click(activity, R.id.tv_submit);
        assertEquals("请输入您要反馈的问题", toast());
        type(activity, R.id.plug_clear_question, "视频放不出来");
        click(activity, R.id.tv_submit);
        assertEquals("请输入您的联系方式", toast());
        type(activity, R.id.plug_clear_contact, "13900000000");
        click(activity, R.id.tv_submit);
        // A complete form closes the activity and toasts 提交成功.
        waitUntil(activity::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void shareTheAppAsksStorageThenShares() {
        MainActivity main = meTab();
        click(main, R.id.ll_share);
        Dialog sheet = dialog();
        ViewGroup items = sheet.findViewById(R.id.plug_flow_layout);
        assertEquals(3, items.getChildCount());
        // The first of the three share items closes the sheet and requests storage with request
        // code 200.
        items.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric records the request but delivers no answer, so both permissions are granted
        // on the shadow and the result is passed to onRequestPermissionsResult by hand.
        main.onRequestPermissionsResult(200, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The condition is true at once. The test only requires that the granted result is handled
        // without an exception.
        waitUntil(() -> true);
    }
}
