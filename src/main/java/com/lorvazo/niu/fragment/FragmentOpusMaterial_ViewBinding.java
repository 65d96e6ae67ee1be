/*
 * Wires FragmentOpusMaterial to its inflated layout. The constructor looks up the pager and two
 * text views into the fragment's fields, then gives three views click handlers that forward to the
 * fragment's open methods; unbind undoes both. Each lookup is required, so a missing id or a view
 * of the wrong type makes the constructor throw instead of leaving a null field.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.XViewPager;
import com.lorvazo.niu.R;

public class FragmentOpusMaterial_ViewBinding implements Unbinder {
  private FragmentOpusMaterial target;

  /**
   * The three clickable views are kept so that unbind can detach the listeners it attached.
   */
  private View view7f080140;

  private View view7f0800e4;

  private View view7f0800d2;

  public FragmentOpusMaterial_ViewBinding(final FragmentOpusMaterial target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pic_pager, "field 'mViewPager'", XViewPager.class);
    target.mServerView = Utils.findRequiredViewAsType(source, R.id.tv_server_material, "field 'mServerView'", TextView.class);
    target.mSelfView = Utils.findRequiredViewAsType(source, R.id.tv_self_material, "field 'mSelfView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_camera_album, "method 'openCameraAlbum'");
    view7f080140 = view;
    // DebouncingOnClickListener ignores a further tap until its posted re-enable runs, so a quick
    // double tap opens the camera and album picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCameraAlbum(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_camera, "method 'openCamera'");
    view7f0800e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_album, "method 'openAlbum'");
    view7f0800d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAlbum(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentOpusMaterial target = this.target;
    // Because target is cleared right after this check, a second unbind fails here instead of
    // touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mServerView = null;
    target.mSelfView = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // the fragment through their anonymous listeners.
    view7f080140.setOnClickListener(null);
    view7f080140 = null;
    view7f0800e4.setOnClickListener(null);
    view7f0800e4 = null;
    view7f0800d2.setOnClickListener(null);
    view7f0800d2 = null;
  }
}
