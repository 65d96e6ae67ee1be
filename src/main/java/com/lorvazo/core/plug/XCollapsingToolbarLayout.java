/*
 * Extends the material collapsing toolbar so a listener can observe its scrim state.
 * setScrimsShown forwards to the base, then records the value and notifies the listener only when
 * it differs from the last recorded one.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * 说明： 设置折叠状态监听
 */
public class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private boolean isScrimsShown;
    private OnScrimsListener mListener;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The animate argument is ignored, and the base is always asked to animate.
        super.setScrimsShown(shown, true);
        // isScrimsShown starts false, so a first call with false does not notify.
        if(isScrimsShown != shown) {
            this.isScrimsShown = shown;
            if (mListener != null) {
                mListener.onScrimsStateChange(this, isScrimsShown);
            }
        }
    }

    public boolean isScrimsShown() {
        return isScrimsShown;
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        this.mListener = listener;
    }

    public interface OnScrimsListener {
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }

}
