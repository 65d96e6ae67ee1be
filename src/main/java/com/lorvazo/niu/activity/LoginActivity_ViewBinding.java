/*
 * Connects LoginActivity's views and click handlers after the parent full-screen binding has run.
 * It binds the two input fields, the login and forgot-password buttons (each both a field and a
 * debounced click target), the agreement and privacy texts, and a register button that is only a
 * click target. unbind() nulls all six fields, detaches the three listeners and then calls the
 * parent's unbind.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.ClearEditText;
import com.lorvazo.niu.R;

public class LoginActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    /**
     * Doubles as the bound flag; unbind() sets it to null and throws if it already is.
     */
    private LoginActivity target;

    private View loginClickView;

    private View forgetPasswordClickView;

    private View registerClickView;

    

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        // The parent binding goes first so inherited views are in place before these are looked
        // up.
        super(target, source);

        this.target = target;

        // Find required view by id for field
        target.mMobileView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_mobile, "field 'mMobileView'", ClearEditText.class);
        target.mPsswordView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_password, "field 'mPsswordView'", ClearEditText.class);

        // Find required view by id for method
        loginClickView = Utils.findRequiredView(source, R.id.tv_login, "field 'mLoginView' and method 'login'");
        target.mLoginView = Utils.castView(loginClickView, R.id.tv_login, "field 'mLoginView'", TextView.class);
        loginClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.login();
            }
        });

        // Find required view by id for method
        forgetPasswordClickView = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mForgetPasswordView' and method 'findPassword'");
        target.mForgetPasswordView = Utils.castView(forgetPasswordClickView, R.id.tv_forget_password, "field 'mForgetPasswordView'", TextView.class);
        forgetPasswordClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.findPassword();
            }
        });

        // Find required view by id for field
        target.mAgreeView = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'mAgreeView'", TextView.class);
        target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'mPrivacyView'", TextView.class);

        // Find required view by id for method
        registerClickView = Utils.findRequiredView(source, R.id.tv_register, "method 'register'");
        registerClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.register();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMobileView = null;
        target.mPsswordView = null;
        target.mLoginView = null;
        target.mForgetPasswordView = null;
        target.mAgreeView = null;
        target.mPrivacyView = null;

        loginClickView.setOnClickListener(null);
        loginClickView = null;
        forgetPasswordClickView.setOnClickListener(null);
        forgetPasswordClickView = null;
        registerClickView.setOnClickListener(null);
        registerClickView = null;

        // The parent's unbind runs last, after this class has released its own views.
        super.unbind();
    }
}
