/*
 * Butter Knife view binding for BaseViewPagerFragmentR: the constructor finds the swipe-refresh
 * layout and the recycler view inside the source view and stores them on the fragment, and unbind
 * nulls both fields so the fragment no longer holds those views.
 */
package com.lorvazo.core.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class BaseViewPagerFragmentR_ViewBinding implements Unbinder {
    private BaseViewPagerFragmentR target;

    /**
     * findRequiredViewAsType throws if either id is missing from source or has the wrong type; the
     * quoted field name is only used in that error message.
     */
    public BaseViewPagerFragmentR_ViewBinding(BaseViewPagerFragmentR target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.plug_swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseViewPagerFragmentR target = this.target;
        // unbind may run once per binding; a second call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
