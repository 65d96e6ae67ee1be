/*
 * Multi-layout variant: getViewType picks a type per item, getItemLayoutId gives the layout for
 * that type, and convert binds the row with the type passed along.
 */
package com.lorvazo.core.base;

import android.content.Context;

import com.lorvazo.core.plug.list.ListViewHolder;

/**
 * 多布局,需要使用getViewType()进行标注不同类型
 *
 * @param <T>
 */
public abstract class BaseListMultiAdapter<T> extends BaseListAdapter<T> {
    public BaseListMultiAdapter(Context context) {
        super(context);
    }

    @Override
    public ListViewHolder onCreateViewHolder(int viewType) {
        if (isCommonItemView(viewType)) {//通用布局
            // viewType here is the subclass type, so each type inflates its own layout.
            return ListViewHolder.create(mContext, getItemLayoutId(viewType));
        } else {
            return super.onCreateViewHolder(viewType);
        }
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position, T item) {

        // The type is worked out again for the bound item and handed to convert together with the
        // data index, the row minus the headers.
        int type = getViewType(position, item);

        if (isCommonItemView(type)) {// 通用布局
            bindCommonItem(holder, (position - getHeaderCount()), type);
        }
    }

    private void bindCommonItem(ListViewHolder holder, int position, int viewType) {
        convert(holder, getAllData().get(position), position, viewType);
    }

    /**
     * 对ViewHolder进行绑定
     */
    protected abstract void convert(ListViewHolder holder, T data, int position, int viewType);

    /**
     * 获取item布局id
     *
     * @param viewType
     * @return
     */
    protected abstract int getItemLayoutId(int viewType);
}
