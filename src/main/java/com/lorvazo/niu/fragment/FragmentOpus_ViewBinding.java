/*
 * Binds FragmentOpus's tab layout and channel pager from the root view after the base binding.
 * unbind clears both fields first and then the base bindings, and a second call throws.
 */
package com.lorvazo.niu.fragment;

import android.view.View;

import butterknife.internal.Utils;

import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.core.plug.tab.GlueTabLayout;
import com.lorvazo.niu.R;

public class FragmentOpus_ViewBinding extends BaseFullFragment_ViewBinding {
    private FragmentOpus target;

    public FragmentOpus_ViewBinding(FragmentOpus target, View source) {
        super(target, source);

        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", GlueTabLayout.class);
        target.mChannelPager = Utils.findRequiredViewAsType(source, R.id.channel_pager, "field 'mChannelPager'", XViewPager.class);
    }

    @Override
    public void unbind() {
        FragmentOpus target = this.target;
        // A cleared target marks the bindings as already released, so a repeated unbind fails here
        // instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mChannelPager = null;

        super.unbind();
    }
}
