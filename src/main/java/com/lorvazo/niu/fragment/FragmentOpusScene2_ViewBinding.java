/*
 * Binds FragmentOpusScene2's load layout, tab layout and view pager from the inflated view into
 * its fields by id, and unbind sets them back to null. Each lookup is required, so a missing view
 * makes the constructor throw.
 */
package com.lorvazo.niu.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.niu.R;
import com.google.android.material.tabs.TabLayout;

public class FragmentOpusScene2_ViewBinding implements Unbinder {
  private FragmentOpusScene2 target;

  public FragmentOpusScene2_ViewBinding(FragmentOpusScene2 target, View source) {
    this.target = target;

    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.plug_load_layout, "field 'mLoadLayout'", LoadLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FragmentOpusScene2 target = this.target;
    // Clearing target right after this check makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
