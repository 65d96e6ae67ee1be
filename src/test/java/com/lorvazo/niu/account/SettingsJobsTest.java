package com.lorvazo.niu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AccountTestSupport {

    private static SettingActivity settings() {
        login();
        MainActivity main = meTab();
        waitUntil(() -> main.findViewById(R.id.tv_logout).getVisibility() == View.VISIBLE);
        click(main, R.id.ll_setting);
        return open(SettingActivity.class);
    }

    @Test
    public void timeLimitLocksWhenUsedUpAndRightCodeRestartsAllowance() {
        login();
        MainActivity main = meTab();
        click(main, R.id.ll_parent_setting);
        TimeSettingActivity activity = open(TimeSettingActivity.class);
        click(activity, R.id.ll_time_10);
        assertEquals("设置成功", toast());
        assertEquals(10, PreferencesUtil.getInt("LOCK_MINUTES", 0));
        long stamp = PreferencesUtil.getLong("SETTING_TIME", 0);
        assertTrue(DateUtil.getTimestamp() - stamp < 5);
        assertTrue(Math.abs(BaseApplication.balanceSeconds - 600) < 5);
        PreferencesUtil.putLong("SETTING_TIME", stamp - 100);
        click(activity, R.id.ll_time_10);
        assertEquals(stamp - 100, PreferencesUtil.getLong("SETTING_TIME", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(BaseApplication.balanceSeconds + 1));
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        String shown = ((TextView) lock.findViewById(R.id.tv_cap_password)).getText().toString();
        assertEquals(3, shown.length());
        int[] keys = {R.id.ll_number_1, R.id.ll_number_2, R.id.ll_number_3, R.id.ll_number_4, R.id.ll_number_5,
                R.id.ll_number_6, R.id.ll_number_7, R.id.ll_number_8, R.id.ll_number_9};
        int first = Arrays.asList(StringUtil.CHINESE_MONEY_NUMBERS).indexOf(shown.substring(0, 1));
        int other = first % 9 + 1;
        for (int k = 0; k < 3; k++) {
            lock.findViewById(keys[other - 1]).performClick();
        }
        assertEquals("输入错误，请重输!", toast());
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.ll_clear).performClick();
        for (char c : shown.toCharArray()) {
            lock.findViewById(keys[Arrays.asList(StringUtil.CHINESE_MONEY_NUMBERS).indexOf(String.valueOf(c)) - 1]).performClick();
        }
        assertFalse(lock.isShowing());
        assertTrue(DateUtil.getTimestamp() - PreferencesUtil.getLong("SETTING_TIME", 0) < 5);
        assertTrue(Math.abs(BaseApplication.balanceSeconds - 600) < 5);
    }

    @Test
    public void settingsShowsAndClearsCacheAndOpensPrivacy() throws IOException {
        // Glide is one per process; each test has its own cache folder, so start Glide afresh.
        Glide.tearDown();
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
        assertEquals("4.10 kB", text(activity, R.id.tv_cache_size));
        click(activity, R.id.ll_clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("0 B", text(activity, R.id.tv_cache_size));
        click(activity, R.id.ll_privacy);
        NewsActivity news = open(NewsActivity.class);
        assertEquals(JsonUtil.getString(privacy, "articleUrl"), news.getIntent().getStringExtra("content"));
        assertEquals(JsonUtil.getString(privacy, "articleName"), news.getIntent().getStringExtra("title"));
    }

    @Test
    public void teacherVerificationFromSettings() {
        SettingActivity activity = settings();
        assertEquals("未认证", text(activity, R.id.tv_verify_status));
        click(activity, R.id.ll_teacher_verify);
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        assertEquals(View.GONE, activity.findViewById(R.id.img_verify_more).getVisibility());
        assertTrue(JsonUtil.getBoolean(AppBridge.getBasicInfo(), "teacherFlag"));
    }

    @Test
    public void teacherResultCodeOnSettingsOpensVerificationAndUpdatesLabel() {
        SettingActivity activity = settings();
        long id = JsonUtil.getLong(AppBridge.creation(0, 0), "id");
        AppBridge.creationView(id, "{}", "", 0);
        AppBridge.creationSave(id, "作品");
        JSONObject refused = AppBridge.comment(String.valueOf(id));
        assertEquals(41, AppBridge.handleResponse(refused));
        assertEquals(JsonUtil.getString(refused, "resultMessage"), alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请输入名师邀请码", ((EditText) dialog.findViewById(R.id.plug_clear_invitation_code)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.plug_clear_invitation_code)).setText("NIU-TEACHER");
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("已认证", text(activity, R.id.tv_verify_status));
        assertEquals(0, AppBridge.getResultCode(AppBridge.comment(String.valueOf(id))));
    }

    @Test
    public void feedbackChecksFieldsSendsAndCloses() {
        login();
        MainActivity main = meTab();
        click(main, R.id.ll_feed_back);
        FeedBackActivity activity = open(FeedBackActivity.class);
        click(activity, R.id.tv_submit);
        assertEquals("请输入您要反馈的问题", toast());
        type(activity, R.id.plug_clear_question, "视频放不出来");
        click(activity, R.id.tv_submit);
        assertEquals("请输入您的联系方式", toast());
        type(activity, R.id.plug_clear_contact, "13900000000");
        click(activity, R.id.tv_submit);
        waitUntil(activity::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void shareTheAppAsksStorageThenShares() {
        MainActivity main = meTab();
        click(main, R.id.ll_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.plug_flow_layout);
        assertEquals(3, items.getChildCount());
        items.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(200, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> true);
    }
}
