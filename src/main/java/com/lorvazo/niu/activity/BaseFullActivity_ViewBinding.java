/*
 * Connects BaseFullActivity's title-bar fields to views found by id, and clears them again. The
 * one-argument constructor searches the activity window's decor view, while the two-argument one
 * searches any given root. Every lookup is required, so a missing id or a view of the wrong type
 * fails at bind time, naming the field in the error. unbind nulls the same eight fields.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.niu.R;

public class BaseFullActivity_ViewBinding implements Unbinder {
  private BaseFullActivity target;

  /**
   * The title views must already be in the window's content when this runs, or the required
   * lookups fail.
   */
  public BaseFullActivity_ViewBinding(BaseFullActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseFullActivity_ViewBinding(BaseFullActivity target, View source) {
    this.target = target;

    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mTitleLayout'", ViewGroup.class);
    target.mLeftText = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'mLeftText'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mLeftImage = Utils.findRequiredViewAsType(source, R.id.img_title_left, "field 'mLeftImage'", ImageView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_left, "field 'mLeftLayout'", ViewGroup.class);
    target.mRightImage = Utils.findRequiredViewAsType(source, R.id.img_title_right, "field 'mRightImage'", ImageView.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_right, "field 'mRightLayout'", ViewGroup.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'mRightText'", StrokeTextView.class);
  }

  @Override
  public void unbind() {
    // The field is cleared before the views are released, so a second unbind call throws instead
    // of silently repeating the work.
    BaseFullActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any title setter on the activity would throw a NullPointerException, so unbind
    // has to follow the last use of the title bar.
    target.mTitleLayout = null;
    target.mLeftText = null;
    target.mTitle = null;
    target.mLeftImage = null;
    target.mLeftLayout = null;
    target.mRightImage = null;
    target.mRightLayout = null;
    target.mRightText = null;
  }
}
