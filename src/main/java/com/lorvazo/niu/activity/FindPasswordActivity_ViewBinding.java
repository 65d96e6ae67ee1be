/*
 * Wires the password-recovery screen's views into its activity after the parent binding has run.
 * It binds three EditText fields, a CountDownView for sending codes, and a debounced click on the
 * submit button that calls submit(). unbind() reverses this: it nulls the fields and detaches the
 * listener, then hands off to the parent's unbind.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.CountDownView;
import com.lorvazo.niu.R;

public class FindPasswordActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    /**
     * Cleared to null by unbind(), which is how a second unbind() call is detected.
     */
    private FindPasswordActivity target;

    private View submitClickView;

    

    public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
        // Binds against the window's decor view, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        // Find required view by id for field
        target.mMobileView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_mobile, "field 'mMobileView'", EditText.class);
        target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_new_password, "field 'mPasswordView'", EditText.class);
        target.mMobileCodeView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_mobile_code, "field 'mMobileCodeView'", EditText.class);
        target.mSendCodeView = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mSendCodeView'", CountDownView.class);

        // Find required view by id for method
        submitClickView = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
        // ButterKnife's debouncing listener drops a second tap that lands before the first one is
        // finished, so a quick double tap calls submit() once.
        submitClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                    target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        FindPasswordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMobileView = null;
        target.mPasswordView = null;
        target.mMobileCodeView = null;
        target.mSendCodeView = null;

        submitClickView.setOnClickListener(null);
        submitClickView = null;

        super.unbind();
    }
}
