/*
 * Feeds an append-only list of fragments to FragmentStatePagerAdapter. addFragment appends a
 * fragment, getCount reports the list size, and getItem returns the stored instance at a position.
 * The extra constructors choose either an activity's support FragmentManager or a fragment's child
 * FragmentManager.
 */
package com.lorvazo.niu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OpusSceneViewPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    /**
     * Keeps fragments in the order they were added. addFragment skips nulls, so getItem never
     * returns null for an index below getCount; a larger index throws IndexOutOfBoundsException.
     */
    private List<T> mFragments = new ArrayList<>();

    public OpusSceneViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 使用Activity的FragmentManager创建适配器
     * @param activity
     */
    public OpusSceneViewPagerAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }

    /**
     * 使用Fragment的子FragmentManager创建适配器
     * @param fragment
     */
    public OpusSceneViewPagerAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * 添加碎片数据
     * 返回值: void
     * @param fragment
     */
    public void addFragment(T fragment) {
        if(fragment != null){
            mFragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
