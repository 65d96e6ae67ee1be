// Stand-in for the unserved ConvenientBanner library (com.bigkoo): written from ConvenientImageHolder, its only caller.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * One banner page: finds its views once in initView, then shows one data item in updateUI.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
