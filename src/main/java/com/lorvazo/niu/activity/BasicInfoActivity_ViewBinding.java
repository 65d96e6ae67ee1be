/*
 * Binds BasicInfoActivity's fields and click handlers. The constructor looks up each required view
 * in the source view, the window's decor view by default, and assigns the annotated fields. It
 * attaches DebouncingOnClickListener instances that forward to modifyAvatar, modifyNick,
 * modifySex, modifyBirthDay and editArea. The clicked views are kept in fields so unbind can
 * detach their listeners; unbind clears the activity's fields and then calls the parent's unbind.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class BasicInfoActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private BasicInfoActivity target;

  private View view2131230992;

  private View view2131231063;

  private View view2131231106;

  private View view2131231036;

  private View view2131231028;

  public BasicInfoActivity_ViewBinding(BasicInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The parent binding runs first; findRequiredView fails with the quoted description when an id
   * is missing from the layout.
   */
  public BasicInfoActivity_ViewBinding(final BasicInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The avatar image is both a bound field and a click target, so it is looked up once, cast for
    // the field, and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.img_user_avatar, "field 'mUserAvatarView' and method 'modifyAvatar'");
    target.mUserAvatarView = Utils.castView(view, R.id.img_user_avatar, "field 'mUserAvatarView'", ImageView.class);
    view2131230992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyAvatar();
      }
    });
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameView'", TextView.class);
    target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickNameView'", TextView.class);
    target.mAreaView = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mAreaView'", TextView.class);
    target.mSexView = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mSexView'", TextView.class);
    target.mBirthDayView = Utils.findRequiredViewAsType(source, R.id.tv_birth_day, "field 'mBirthDayView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_nick_name, "method 'modifyNick'");
    view2131231063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyNick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_sex, "method 'modifySex'");
    view2131231106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifySex();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birth_day, "method 'modifyBirthDay'");
    view2131231036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // modifyBirthDay is the only handler that receives the clicked view.
        target.modifyBirthDay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'editArea'");
    view2131231028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editArea();
      }
    });
  }

  @Override
  public void unbind() {
    BasicInfoActivity target = this.target;
    // Because target is nulled here, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatarView = null;
    target.mUserNameView = null;
    target.mNickNameView = null;
    target.mAreaView = null;
    target.mSexView = null;
    target.mBirthDayView = null;

    // Removing each listener drops its reference to the activity before the view fields are
    // cleared.
    view2131230992.setOnClickListener(null);
    view2131230992 = null;
    view2131231063.setOnClickListener(null);
    view2131231063 = null;
    view2131231106.setOnClickListener(null);
    view2131231106 = null;
    view2131231036.setOnClickListener(null);
    view2131231036 = null;
    view2131231028.setOnClickListener(null);
    view2131231028 = null;

    super.unbind();
  }
}
