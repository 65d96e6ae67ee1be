/*
 * Binds a list of strings into rows, each holding a sliding item with a title and two fixed menu
 * buttons. convert fills the title and wires the row's listeners. The open callback stores that
 * row's slide view in a field shared by all rows. A touch-down on any row resets whatever view is
 * stored there, so touching a row closes the last opened menu. The menu buttons only toast their
 * own text.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.plug.recycler.slide.SlideItemView;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.niu.R;

public class RecyclerSlideFixedMenuAdapter extends BaseRecyclerItemAdapter<String> {

    public RecyclerSlideFixedMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String item, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.item_title);
        tvTitle.setText(item);

        final SlideItemView slideItemView = (SlideItemView) holder.getView(R.id.plug_slide_item);
        slideItemView.setTag(position);
        slideItemView.setMenuStateChangeListener(new SlideItemView.MenuStateChangeListener() {
            @Override
            public void menuOpen(int position) {
                //记录当前展开项
                mLastOpenView = slideItemView;
                ToastUtil.showShort("open" + position);
            }

            @Override
            public void menuClose(int position) {
                ToastUtil.showShort("close" + position);
            }
        });
        slideItemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the reset. Returning false leaves the event
                // unconsumed, so SlideItemView still receives it and can handle the swipe itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //1.检查当前是否有菜单,有菜单刚展开,点击空白处进行关闭
                    if (mLastOpenView != null) {
                        mLastOpenView.reset();
                    }
                }
                return false;
            }
        });
        TextView tvTop = (TextView) holder.getView(R.id.tv_top);
        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is cast back so the toast shows whatever label the layout gives
                // this button.
                TextView tvTop = (TextView) v;
                ToastUtil.showShort(tvTop.getText() + "");
            }
        });
        TextView tvDelete = (TextView) holder.getView(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvDelete = (TextView) v;
                ToastUtil.showShort(tvDelete.getText() + "");
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_slide_fixed_menu;
    }

    /**
     * The slide view whose menu opened most recently, shared by every row's listeners; it is null
     * until the first menu opens.
     */
    private SlideItemView mLastOpenView;

}
