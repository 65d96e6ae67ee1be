/*
 * Binds eight views of FragmentHome by id, each cast to its field's type, and sets them back to
 * null in unbind. The views are the plate layout, several images, a ConvenientBanner and a
 * LoadLayout. A missing id or wrong view type makes findRequiredViewAsType throw with the field
 * named, so the home layout must hold all eight. Unbind works once: the target field is nulled
 * first, and a repeated call throws IllegalStateException.
 */
package com.lorvazo.niu.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.LoadLayout;
import com.lorvazo.niu.R;
import com.bigkoo.convenientbanner.ConvenientBanner;

public class FragmentHome_ViewBinding implements Unbinder {
  private FragmentHome target;

  public FragmentHome_ViewBinding(FragmentHome target, View source) {
    this.target = target;

    target.mPlateLayout = Utils.findRequiredViewAsType(source, R.id.ll_plate, "field 'mPlateLayout'", ViewGroup.class);
    target.mSlideBgView = Utils.findRequiredViewAsType(source, R.id.img_bg_slide, "field 'mSlideBgView'", ImageView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'mLogoView'", ImageView.class);
    target.mBrowLeftView = Utils.findRequiredViewAsType(source, R.id.img_brow_left, "field 'mBrowLeftView'", ImageView.class);
    target.mBrowRightView = Utils.findRequiredViewAsType(source, R.id.img_brow_right, "field 'mBrowRightView'", ImageView.class);
    target.mBgOpusScene0View = Utils.findRequiredViewAsType(source, R.id.bg_opus_scene_0, "field 'mBgOpusScene0View'", ImageView.class);
    // The banner element in the layout must be a ConvenientBanner, or the typed lookup fails.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", ConvenientBanner.class);
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.plug_load_layout, "field 'mLoadLayout'", LoadLayout.class);
  }

  @Override
  public void unbind() {
    FragmentHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlateLayout = null;
    target.mSlideBgView = null;
    target.mLogoView = null;
    target.mBrowLeftView = null;
    target.mBrowRightView = null;
    target.mBgOpusScene0View = null;
    target.mBanner = null;
    target.mLoadLayout = null;
  }
}
