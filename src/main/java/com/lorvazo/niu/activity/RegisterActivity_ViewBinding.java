/*
 * Connects RegisterActivity's annotated fields to views found under a source view, which defaults
 * to the window's decor view. Clicks on tv_submit are routed to submit through a
 * DebouncingOnClickListener. unbind clears those fields and the listener, and may run once per
 * binding; a second call throws IllegalStateException.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.CountDownView;
import com.lorvazo.niu.R;

public class RegisterActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private RegisterActivity target;

  /**
   * Keeps the submit view so that unbind can remove its click listener.
   */
  private View view2131231442;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is absent under source or has another type; the
    // quoted string names the field in that error.
    target.mMobileView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_mobile, "field 'mMobileView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_password, "field 'mPasswordView'", EditText.class);
    target.mMobileCodeView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_mobile_code, "field 'mMobileCodeView'", EditText.class);
    target.mActiveCodeView = Utils.findRequiredViewAsType(source, R.id.plug_clear_edit_active_code, "field 'mActiveCodeView'", EditText.class);
    target.mSendCodeView = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mSendCodeView'", CountDownView.class);
    target.mAgreeView = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'mAgreeView'", TextView.class);
    target.mPrivacyView = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'mPrivacyView'", TextView.class);
    view2131231442 = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    view2131231442.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileView = null;
    target.mPasswordView = null;
    target.mMobileCodeView = null;
    target.mActiveCodeView = null;
    target.mSendCodeView = null;
    target.mAgreeView = null;
    target.mPrivacyView = null;

    view2131231442.setOnClickListener(null);
    view2131231442 = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
