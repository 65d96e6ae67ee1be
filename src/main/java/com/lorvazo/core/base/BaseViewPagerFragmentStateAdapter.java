package com.lorvazo.core.base;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity-hosted pager adapter under the name the design screen uses; callers cast it back
 * to BaseViewPagerFragmentAdapter.
 */
public class BaseViewPagerFragmentStateAdapter extends BaseViewPagerFragmentAdapter {

    public BaseViewPagerFragmentStateAdapter(FragmentActivity activity) {
        super(activity);
    }
}
