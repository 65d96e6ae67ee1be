// Stand-in for the unserved ConvenientBanner library (com.bigkoo): written from FragmentHome, its only caller.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Makes the holder of one banner page; the banner inflates getLayoutId() and hands the view in.
 */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
