/*
 * Runs the sign-in screen: the user enters a mobile number and password, local checks run, and a
 * login request is made. On success it stores the access token and closes the screen. On start it
 * also fetches the user and privacy agreements and turns two text views into links that open each
 * article in X5WebActivity. Register and forgot-password taps open their own screens, and every
 * tap plays the shared click sound first.
 */
package com.lorvazo.niu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class LoginActivity extends BaseFullActivity {

    @BindView(R.id.plug_clear_edit_mobile)
    ClearEditText mMobileView;

    @BindView(R.id.plug_clear_edit_password)
    ClearEditText mPsswordView;

    @BindView(R.id.tv_login)
    TextView mLoginView;

    @BindView(R.id.tv_forget_password)
    TextView mForgetPasswordView;

    @BindView(R.id.tv_agree)
    TextView mAgreeView;

    @BindView(R.id.tv_privacy)
    TextView mPrivacyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Underlines the agreement and privacy texts; their titles and click actions come from
        // initData's request.
        setCommonTitleBar("登录");

        PhoneUtil.setUnderLine(mAgreeView);
        PhoneUtil.setUnderLine(mPrivacyView);
    }

    @Override
    protected void initData() {
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getUserAgreement();
            }

            @Override
            public void runUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                // Only a success code shows and fills the two links; otherwise their visibility
                // and text stay as the layout set them.
                if (AppBridge.handleResponse(jsonObject) == AppConstant.RESULT_CODE_SUCCESS) {
                    JSONObject jsonObjectAgree = JsonUtil.getJsonObject(jsonObject, "userAgreement");
                    JSONObject jsonObjectPrivacy = JsonUtil.getJsonObject(jsonObject, "privacyAgreement");

                    mAgreeView.setVisibility(View.VISIBLE);
                    // The article name is wrapped in 《》 title brackets, so a name "Terms" shows as
                    // 《Terms》.
                    mAgreeView.setText("《" + JsonUtil.getString(jsonObjectAgree, "articleName") + "》");
                    // The listener keeps jsonObjectAgree and reads the name and URL again on each
                    // tap, passing type "URL" with the article URL as "content".
                    mAgreeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            /***
                             * 页面跳转
                             */
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "URL");
                            bundle.putString("title", JsonUtil.getString(jsonObjectAgree, "articleName"));
                            bundle.putString("content", JsonUtil.getString(jsonObjectAgree, "articleUrl"));
                            UIUtil.startActivity(X5WebActivity.class, bundle);
                        }
                    });

                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setText("《" + JsonUtil.getString(jsonObjectPrivacy, "articleName") + "》");
                    // Same pattern as the agreement link, using the privacy article's name and
                    // URL.
                    mPrivacyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            /***
                             * 页面跳转
                             */
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "URL");
                            bundle.putString("title", JsonUtil.getString(jsonObjectPrivacy, "articleName"));
                            bundle.putString("content", JsonUtil.getString(jsonObjectPrivacy, "articleUrl"));
                            UIUtil.startActivity(X5WebActivity.class, bundle);
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.tv_register)
    public void register() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        UIUtil.startActivity(true, RegisterActivity.class);
    }

    @OnClick(R.id.tv_forget_password)
    public void findPassword() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        UIUtil.startActivity(FindPasswordActivity.class);
    }

    @OnClick(R.id.tv_login)
    public void login() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // When checkLogin fails, nothing is sent and no request is started.
        if (!checkLogin()) {
            return;
        }
        // Inputs are read once here, before the request starts, so runData uses the values on
        // screen at tap time.
        final String mobileNumber = mMobileView.getText().toString();
        final String password = mPsswordView.getText().toString();
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.login(mobileNumber, password);
            }

            @Override
            public void runUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                // On success, a login broadcast goes out, the response's "accessToken" is saved
                // under the "access_token" preference key, and the screen closes. Failure codes
                // leave the screen open.
                if (AppBridge.handleResponse(jsonObject) == AppConstant.RESULT_CODE_SUCCESS) {
                    UIUtil.sendBroadCast("broadcast.task.user.login");
                    PreferencesUtil.putString("access_token", JsonUtil.getString(jsonObject, "accessToken"));
                    finish();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing its message: empty
     * mobile, invalid mobile per ToolUtil.isValidMobile, empty password, then no network. For
     * example, an empty number with no network shows only the mobile-required message.
     */
    private boolean checkLogin() {
        String mobileNumber = mMobileView.getText().toString();
        if (mobileNumber.equals("")) {
            // Messages come from string resources passed through LanguageUtil.map before display.
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_required)));
            return false;
        } else if (!ToolUtil.isValidMobile(mobileNumber)) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_error)));
            return false;
        } else if (mPsswordView.getText().toString().equals("")) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_verification_password_required)));
            return false;
        } else if (!HttpUtil.checkNewWork()) {
            ToastUtil.showNoNetwork();
            return false;
        }

        return true;
    }
}
