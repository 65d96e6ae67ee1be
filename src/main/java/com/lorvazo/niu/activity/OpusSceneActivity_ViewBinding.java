/*
 * Binds the three views that OpusSceneActivity annotates. The constructor lets the superclass bind
 * its own views first, then looks up each required view by id in source and stores it in the
 * activity. unbind clears those fields and then calls the superclass; a second call throws.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.plug.tab.GlueTabLayout;
import com.lorvazo.niu.R;

public class OpusSceneActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private OpusSceneActivity target;

  public OpusSceneActivity_ViewBinding(OpusSceneActivity target) {
    // Without an explicit root view, views are found in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OpusSceneActivity_ViewBinding(OpusSceneActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.plug_load_layout, "field 'mLoadLayout'", LoadLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", GlueTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", XViewPager.class);
  }

  @Override
  public void unbind() {
    OpusSceneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    super.unbind();
  }
}
