/*
 * Binds SettingActivity's fields to views under a source view, which defaults to the window's
 * decor view. Four click targets are wired to clearCache, modifyPassword, privacy and
 * teacherVerify through DebouncingOnClickListener. Three of those clickable views are also stored
 * in the activity's fields, while ll_teacher_verify is held only here. unbind clears every field
 * and listener, and calling it a second time throws IllegalStateException.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class SettingActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private SettingActivity target;

  /**
   * Each of these four fields keeps one clickable view so that unbind can detach its listener.
   */
  private View view2131231044;

  private View view2131231061;

  private View view2131231081;

  private View view2131231095;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One view serves as both field and click target, so it is found once and then type-checked
    // with castView. The description string names both uses in any error.
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "field 'mClearCacheLayout' and method 'clearCache'");
    target.mClearCacheLayout = Utils.castView(view, R.id.ll_clear_cache, "field 'mClearCacheLayout'", LinearLayout.class);
    view2131231044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    target.mCacheSizeView = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mCacheSizeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_modify_password, "field 'mModifyLayout' and method 'modifyPassword'");
    target.mModifyLayout = Utils.castView(view, R.id.ll_modify_password, "field 'mModifyLayout'", LinearLayout.class);
    view2131231061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy, "field 'mPrivacyLayout' and method 'privacy'");
    target.mPrivacyLayout = Utils.castView(view, R.id.ll_privacy, "field 'mPrivacyLayout'", LinearLayout.class);
    view2131231081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacy();
      }
    });
    target.mVerifyStatusView = Utils.findRequiredViewAsType(source, R.id.tv_verify_status, "field 'mVerifyStatusView'", TextView.class);
    // mVerifyMoreView is declared as a plain View, so no type check or cast is needed.
    target.mVerifyMoreView = Utils.findRequiredView(source, R.id.img_verify_more, "field 'mVerifyMoreView'");
    view2131231095 = Utils.findRequiredView(source, R.id.ll_teacher_verify, "method 'teacherVerify'");
    view2131231095.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.teacherVerify();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A null target marks a binding that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClearCacheLayout = null;
    target.mCacheSizeView = null;
    target.mModifyLayout = null;
    target.mPrivacyLayout = null;
    target.mVerifyStatusView = null;
    target.mVerifyMoreView = null;

    // Removing the listeners drops the views' references to target, which the anonymous listener
    // classes capture.
    view2131231044.setOnClickListener(null);
    view2131231044 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
    view2131231081.setOnClickListener(null);
    view2131231081 = null;
    view2131231095.setOnClickListener(null);
    view2131231095 = null;

    // Base class bindings are released after this class's own fields and listeners.
    super.unbind();
  }
}
