/*
 * Serves a caller-built list of fragments to a ViewPager through FragmentPagerAdapter and
 * remembers the fragment the pager last made primary. Page titles come from each fragment's
 * arguments under the key title. addFragment only appends and skips null, without notifying the
 * pager, so fragments added after the pager reads the count need notifyDataSetChanged.
 */
package com.lorvazo.core.base;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private Fragment mCurrentFragment;
    private List<Fragment> mFragments = new ArrayList<>();

    public BaseViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseViewPagerFragmentAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    public BaseViewPagerFragmentAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        Bundle bundle = getItem(position).getArguments();

        // Empty when the fragment has no arguments; null when the arguments hold no title.
        return bundle == null ? "" : bundle.getString("title");
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager passes the fragment this adapter returned for that position, so the cast holds
        // for every page.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public void addFragment(Fragment fragment) {
        if (fragment != null) mFragments.add(fragment);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
