/*
 * Binds plain strings into rows whose swipe menu is rebuilt on every bind by a SlideMenuCreator
 * supplied through setMenuCreator. convert sets the title, rebuilds the menu for that position,
 * and wires the row's slide view. Opening a menu records that view in mLastOpenView, and a later
 * press on any row resets it. Menu open and close events each show a short toast naming the
 * position.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.plug.recycler.slide.SlideItemView;
import com.lorvazo.core.plug.recycler.slide.SlideMenu;
import com.lorvazo.core.plug.recycler.slide.SlideMenuCreator;
import com.lorvazo.core.plug.recycler.slide.SlideMenuView;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.niu.R;

public class RecyclerSlideDynamicMenuAdapter extends BaseRecyclerItemAdapter<String> {

    public RecyclerSlideDynamicMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_slide_dynamic_menu;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String string, int i) {
        TextView itemTitle=holder.getView(R.id.item_title);
        itemTitle.setText(string);


        final SlideMenuView menuView=holder.getView(R.id.plug_slide_menu_view);
        // Cleared on every bind so a recycled row does not keep the previous item's menu items.
        menuView.removeAllViews();
        // Without a creator, the row gets no menu at all.
        if (mMenuCreator!=null){
            // The order matters: the empty SlideMenu is attached to the view and filled by the
            // creator for this position, and only then does addMenuItems run.
            SlideMenu slideMenu=new SlideMenu();
            menuView.setSlideMenu(slideMenu);
            mMenuCreator.create(slideMenu,i);
            menuView.addMenuItems();
            /**
             * 点击菜单项时把该菜单项的标题改为它的位置
             */
            menuView.setMenuItemClickListener(new SlideMenuView.MenuItemClickListener() {
                @Override
                public void onItemClick(SlideMenuView view, int position) {
                    // Example: clicking the menu item at position 2 makes its title read "2".
                    view.setItemTitle(position+"",position);
                }
            });
        }


        /**
         * 记录点开的SlideItemView
         * 监听整个item的Touch事件，其中如果手指按下时如果上次有点开的侧滑菜单则关闭它
         */
        final SlideItemView slideItemView=holder.getView(R.id.plug_slide_item);
        slideItemView.setTag(i);
        slideItemView.setMenuStateChangeListener(new SlideItemView.MenuStateChangeListener() {
            @Override
            public void menuOpen(int position) {
                mLastOpenView=slideItemView;
                // Toast text combines the word and the position, for example "open3".
                ToastUtil.showShort("open"+position);
            }

            @Override
            public void menuClose(int position) {
                ToastUtil.showShort("close"+position);
            }
        });
        slideItemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only ACTION_DOWN is acted on. Returning false leaves every event to
                        // SlideItemView's own touch handling.
                        if (mLastOpenView != null) {
                            mLastOpenView.reset();
                        }
                        break;
                }
                return false;
            }
        });

    }


    /**
     * 上次点开的SlideItemView
     */
    private SlideItemView mLastOpenView;


    private SlideMenuCreator mMenuCreator;

    public void setMenuCreator(SlideMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

}
