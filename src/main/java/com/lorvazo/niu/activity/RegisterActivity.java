/*
 * Drives a registration form for a mobile number, password, SMS code and activation code. initView
 * sets the title bar and underlines the two agreement links. initEvent wires the count-down
 * send-code button, and initData loads the user and privacy agreement names and URLs from
 * AppBridge. Each network call goes through ThreadUtil.run: runData makes the AppBridge call, and
 * runUI casts the JSONObject it returned and acts only on a success result from
 * AppBridge.handleResponse. Submitting validates the fields and registers the account. It then
 * stores the returned token under "access_token", finishes all activities through ActivityManager
 * and opens MainActivity.
 */
package com.lorvazo.niu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.CountDownView;
import com.lorvazo.core.tool.ActivityManager;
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

public class RegisterActivity extends BaseFullActivity {

    /**
     * These views are filled in by RegisterActivity_ViewBinding and are set back to null by its
     * unbind, so they are valid only while the binding is live.
     */
    @BindView(R.id.plug_clear_edit_mobile)
    EditText mMobileView;
    @BindView(R.id.plug_clear_edit_password)
    EditText mPasswordView;
    @BindView(R.id.plug_clear_edit_mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.plug_clear_edit_active_code)
    EditText mActiveCodeView;
    @BindView(R.id.count_down)
    CountDownView mSendCodeView;
    @BindView(R.id.tv_agree)
    TextView mAgreeView;
    @BindView(R.id.tv_privacy)
    TextView mPrivacyView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setCommonTitleBar("账号注册");

        // Only the underline is set here; initData later gives both links their text, visibility
        // and click handlers once the agreements arrive.
        PhoneUtil.setUnderLine(mAgreeView);
        PhoneUtil.setUnderLine(mPrivacyView);
    }

    @Override
    protected void initEvent() {
        // onClickCheck returns false after a toast for an empty number, a number
        // ToolUtil.isValidMobile rejects, or no network. The checks run in that order, so an empty
        // field reports the required message rather than the invalid one.
        mSendCodeView.setClickListener(new CountDownView.ClickListener() {
            @Override
            public boolean onClickCheck() {
                String mobileNumber = mMobileView.getText().toString();
                if (mobileNumber.equals("")) {
                    ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_required)));
                    return false;
                }
                if (!ToolUtil.isValidMobile(mobileNumber)) {
                    ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_error)));
                    return false;
                }
                if (!HttpUtil.checkNewWork()) {
                    ToastUtil.showNoNetwork();
                    return false;
                }
                return true;
            }

            @Override
            public void onClickSubmit() {
                // The number is read from the field again at send time rather than reused from
                // onClickCheck, and is captured in this final local for runData.
                String mobileNumber = mMobileView.getText().toString();
                mMobileView.setTag(mobileNumber);
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // Whatever this AppBridge call returns is what runUI receives as data and
                        // casts to JSONObject.
                        return AppBridge.sendMobileCode(mobileNumber);
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject json = (JSONObject) data;
                        // Only a success result shows the code-sent toast; any other result ends
                        // here without a message from this method.
                        if (AppBridge.handleResponse(json) == AppConstant.RESULT_CODE_SUCCESS) {
                            mMobileCodeView.setTag(JsonUtil.getString(json, "mobileCode"));
                            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.label_verification_code_has_been_send)));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Fetches both agreements once when the screen loads. If the response is not a success,
        // the two link views keep whatever the layout gives them and have no click handler from
        // here.
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.getUserAgreement();
            }

            @Override
            public void runUI(Object data) {
                JSONObject json = (JSONObject) data;
                if (AppBridge.handleResponse(json) == AppConstant.RESULT_CODE_SUCCESS) {
                    // Both objects come from the same response; their "articleName" fills the link
                    // text and their "articleUrl" is the page opened on click.
                    JSONObject userAgreement = JsonUtil.getJsonObject(json, "userAgreement");
                    JSONObject privacyAgreement = JsonUtil.getJsonObject(json, "privacyAgreement");
                    mAgreeView.setVisibility(View.VISIBLE);
                    // The name is wrapped in 《 and 》, so an articleName of Terms is shown as
                    // 《Terms》.
                    mAgreeView.setText("《" + JsonUtil.getString(userAgreement, "articleName") + "》");
                    mAgreeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            // X5WebActivity is asked to show a URL: "type" is "URL", "title" the
                            // article name and "content" the article URL.
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "URL");
                            bundle.putString("title", JsonUtil.getString(userAgreement, "articleName"));
                            bundle.putString("content", JsonUtil.getString(userAgreement, "articleUrl"));
                            UIUtil.startActivity(X5WebActivity.class, bundle);
                        }
                    });
                    mPrivacyView.setVisibility(View.VISIBLE);
                    mPrivacyView.setText("《" + JsonUtil.getString(privacyAgreement, "articleName") + "》");
                    mPrivacyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "URL");
                            bundle.putString("title", JsonUtil.getString(privacyAgreement, "articleName"));
                            bundle.putString("content", JsonUtil.getString(privacyAgreement, "articleUrl"));
                            UIUtil.startActivity(X5WebActivity.class, bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * RegisterActivity_ViewBinding routes debounced clicks on tv_submit here.
     */
    @OnClick(R.id.tv_submit)
    public void submit() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        // When checkSubmit has shown a toast, no request is made.
        if (!checkSubmit()) {
            return;
        }
        // Field values are read once on this click and captured for runData. The activation code
        // is sent as typed, with no check of its own.
        String mobileNumber = mMobileView.getText().toString();
        String mobileCode = mMobileCodeView.getText().toString();
        String password = mPasswordView.getText().toString();
        String activeCode = mActiveCodeView.getText().toString();
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.userRegister(mobileNumber, password, mobileCode, activeCode);
            }

            @Override
            public void runUI(Object data) {
                JSONObject json = (JSONObject) data;
                // Registration counts as done only when handleResponse returns 0. The token is
                // written before the activity stack is cleared, and MainActivity is then started
                // with "fragmentIndex" 3.
                if (AppBridge.handleResponse(json) == 0) {
                    PreferencesUtil.putString("access_token", JsonUtil.getString(json, "accessToken"));
                    ActivityManager.getInstance().finishAll();
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragmentIndex", 3);
                    UIUtil.startActivity(MainActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Checks run in order: number present, number valid, password present, SMS code present,
     * network available. The first failure shows its toast and returns false; the activation code
     * is not checked here.
     */
    private boolean checkSubmit() {
        String mobileNumber = mMobileView.getText().toString();
        if (mobileNumber.equals("")) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_required)));
            return false;
        }
        if (!ToolUtil.isValidMobile(mobileNumber)) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_error)));
            return false;
        }
        String password = mPasswordView.getText().toString();
        if (password.equals("")) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_verification_password_required)));
            return false;
        }
        String mobileCode = mMobileCodeView.getText().toString();
        if (mobileCode.equals("")) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_verification_code_required)));
            return false;
        }
        if (!HttpUtil.checkNewWork()) {
            ToastUtil.showNoNetwork();
            return false;
        }
        return true;
    }
}
