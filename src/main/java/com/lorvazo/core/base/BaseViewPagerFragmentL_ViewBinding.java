/*
 * Binds BaseViewPagerFragmentL's two view fields. The constructor finds each by id in the source
 * view, and findRequiredViewAsType throws if a view is missing or of the wrong type. unbind clears
 * both fields. It can run only once, because a second call finds the target already dropped and
 * throws.
 */
package com.lorvazo.core.base;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class BaseViewPagerFragmentL_ViewBinding implements Unbinder {
    private BaseViewPagerFragmentL target;

    @UiThread
    public BaseViewPagerFragmentL_ViewBinding(BaseViewPagerFragmentL target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.plug_swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseViewPagerFragmentL target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mListView = null;
    }
}
