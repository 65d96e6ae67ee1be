/*
 * Binds FragmentTV's refresh layout and list from the root view after the base binding. unbind
 * clears both fields and then the base bindings, and a second call throws.
 */
package com.lorvazo.niu.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class FragmentTV_ViewBinding extends BaseFullFragment_ViewBinding {
    private FragmentTV target;

    public FragmentTV_ViewBinding(FragmentTV target, View source) {
        super(target, source);

        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentTV target = this.target;
        // A cleared target means unbind already ran, so a repeated call fails here rather than
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mListView = null;

        super.unbind();
    }
}
