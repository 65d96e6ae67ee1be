/*
 * Finds SplashActivity's welcome image and slide pager under a root view and assigns them to its
 * fields. No click handlers are attached. unbind nulls both fields and throws if it is called a
 * second time.
 */
package com.lorvazo.niu.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvazo.core.plug.SlideViewPager;
import com.lorvazo.niu.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // With no root given, both views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.mWelcomeView = Utils.findRequiredViewAsType(source, R.id.img_splash, "field 'mWelcomeView'", ImageView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.slide_view_pager, "field 'mViewPager'", SlideViewPager.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is nulled before the fields are cleared, so a repeat unbind call fails at the
        // check above.
        this.target = null;

        target.mWelcomeView = null;
        target.mViewPager = null;
    }
}
