/*
 * Connects the four duration rows of TimeSettingActivity to its setTime0, setTime10, setTime20 and
 * setTime30 handlers. The constructor looks up each row by id, keeps a reference to it and
 * attaches a debouncing click listener that forwards the tap. unbind uses those kept references to
 * detach every listener and clear the state. It can run only once per binding.
 */
package com.lorvazo.niu.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class TimeSettingActivity_ViewBinding extends BaseFullActivity_ViewBinding {
  private TimeSettingActivity target;

  private View viewTime10;

  private View viewTime20;

  private View viewTime30;

  private View viewTime0;

  /**
   * Uses the window's decor view as the search root, so the row ids are looked up across the whole
   * activity layout.
   */
  public TimeSettingActivity_ViewBinding(TimeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * super runs first, so the base activity's bindings exist before these rows are wired.
   */
  public TimeSettingActivity_ViewBinding(final TimeSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout. The quoted text names the handler in
    // that error message.
    view = Utils.findRequiredView(source, R.id.ll_time_10, "method 'setTime10'");
    viewTime10 = view;
    // The debouncing listener filters out rapid repeat taps before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTime10(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_time_20, "method 'setTime20'");
    viewTime20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTime20(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_time_30, "method 'setTime30'");
    viewTime30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTime30(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_time_0, "method 'setTime0'");
    viewTime0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTime0(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTime10.setOnClickListener(null);
    viewTime10 = null;
    viewTime20.setOnClickListener(null);
    viewTime20 = null;
    viewTime30.setOnClickListener(null);
    viewTime30 = null;
    viewTime0.setOnClickListener(null);
    viewTime0 = null;

    // The base bindings are released last, after this class's own listeners are removed.
    super.unbind();
  }
}
