// Stand-in for the unserved ConvenientBanner library (com.bigkoo): written from FragmentHome, its only caller.
package com.bigkoo.convenientbanner.listener;

/**
 * Told the data position of the banner page that was tapped.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
