/*
 * Password reset with a mobile verification code. A CountDownView handles sending the code: its
 * onClickCheck validates the mobile number and the network, and its onClickSubmit requests the
 * code. submit validates the mobile number, new password, typed code and network, then calls
 * AppBridge.findPassword and closes on success. Messages for the mobile and code checks come from
 * string resources passed through LanguageUtil.map. The mobile checks appear in both validations
 * with the same messages.
 */
package com.lorvazo.niu.activity;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.CountDownView;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseFullActivity {
    @BindView(R.id.plug_clear_edit_mobile)
    EditText mMobileView;
    @BindView(R.id.plug_clear_edit_new_password)
    EditText mPasswordView;
    @BindView(R.id.plug_clear_edit_mobile_code)
    EditText mMobileCodeView;
    @BindView(R.id.count_down)
    CountDownView mSendCodeView;

    @Override
    protected void initView() {
        setCommonTitleBar("忘记密码");
    }

    @Override
    protected void initEvent() {
        // onClickCheck reports by its boolean whether the send may go ahead; each failing check
        // shows its toast and returns false.
        mSendCodeView.setClickListener(new CountDownView.ClickListener() {
            @Override
            public boolean onClickCheck() {
                String mobile = mMobileView.getText().toString();
                // Empty is tested before format, so an empty field shows the required message
                // rather than the format error.
                if (mobile.equals("")) {
                    ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_required)));
                    return false;
                }
                if (ToolUtil.isValidMobile(mobile) == false) {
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
                // The number is read again at send time and stored as the mobile field's tag.
                final String mobileNumber = mMobileView.getText().toString();
                mMobileView.setTag(mobileNumber);

                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        return AppBridge.sendMobileCode(mobileNumber);
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject jsonObj = (JSONObject) data;
                        if (AppBridge.handleResponse(jsonObj) == AppConstant.RESULT_CODE_SUCCESS) {
                            // Stores the mobileCode value from the response as the tag of the code
                            // field. The request in submit sends the typed code text.
                            mMobileCodeView.setTag(JsonUtil.getString(jsonObj, "mobileCode"));
                            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.label_verification_code_has_been_send)));
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (checkSubmit() == false) {
            return;
        }
        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                // The fields are read when the request step runs, after checkSubmit has passed.
                final String mobile = mMobileView.getText().toString();
                final String password = mPasswordView.getText().toString();

                return AppBridge.findPassword(mobile, mMobileCodeView.getText().toString(), password);
            }

            @Override
            public void runUI(Object data) {
                if (AppBridge.handleResponse((JSONObject) data) == AppConstant.RESULT_CODE_SUCCESS) {
                    finish();
                }
            }
        });
    }

    /**
     * Checks stop at the first failure, in this order: mobile empty, mobile format, password
     * empty, code empty, network. For example, an invalid number with an empty password reports
     * only the format error.
     */
    private boolean checkSubmit() {
        String mobile = mMobileView.getText().toString();

        if (mobile.equals("")) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_required)));
            return false;
        }

        if (ToolUtil.isValidMobile(mobile) == false) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_mobile_number_error)));
            return false;
        }

        if (mPasswordView.getText().toString().equals("")) {
            // The password field's own hint text serves as the toast message.
            ToastUtil.showShort(mPasswordView.getHint());
            return false;
        }

        if (mMobileCodeView.getText().toString().equals("")) {
            ToastUtil.showShort(LanguageUtil.map(UIUtil.getString(R.string.validate_verification_code_required)));
            return false;
        }

        if (!HttpUtil.checkNewWork()) {
            ToastUtil.showNoNetwork();
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }
}
