/*
 * Binds OpusShowActivity's web view and media layout fields to views under a root view, and clears
 * them on unbind. X5WebActivity_ViewBinding binds and clears its own fields first or last.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.plug.media.MediaLayout;
import com.lorvazo.niu.R;

public class OpusShowActivity_ViewBinding extends X5WebActivity_ViewBinding {
    private OpusShowActivity target;

    public OpusShowActivity_ViewBinding(OpusShowActivity target) {
        // With no root given, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public OpusShowActivity_ViewBinding(OpusShowActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws when the id is absent or the view is not of the requested class.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.plug_x5_web, "field 'mWebView'", X5WebView.class);
        target.mMediaLayout = Utils.findRequiredViewAsType(source, R.id.plug_media_layout, "field 'mMediaLayout'", MediaLayout.class);
    }

    @Override
    public void unbind() {
        OpusShowActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mMediaLayout = null;

        super.unbind();
    }
}
