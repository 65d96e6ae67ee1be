/*
 * Binds the two @BindView fields of OpusDetailActivity by looking up their ids in the source view,
 * which is the window's decor view by default, and clears them in unbind before the superclass
 * clears its own bindings.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class OpusDetailActivity_ViewBinding extends BaseFullActivity_ViewBinding {
    private OpusDetailActivity target;

    public OpusDetailActivity_ViewBinding(OpusDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OpusDetailActivity_ViewBinding(OpusDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // The quoted field name appears in the error raised when the id is missing or has another
        // type.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OpusDetailActivity target = this.target;
        // unbind works once: target is nulled, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mListView = null;

        super.unbind();
    }
}
