/*
 * Works the account screens through their UI against the test backend: the Me tab before and after
 * login and logout, login checks and refusals, registration with a code, password recovery and
 * change, and activation. Each test first sets or clears access_token, because an empty token
 * leaves the Me tab showing the login prompt. login() registers a fresh user each time, so no test
 * shares an account. A started screen is not run by itself: open or started takes the next started
 * intent, so each click that opens a screen is followed by one of them. Messages are checked
 * through the latest toast, or through the alert dialog's text.
 */
package com.lorvazo.niu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.ChangePasswordActivity;
import com.lorvazo.niu.activity.FindPasswordActivity;
import com.lorvazo.niu.activity.LoginActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.RegisterActivity;
import com.lorvazo.niu.activity.SettingActivity;
import com.lorvazo.niu.activity.X5WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestSupport {

    @Test
    public void meTabShowsProfileAfterLoginAndInfoBroadcastsOpensAboutAndLogsOut() {
        PreferencesUtil.putString("access_token", "");
        MainActivity main = meTab();
        assertEquals("点击登录", text(main, R.id.tv_nick_name));
        // login() only stores a token; the login broadcast makes the open tab reload the profile.
        String mobile = login();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast.task.user.login"));
        // The default nickname is a fixed prefix plus the last four digits: for 13912345678,
        // substring(7) is "5678".
        waitUntil(() -> text(main, R.id.tv_nick_name).equals("宝贝" + mobile.substring(7)));
        JSONObject info = AppBridge.getBasicInfo();
        // The user name masks the middle digits, giving "139****5678" for that number.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(main, R.id.tv_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.img_vip).getVisibility());
        assertEquals("未激活", text(main, R.id.tv_active_status));
        assertTrue(JsonUtil.getString(info, "userPhoto").startsWith("http"));
        // The avatar view keeps, under tage_id, the photo URL it was given.
        assertEquals(JsonUtil.getString(info, "userPhoto"), main.findViewById(R.id.img_user_avatar).getTag(R.id.tage_id));
        // The nickname changes on the backend only; the info broadcast makes the tab fetch it
        // again.
        AppBridge.modifyNickName("小明");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast.task.user.info"));
        waitUntil(() -> text(main, R.id.tv_nick_name).equals("小明"));

        click(main, R.id.ll_about);
        assertEquals(JsonUtil.getString(JsonUtil.getJsonObject(info, "aboutUs"), "articleUrl"),
                open(X5WebActivity.class).getIntent().getStringExtra("content"));

        // Logout first asks for confirmation in a dialog; only the confirm clears the token and
        // hides the profile rows.
        click(main, R.id.tv_logout);
        dialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> PreferencesUtil.getString("access_token", "x").isEmpty());
        assertEquals("点击登录", text(main, R.id.tv_nick_name));
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void loginChecksFieldsShowsServerRefusalOpensAgreementsAndStoresToken() {
        // The account exists with the password "secret1", but the cleared token makes the settings
        // tile start LoginActivity.
        String mobile = login();
        PreferencesUtil.putString("access_token", "");
        MainActivity main = meTab();
        click(main, R.id.ll_setting);
        LoginActivity activity = open(LoginActivity.class);
        // The checks run in order: a missing mobile, a bad format ("12345"), then a missing
        // password, each shown as a toast.
        click(activity, R.id.tv_login);
        assertEquals("请输入手机号码", toast());
        type(activity, R.id.plug_clear_edit_mobile, "12345");
        click(activity, R.id.tv_login);
        assertEquals("手机号码格式不正确", toast());
        type(activity, R.id.plug_clear_edit_mobile, mobile);
        click(activity, R.id.tv_login);
        assertEquals("请输入密码", toast());
        // A wrong password reaches the backend, whose refusal comes back as an alert while the
        // screen stays open.
        type(activity, R.id.plug_clear_edit_password, "wrong");
        click(activity, R.id.tv_login);
        assertEquals("手机号或密码错误", alert());
        assertFalse(activity.isFinishing());

        // The privacy link appears only after some time, so the wait comes before the click.
        waitUntil(() -> activity.findViewById(R.id.tv_privacy).getVisibility() == View.VISIBLE);
        click(activity, R.id.tv_privacy);
        assertTrue(open(X5WebActivity.class).getIntent().getStringExtra("content").startsWith("http"));
        click(activity, R.id.tv_agree);
        assertTrue(open(X5WebActivity.class).getIntent().getStringExtra("content").startsWith("http"));

        type(activity, R.id.plug_clear_edit_password, "secret1");
        click(activity, R.id.tv_login);
        // The right password finishes the screen and stores a token, and the Me tab built earlier
        // updates to the default nickname.
        waitUntil(activity::isFinishing);
        assertFalse(PreferencesUtil.getString("access_token", "").isEmpty());
        waitUntil(() -> text(main, R.id.tv_nick_name).startsWith("宝贝"));
    }

    @Test
    public void registerSendsCodeChecksFieldsAndLogsIn() {
        PreferencesUtil.putString("access_token", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Choosing to register finishes the login screen and starts RegisterActivity.
        click(login, R.id.tv_register);
        assertTrue(login.isFinishing());
        RegisterActivity activity = open(RegisterActivity.class);
        click(activity, R.id.count_down);
        assertEquals("请输入手机号码", toast());
        String mobile = newMobile();
        type(activity, R.id.plug_clear_edit_mobile, mobile);
        // Submit checks the password before the code.
        click(activity, R.id.tv_submit);
        assertEquals("请输入密码", toast());
        type(activity, R.id.plug_clear_edit_password, "secret1");
        click(activity, R.id.tv_submit);
        assertEquals("请输入验证码", toast());
        click(activity, R.id.count_down);
        waitUntil(() -> toast().equals("验证码已发送"));
        // Once the code is sent, the button counts down from 59 and stays disabled.
        assertEquals("59 S", text(activity, R.id.count_down));
        assertFalse(activity.findViewById(R.id.count_down).isEnabled());
        EditText code = activity.findViewById(R.id.plug_clear_edit_mobile_code);
        // The code the app received is kept as the field's tag; copying it in stands for the user
        // typing it.
        code.setText(String.valueOf(code.getTag()));
        click(activity, R.id.tv_submit);
        waitUntil(() -> !PreferencesUtil.getString("access_token", "").isEmpty());
        Intent next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After registering, the app opens MainActivity at fragment index 3 with the new user
        // logged in.
        assertEquals(3, next.getIntExtra("fragmentIndex", -1));
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), JsonUtil.getString(AppBridge.getBasicInfo(), "userName"));
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        String mobile = login();
        PreferencesUtil.putString("access_token", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_password);
        FindPasswordActivity activity = open(FindPasswordActivity.class);
        type(activity, R.id.plug_clear_edit_mobile, mobile);
        click(activity, R.id.tv_submit);
        assertEquals("请输入新密码", toast());
        type(activity, R.id.plug_clear_edit_new_password, "fresh22");
        click(activity, R.id.tv_submit);
        assertEquals("请输入验证码", toast());
        click(activity, R.id.count_down);
        EditText code = activity.findViewById(R.id.plug_clear_edit_mobile_code);
        // The tag is set only when the code request answers, so the test waits for it before
        // typing.
        waitUntil(() -> code.getTag() != null);
        code.setText(String.valueOf(code.getTag()));
        click(activity, R.id.tv_submit);
        waitUntil(activity::isFinishing);
        // Result code 0 accepts the new password, and 1 refuses the old one.
        assertEquals(0, AppBridge.getResultCode(AppBridge.login(mobile, "fresh22")));
        assertEquals(1, AppBridge.getResultCode(AppBridge.login(mobile, "secret1")));
    }

    @Test
    public void changePasswordFromSettings() {
        String mobile = login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("teacherFlag", false)).setup().get();
        click(setting, R.id.ll_modify_password);
        ChangePasswordActivity activity = open(ChangePasswordActivity.class);
        click(activity, R.id.tv_submit);
        assertEquals("请输入旧密码", toast());
        // An old password of "bad" passes the field check; the mismatch shows only after the
        // backend answers.
        type(activity, R.id.plug_clear_edit_old_password, "bad");
        click(activity, R.id.tv_submit);
        assertEquals("请输入新密码", toast());
        type(activity, R.id.plug_clear_edit_new_password, "fresh33");
        click(activity, R.id.tv_submit);
        assertEquals("旧密码不正确", alert());
        type(activity, R.id.plug_clear_edit_old_password, "secret1");
        click(activity, R.id.tv_submit);
        waitUntil(activity::isFinishing);
        assertEquals(0, AppBridge.getResultCode(AppBridge.login(mobile, "fresh33")));
        assertEquals(1, AppBridge.getResultCode(AppBridge.login(mobile, "secret1")));
    }

    @Test
    public void activationNeedsLoginAndRefusesEmptyAndWrongCodes() {
        PreferencesUtil.putString("access_token", "");
        MainActivity main = meTab();
        // Without a token, activation starts LoginActivity; after login the same tile opens the
        // code dialog.
        click(main, R.id.ll_user_active);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        login();
        click(main, R.id.ll_user_active);
        Dialog dialog = dialog();
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("邀请码不能为空", toast());
        ((EditText) dialog.findViewById(R.id.plug_clear_active_code)).setText("NOPE-123");
        // A wrong code is refused in an alert, the dialog stays open, and the status is unchanged.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("激活码无效", alert());
        assertTrue(dialog.isShowing());
        assertEquals("未激活", text(main, R.id.tv_active_status));
    }
}
