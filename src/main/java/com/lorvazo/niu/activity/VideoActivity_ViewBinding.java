/*
 * Connects the views of VideoActivity's layout to its player, finish-layout, close, dialog-title
 * and submit fields. The close image and submit button get debouncing click listeners that call
 * closeFinish and createDesign. Those two views are kept here so unbind can detach their
 * listeners. unbind also clears every activity field it set, and it can run only once per binding.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.plug.StrokeTextView;
import com.lorvazo.core.plug.XJzvdStd;
import com.lorvazo.niu.R;

public class VideoActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private VideoActivity target;

  private View viewCloseImg;

  private View viewSubmit;

  /**
   * Uses the window's decor view as the search root, so the ids are looked up across the whole
   * activity layout.
   */
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text appears in that error.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mPlayer'", XJzvdStd.class);
    target.mFinishLayout = Utils.findRequiredViewAsType(source, R.id.fl_finish, "field 'mFinishLayout'", FrameLayout.class);
    View view;
    // The close image is looked up once and used twice: it is cast into mCloseView and it also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.img_close, "field 'mCloseView' and method 'closeFinish'");
    target.mCloseView = Utils.castView(view, R.id.img_close, "field 'mCloseView'", ImageView.class);
    viewCloseImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeFinish();
      }
    });
    target.mDialogTitleView = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'mDialogTitleView'", StrokeTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmitView' and method 'createDesign'");
    target.mSubmitView = Utils.castView(view, R.id.tv_submit, "field 'mSubmitView'", ImageTextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createDesign();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the activity reachable after this.target is cleared, so its fields can
    // still be nulled. A second call throws.
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayer = null;
    target.mFinishLayout = null;
    target.mCloseView = null;
    target.mDialogTitleView = null;
    target.mSubmitView = null;

    // Detaching the listeners stops them from calling into the activity after unbind.
    // super.unbind() then releases the base bindings.
    viewCloseImg.setOnClickListener(null);
    viewCloseImg = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    super.unbind();
  }
}
