/*
 * Connects FragmentMe to its inflated layout. The constructor finds each required view by id,
 * assigns the fragment's view fields, and attaches debouncing click listeners that call the
 * matching handler methods. Every view given a listener is also kept in a field here, so unbind
 * can detach it. unbind nulls the fragment's view fields, removes each listener and drops the
 * target, and it throws if called a second time.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

/**
 * Holds the fragment from construction until unbind, and a null target marks the bindings as
 * cleared.
 */
public class FragmentMe_ViewBinding implements Unbinder {
  private FragmentMe target;

  /**
   * Each of these fields keeps one view that received a click listener, so unbind can remove that
   * listener.
   */
  private View view2131231026;

  private View view2131231054;

  private View view2131231062;

  private View view2131231076;

  private View view2131231087;

  private View view2131231088;

  private View view2131231104;

  private View view2131231105;

  private View view2131231034;

  private View view2131231407;

  public FragmentMe_ViewBinding(final FragmentMe target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
    // layout or the view has the wrong type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'mAvatarView'", ImageView.class);
    target.mVipView = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'mVipView'", ImageView.class);
    target.mEidtView = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'mEidtView'", ImageView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameView'", TextView.class);
    target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickNameView'", TextView.class);
    // ll_about is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'mAboutView' and method 'aboutApp'");
    target.mAboutView = view;
    view2131231026 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a fast double
    // tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutApp(p0);
      }
    });
    target.mActiveStatusView = Utils.findRequiredViewAsType(source, R.id.tv_active_status, "field 'mActiveStatusView'", TextView.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogoutView' and method 'logout'");
    // castView checks that the logout view is a TextView before it is assigned to the field.
    target.mLogoutView = Utils.castView(view, R.id.tv_logout, "field 'mLogoutView'", TextView.class);
    view2131231407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // Bound only as a field with no listener, so no local copy is kept for unbind.
    target.mActiveMoreView = Utils.findRequiredView(source, R.id.img_active_more, "field 'mActiveMoreView'");
    // Views bound only for a method are not stored on the fragment, and the field here is their
    // only reference.
    view = Utils.findRequiredView(source, R.id.ll_user_info, "method 'editBasicInfo'");
    view2131231105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editBasicInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feed_back, "method 'feedBack'");
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "method 'setting'");
    view2131231087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "method 'showShare'");
    view2131231088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_active, "method 'userActive'");
    view2131231104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userActive();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_opus, "method 'myOpus'");
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myOpus();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_basic_info, "method 'basicInfo'");
    view2131231034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.basicInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_parent_setting, "method 'parentSetting'");
    view2131231076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentSetting();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentMe target = this.target;
    // A second call fails fast with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to every bound view.
    target.mSwipeRefreshLayout = null;
    target.mAvatarView = null;
    target.mVipView = null;
    target.mEidtView = null;
    target.mUserNameView = null;
    target.mNickNameView = null;
    target.mAboutView = null;
    target.mActiveStatusView = null;
    target.mVersionView = null;
    target.mLogoutView = null;
    target.mActiveMoreView = null;

    // Removing the listeners stops the views from holding callbacks that reference the fragment.
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131231407.setOnClickListener(null);
    view2131231407 = null;
    view2131231105.setOnClickListener(null);
    view2131231105 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231087.setOnClickListener(null);
    view2131231087 = null;
    view2131231088.setOnClickListener(null);
    view2131231088 = null;
    view2131231104.setOnClickListener(null);
    view2131231104 = null;
    view2131231062.setOnClickListener(null);
    view2131231062 = null;
    view2131231034.setOnClickListener(null);
    view2131231034 = null;
    view2131231076.setOnClickListener(null);
    view2131231076 = null;
  }
}
