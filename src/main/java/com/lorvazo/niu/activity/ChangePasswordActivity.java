/*
 * Lets the user change their password: submit validates the old and new password fields and the
 * network, then sends both values through AppBridge.modifyPassword. The screen closes only when
 * AppBridge.handleResponse reports RESULT_CODE_SUCCESS. The request step and the result step are
 * handed together to ThreadUtil.run, and the second casts the data it receives back to the
 * JSONObject the first returns.
 */
package com.lorvazo.niu.activity;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.core.util.HttpUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseFullActivity {
    @BindView(R.id.plug_clear_edit_old_password)
    ClearEditText mOldPasswordView;
    @BindView(R.id.plug_clear_edit_new_password)
    ClearEditText mNewPsswordView;

    @Override
    protected void initView() {
        setCommonTitleBar("修改密码");
    }

    @OnClick(R.id.tv_submit)
    public void submit() {
        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
        if (checkSubmit() == false) {
            return;
        }

        // Both texts are captured as finals here, so the request step sends the values present at
        // the click.
        final String oldPassword = mOldPasswordView.getText().toString();
        final String newPassword = mNewPsswordView.getText().toString();

        ThreadUtil.run(new ThreadUtil.ThreadRunable() {
            @Override
            public Object runData() {
                return AppBridge.modifyPassword(oldPassword, newPassword);
            }

            @Override
            public void runUI(Object data) {
                // On any other result code the screen stays open.
                if (AppBridge.handleResponse((JSONObject) data) == AppConstant.RESULT_CODE_SUCCESS) {
                    finish();
                }
            }
        });
    }

    /**
     * Checks stop at the first failure, each with its own toast: empty old password, then empty
     * new password, then no network. Only text that is exactly empty fails, so a password of
     * spaces passes.
     */
    private boolean checkSubmit() {
        if (mOldPasswordView.getText().toString().equals("")) {
            ToastUtil.showShort("请输入旧密码");
            return false;
        }

        if (mNewPsswordView.getText().toString().equals("")) {
            ToastUtil.showShort("请输入新密码");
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
        return R.layout.activity_change_password;
    }
}
