/*
 * Single-layout variant: every data row uses the layout from getItemLayoutId and is filled through
 * convert, which receives the item and its index in the data list.
 */
package com.lorvazo.core.base;

import android.content.Context;

import com.lorvazo.core.plug.list.ListViewHolder;

/**
 * 单一类型布局，不需要再声明 getViewType()
 *
 * @param <T>
 */
public abstract class BaseListItemAdapter<T> extends BaseListAdapter<T> {
    public BaseListItemAdapter(Context context) {
        super(context);

    }

    @Override
    protected int getViewType(int position, T data) {
        // Always 0, a common type, so ListView recycles all data rows as one kind.
        return TYPE_COMMON_VIEW;
    }

    @Override
    public ListViewHolder onCreateViewHolder(int viewType) {
        if (isCommonItemView(viewType)) {
            return ListViewHolder.create(mContext, getItemLayoutId());
        } else {
            return super.onCreateViewHolder(viewType);
        }
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position, T item) {
        // position here is the row position; subtracting the headers gives the data index, so row
        // 4 with 2 headers binds item 2.
        int type = getViewType(position, item);
        if (isCommonItemView(type))
            bindCommonItem(holder, (position - getHeaderCount()));
    }

    private void bindCommonItem(ListViewHolder holder, int position) {
        convert(holder, getAllData().get(position), position);
    }

    /**
     * 对ViewHolder进行绑定
     */
    protected abstract void convert(ListViewHolder holder, T data, int position);

    /**
     * 获取item布局id
     *
     * @return
     */
    protected abstract int getItemLayoutId();
}
