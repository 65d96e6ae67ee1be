/*
 * Binds the eight title-bar views of a BaseFullFragment by finding each id in the source view,
 * cast to the field's type, and clears them in unbind. findRequiredViewAsType throws, naming the
 * field, when an id is missing or has the wrong type, so the layout must hold all eight. The
 * target reference is also the guard: unbind nulls it first, so a second call throws.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.niu.R;

public class BaseFullFragment_ViewBinding implements Unbinder {
  private BaseFullFragment target;

  public BaseFullFragment_ViewBinding(BaseFullFragment target, View source) {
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
    BaseFullFragment target = this.target;
    // Copying target to a local before nulling the field lets unbind clear the fragment's views
    // while the binding already counts as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
