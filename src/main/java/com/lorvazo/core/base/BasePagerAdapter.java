/*
 * Pager adapter over a list of ready-made views: each page is the view at that index, added to the
 * pager on demand and removed when the pager drops it. The view itself is the page key, so
 * isViewFromObject compares identity. Click and touch listeners are attached as each page is
 * created.
 */
package com.lorvazo.core.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {

    private ViewPagerClickListener mClickListener;
    private ViewPagerTouchListener mTouchListener;

    /**
     * Kept by reference, not copied; with the no-arg constructor it stays null and the count is 0.
     */
    private List<View> views;//views的集合
    /**
     * Fraction of the pager width every page takes; 1 fills it, while 0.8 leaves a fifth for the
     * edge of the next page.
     */
    private float pageWidth = 1f;

     public BasePagerAdapter() {
        super();
    }

    public BasePagerAdapter(List<View> views) {
        super();
        this.views = views;
    }
    @Override
    public int getCount()// 获取数量
    {
        return views != null ? views.size() : 0;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)// 是否直接的来判断view和object
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)// 这里实例化 将view加入到container
    {
        View view = views.get(position);
        container.addView(view);

        // 点击事件
        if (mClickListener != null) {
            // Listeners are read when the page is created, so one set later reaches only pages
            // created after it.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onItemClick(v, position);
                }
            });
        }

        // 触摸事件
        if (mTouchListener != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTouchListener.onItemTouch(v, event, position);
                    // Returning false lets the touch go on to the click listener and the pager.
                    return false;
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)// 销毁
    {
        // Removes the list's view at this position, the same object instantiateItem returned for
        // it.
        container.removeView(views.get(position));
    }

    public void setOnItemClickListener(ViewPagerClickListener listener) {
        this.mClickListener = listener;
    }

    public void setOnItemTouchListener(ViewPagerTouchListener listener) {
        this.mTouchListener = listener;
    }

    /**
     * 设置页面宽度占ViewPager宽度的比例
     *
     * @param pageWidth
     */
    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }


    public interface ViewPagerClickListener {
        void onItemClick(View view, int position);
    }

    public interface ViewPagerSelectedListener {
        void onItemSelected(int position);
    }

    public interface ViewPagerTouchListener {
        void onItemTouch(View view, MotionEvent event, int position);
    }
}
