/*
 * Adds click bindings for the design image and the submit button to the title-bar binding. Each
 * routes to the matching FragmentDesign method through DebouncingOnClickListener.
 */
package com.lorvazo.niu.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvazo.niu.R;

public class FragmentDesign_ViewBinding extends BaseFullFragment_ViewBinding {
  private FragmentDesign target;

  private View designView;

  private View submitView;

  public FragmentDesign_ViewBinding(final FragmentDesign target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_design, "method 'design'");
    designView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.design(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit(v);
      }
    });
  }

  /**
   * The null check makes a second unbind throw before anything is touched. Listeners and this
   * class's references are cleared before super.unbind clears the title-bar fields.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    designView.setOnClickListener(null);
    designView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
