/*
 * Assigns X5WebActivity's progress bar and web view from a view tree, on top of the base class
 * bindings, and sets both back to null on unbind. The one-argument constructor uses the window's
 * decor view as the source tree.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.niu.R;

public class X5WebActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private X5WebActivity target;

  public X5WebActivity_ViewBinding(X5WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public X5WebActivity_ViewBinding(X5WebActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType looks the view up by id and casts it to the given type. The quoted
    // field name is used in the error raised when the view is missing.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.plug_x5_web, "field 'mWebView'", X5WebView.class);
  }

  @Override
  public void unbind() {
    X5WebActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mWebView = null;

    super.unbind();
  }
}
