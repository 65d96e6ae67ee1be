/*
 * Fills MainActivity's annotated view fields by looking up their ids under a root view, and nulls
 * them again on unbind. The one-argument constructor uses the window's decor view, so the
 * activity's layout must already be set when it runs.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent; the quoted field name goes into that error
    // message.
    target.mHomeLayout = Utils.findRequiredView(source, R.id.rl_home, "field 'mHomeLayout'");
    target.mOpusLayout = Utils.findRequiredView(source, R.id.rl_opus, "field 'mOpusLayout'");
    target.mDesignLayout = Utils.findRequiredView(source, R.id.ll_design, "field 'mDesignLayout'");
    target.mTvLayout = Utils.findRequiredView(source, R.id.rl_tv, "field 'mTvLayout'");
    target.mMeLayout = Utils.findRequiredView(source, R.id.rl_me, "field 'mMeLayout'");
    // The AsType variant also casts the found view to ImageView and fails with the field name if
    // the view is of another type.
    target.mHomeImage = Utils.findRequiredViewAsType(source, R.id.img_home, "field 'mHomeImage'", ImageView.class);
    target.mOpusImage = Utils.findRequiredViewAsType(source, R.id.img_opus, "field 'mOpusImage'", ImageView.class);
    target.mDesignImage = Utils.findRequiredViewAsType(source, R.id.img_design, "field 'mDesignImage'", ImageView.class);
    target.mTvImage = Utils.findRequiredViewAsType(source, R.id.img_tv, "field 'mTvImage'", ImageView.class);
    target.mMeImage = Utils.findRequiredViewAsType(source, R.id.img_me, "field 'mMeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeLayout = null;
    target.mOpusLayout = null;
    target.mDesignLayout = null;
    target.mTvLayout = null;
    target.mMeLayout = null;
    target.mHomeImage = null;
    target.mOpusImage = null;
    target.mDesignImage = null;
    target.mTvImage = null;
    target.mMeImage = null;
  }
}
