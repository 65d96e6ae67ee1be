/*
 * Builds a banner from an inflated ViewPager with a LinearLayout indicator laid over it, styled
 * from XML attributes that the constructor reads once. setAdapter wires everything together: it
 * registers this view as the page-change listener, passes the stored click and touch listeners to
 * the adapter, rebuilds the title and dot views, and starts the auto-play timer. Page selections
 * come back through onPageSelected, which recolours the dots and forwards the position to the
 * selection listener. The listener setters only store their values, so they must be called before
 * setAdapter, and destroy stops the timer that setAdapter started.
 */
package com.lorvazo.core.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvazo.core.base.BasePagerAdapter;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图
 */

public class SlideViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * initView compares the raw integer from the direction attribute against these values, so left
     * is 3 and right is 2. Any other number leaves the indicator with no placement rules and no
     * gravity.
     */
    private static final int DIRECTION_TOP = 0;//顶部，属性:top
    private static final int DIRECTION_BOTTOM = 1;//底部，属性:bottom
    private static final int DIRECTION_LEFT = 3;//靠左，属性:left
    private static final int DIRECTION_RIGHT = 2;//靠右，属性:right

    private int direction = DIRECTION_BOTTOM;//指示器在屏幕的位置,默认底部
    private boolean autoPlay;//自动轮播
    /**
     * In milliseconds. It is both the first delay and the period of the auto-play timer, and
     * defaults to 3000.
     */
    private int duration;//轮播间隔时间
    private boolean autoRecycle;//无限循环滚动
    private boolean showDots;//显示指示器的圆点,默认显示
    private boolean showTitle;//显示指示器的标题,同时字体也要定义
    private float margin;//离边缘各方向的距离,默认15dp
    private int dotsSelectedColor;//平铺指示器(圆点)的颜色/选中的颜色,默认系统主题红色
    private int dotsUnSelectedColor;//平铺指示器(圆点)的非选中颜色,默认白色
    private int backgroundColor;//指示器的底部颜色,默认透明
    private float dotHeight;//圆点的高度
    private float textSize;//字体大小
    private int textColor;//字体颜色
    private float paddingLeft, paddingRight, paddingTop, paddingBottom;//内边距

    private BasePagerAdapter mAdapter;
    private BasePagerAdapter.ViewPagerTouchListener mTouchListener;
    private BasePagerAdapter.ViewPagerClickListener mClickListener;
    private BasePagerAdapter.ViewPagerSelectedListener mSelectedListener;
    private Context context;

    private ViewPager mViewPager;
    private LinearLayout mFocusLayout;//整个指示器
    private float horizontalSpacing;//平铺指示器(圆点)的间距
    private List<TextView> dots;//平铺指示器的圆点
    /**
     * Used as both the width and the height of each dot, so it is really the dot's diameter.
     * Defaults to 6dp.
     */
    private float radius;
    private TextView dotTitle;//标题指示器
    /**
     * Only one timer is kept. autoScroll creates it, and either the next autoScroll or destroy
     * cancels it.
     */
    private Timer timer;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before initView, because the indicator's size, margins, position
        // and padding all come from them.
        initDefault(attrs);
        initView();
    }

    private void initDefault(AttributeSet attrs) {
        // Each field keeps its default when its attribute is absent. The TypedArray is recycled in
        // finally, so it is released even if a lookup throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlideViewPager);
        try {
            direction = ta.getInt(R.styleable.SlideViewPager_direction, DIRECTION_BOTTOM);
            autoPlay = ta.getBoolean(R.styleable.SlideViewPager_autoPlay, false);
            duration = ta.getInt(R.styleable.SlideViewPager_duration, 3000);
            autoRecycle = ta.getBoolean(R.styleable.SlideViewPager_autoRecycle, false);
            horizontalSpacing = ta.getDimension(R.styleable.SlideViewPager_horizontalSpacing, PhoneUtil.dip2px(6.0F));
            radius = ta.getDimension(R.styleable.SlideViewPager_radius, PhoneUtil.dip2px(6.0F));
            showDots = ta.getBoolean(R.styleable.SlideViewPager_showDots, true);
            showTitle = ta.getBoolean(R.styleable.SlideViewPager_showTitle, false);
            margin = ta.getDimension(R.styleable.SlideViewPager_margin, PhoneUtil.dip2px(15.0F));
            dotsSelectedColor = ta.getColor(R.styleable.SlideViewPager_dotsSelectedColor, UIUtil.getColor(R.color.sys_red));
            dotsUnSelectedColor = ta.getColor(R.styleable.SlideViewPager_dotsUnSelectedColor, UIUtil.getColor(R.color.white));
            backgroundColor = ta.getColor(R.styleable.SlideViewPager_backgroundColor, 0);
            textSize = ta.getDimension(R.styleable.SlideViewPager_textSize, PhoneUtil.dip2px(16.0F));
            textColor = ta.getColor(R.styleable.SlideViewPager_textColor, UIUtil.getColor(R.color.white));
            // WRAP_CONTENT (-2) is a sentinel default. initView checks for it to decide whether to
            // give the indicator a fixed height.
            dotHeight = ta.getDimension(R.styleable.SlideViewPager_dotHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            paddingLeft = ta.getDimension(R.styleable.SlideViewPager_paddingLeft, 0);
            paddingRight = ta.getDimension(R.styleable.SlideViewPager_paddingRight, 0);
            paddingTop = ta.getDimension(R.styleable.SlideViewPager_paddingTop, 0);
            paddingBottom = ta.getDimension(R.styleable.SlideViewPager_paddingBottom, 0);
        } finally {
            ta.recycle();
        }
    }

    private void initView() {
        dots = new ArrayList<>();
        // The layout's children are attached to this view, so the ViewPager can only be looked up
        // after this call. The indicator is added last, which makes it draw over the pager.
        LayoutInflater.from(context).inflate(R.layout.plug_slide_view_pager, this, true);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mFocusLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A real dimension replaces the wrap-content height. For example, dotHeight 30px gives the
        // indicator a fixed 30px height, while the dots keep their own size.
        if (dotHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = (int) dotHeight;
        }
        // Each branch sets only the margin on the edge it faces. Left and right pin the indicator
        // to the bottom corners; top and bottom centre it horizontally.
        if (direction == DIRECTION_LEFT) {//靠左，父布局左下角
            params.leftMargin = (int) margin;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mFocusLayout.setGravity(Gravity.CENTER);
        } else if (direction == DIRECTION_RIGHT) {//靠右，父布局右下角
            params.rightMargin = (int) margin;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mFocusLayout.setGravity(Gravity.CENTER);
        } else if (direction == DIRECTION_TOP) {//顶部，父布局顶端居中
            params.topMargin = (int) margin;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mFocusLayout.setGravity(Gravity.CENTER);
        } else if (direction == DIRECTION_BOTTOM) {//底部
            params.bottomMargin = (int) margin;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mFocusLayout.setGravity(Gravity.CENTER);
        }
        mFocusLayout.setLayoutParams(params);
        // Transparent (0) by default, so only the dots and title show over the pages.
        mFocusLayout.setBackgroundColor(backgroundColor);
        mFocusLayout.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
        addView(mFocusLayout);
    }

    private void initEvent() {
        // Listeners set through the setters reach the adapter only here. They must be set before
        // setAdapter. Removed first, so a second setAdapter does not register this view twice.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        if (mClickListener != null) {
            mAdapter.setOnItemClickListener(mClickListener);
        }
        if (mTouchListener != null) {
            mAdapter.setOnItemTouchListener(mTouchListener);
        }
    }

    /**
     * 自动播放
     */
    private void autoScroll() {
        // Any earlier timer is cancelled first, so repeated setAdapter calls leave only one
        // schedule running.
        if (autoPlay) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            // The first step comes after duration ms and then repeats every duration ms. The
            // TimerTask runs on the timer's own thread, so the page change is handed to
            // UIUtil.post.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    UIUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // On the last page it wraps to page 0 only when autoRecycle is set;
                            // otherwise it stays there while the timer keeps firing. With 4 pages,
                            // page 3 either goes to 0 or stays, and page 1 goes to 2.
                            if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) {
                                if (autoRecycle) {
                                    mViewPager.setCurrentItem(0);
                                }
                            } else {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                            }
                        }
                    });
                }
            }, duration, duration);
        }
    }

    /**
     * 设置指示器标题
     */
    private void initTitle(Context context) {
        dotTitle = new TextView(context);
        float density = UIUtil.getDensity();
        // textSize is in pixels, but setTextSize takes scaled pixels, so the value is divided by
        // density and truncated. For example, 48px at density 3 gives 16.
        dotTitle.setTextSize((int) (textSize / density));
        dotTitle.setTextColor(textColor);
        dotTitle.setMaxLines(2);
        dotTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFocusLayout.addView(dotTitle, layoutParams);
    }

    /**
     * 动态设置指示器数量
     */
    private void initDots(Context context, PagerAdapter adapter) {
        // Only the list is cleared here. setAdapter has already removed the old dot views from the
        // indicator.
        if (dots != null) {
            dots.clear();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            GradientDrawable dotDrawable = new GradientDrawable();
            // The 1x1 intrinsic size is only a placeholder; the radius-by-radius layout params
            // below set the size actually drawn.
            dotDrawable.setSize(1, 1);
            dotDrawable.setShape(GradientDrawable.OVAL);
            // Page 0 starts out coloured as selected. Later colour changes come from setCurDot.
            if (i == 0) {
                dotDrawable.setColor(dotsSelectedColor);
            } else {
                dotDrawable.setColor(dotsUnSelectedColor);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) radius, (int) radius);
            // The last dot gets no right margin, so spacing sits only between dots. For example, 3
            // dots with 6dp spacing add 12dp in total.
            if (i == adapter.getCount() - 1) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = (int) horizontalSpacing;
            }
            TextView dot = new TextView(context);
            dot.setClickable(true);
            dot.setBackground(dotDrawable);
            dot.setGravity(Gravity.CENTER);
            // The page index is stored as the tag, so the click handler can jump straight to that
            // page.
            dot.setTag(i);
            dot.setLayoutParams(params);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    mViewPager.setCurrentItem(tag);
                }
            });
            dots.add(dot);
            mFocusLayout.addView(dot);
        }
    }

    /**
     * 设置当前选中指示器平铺
     */
    private void setCurDot(int selected) {
        // Positions outside 0..count-1 are ignored. Each dot's background is the GradientDrawable
        // created in initDots, so it is recoloured in place rather than replaced.
        if (selected < 0 || selected > mAdapter.getCount() - 1)
            return;
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable dotDrawable = (GradientDrawable) dots.get(i).getBackground();
            if (i == selected) {
                dotDrawable.setColor(dotsSelectedColor);
            } else {
                dotDrawable.setColor(dotsUnSelectedColor);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dot colours are only kept in sync when dots were built, but the listener is told every
        // position either way.
        if (showDots) {
            setCurDot(position);
        }
        if (mSelectedListener != null) {
            mSelectedListener.onItemSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 应用Adapter
     */
    public void setAdapter(BasePagerAdapter adapter) {
        this.mAdapter = adapter;
        // initEvent runs before the adapter is handed to the pager, so the stored click and touch
        // listeners are already on the adapter at that point.
        initEvent();
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so pages stay instantiated instead of being
        // destroyed as the user swipes. For example, 5 pages keep up to 5 on each side.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        // The indicator is rebuilt for this adapter; the title is added before the dots, so it comes
        // first inside the indicator layout.
        mFocusLayout.removeAllViews();
        if (showTitle) {
            initTitle(context);
        }
        if (showDots) {
            initDots(context, adapter);
        }
        // Restarts auto-play for the new adapter. When autoPlay is false, nothing is scheduled.
        autoScroll();
    }

    /**
     * 僅僅清理指示器和viewpager
     */
    public void clear() {
        // Unlike destroy, this leaves any auto-play timer scheduled.
        dots.clear();
        mFocusLayout.removeAllViews();
        mViewPager.removeAllViews();
    }

    /**
     * 释放组件
     */
    public void destroy() {
        this.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 指示器标题
     */
    public TextView getDotTitle() {
        // Null until setAdapter runs with showTitle on, because initTitle creates it there. Each
        // later setAdapter replaces it with a new TextView.
        return dotTitle;
    }

    /**
     * 指示器标题背景
     */
    public void setDotTitleBackground(Drawable background) {
        // Takes effect only after setAdapter has created the title. A later setAdapter creates a
        // new TextView without this background.
        if (showTitle && dotTitle != null) {
            dotTitle.setBackground(background);
        }
    }

    /**
     * 指示器标题内边距
     */
    public void setDotTitlePadding(int left, int top, int right, int bottom) {
        if (showTitle && dotTitle != null) {
            dotTitle.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 页面变换监听
     */
    public void setViewPageSelected(BasePagerAdapter.ViewPagerSelectedListener selected) {
        // Read on every page selection, so unlike the click and touch listeners it works even when
        // set after setAdapter.
        this.mSelectedListener = selected;
    }

    /**
     * Adapter item的点击监听事件
     */
    public void setViewPagerClickListener(BasePagerAdapter.ViewPagerClickListener listener) {
        // Only stored here; it reaches the adapter at the next setAdapter.
        this.mClickListener = listener;
    }

    /**
     * Adapter item touch的监听事件
     */
    public void setViewPagerTouchListener(BasePagerAdapter.ViewPagerTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }
}
