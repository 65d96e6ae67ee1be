/*
 * Builds a horizontal strip of red text buttons from a SlideMenu's titles. setSlideMenu only
 * stores the menu, and addMenuItems must run afterwards to build the buttons. A click reports the
 * button's index to the listener.
 */
package com.lorvazo.core.plug.recycler.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * A row of buttons built from a SlideMenu, one per item title.
 */
public class SlideMenuView extends LinearLayout {

    private SlideMenu mSlideMenu;
    private MenuItemClickListener mListener;

    public SlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSlideMenu(SlideMenu menu) {
        mSlideMenu = menu;
    }

    public void addMenuItems() {
        // Old buttons are cleared first, so calling this again rebuilds the strip instead of
        // adding to it. A null menu leaves the strip empty.
        removeAllViews();
        if (mSlideMenu == null) {
            return;
        }
        for (int i = 0; i < mSlideMenu.getMenuItems().size(); i++) {
            // Captured for each button, so every click reports its own index.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(mSlideMenu.getMenuItems().get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(UIUtil.getColor(R.color.white));
            item.setBackgroundColor(UIUtil.getColor(R.color.sys_red));
            item.setPadding(PhoneUtil.dip2px(20), 0, PhoneUtil.dip2px(20), 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener is read at click time, so it can be set before or after the
                        // buttons are built.
                        mListener.onItemClick(SlideMenuView.this, position);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setItemTitle(String title, int position) {
        ((TextView) getChildAt(position)).setText(title);
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }

    public interface MenuItemClickListener {
        void onItemClick(SlideMenuView view, int position);
    }
}
