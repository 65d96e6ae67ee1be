/*
 * Adapts the base adapter to several item layouts. The subclass's getViewType picks a type per
 * row, getItemLayoutId maps that type to a layout when a holder is created, and convert receives
 * the same type when binding. Types must pass isCommonItemView: they must avoid the reserved
 * footer and state values and stay below 200000. Otherwise they are sent to the base and never
 * bound.
 */
package com.lorvazo.core.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.plug.recycler.RecyclerViewHolder;

public abstract class BaseRecyclerMultiAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerMultiAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isCommonItemView(viewType)) {
            return RecyclerViewHolder.create(mContext, getItemLayoutId(viewType), parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = viewHolder.getItemViewType();

        // Only data rows bind, and the index passed on has the header count removed.
        if (isCommonItemView(viewType)) {
            bindCommonItem(viewHolder, position - getHeaderCount(), viewType);
        }

    }

    private void bindCommonItem(RecyclerView.ViewHolder holder, int position, int viewType) {
        convert((RecyclerViewHolder) holder, getAllData().get(position), position, viewType);
    }


    protected abstract int getItemLayoutId(int viewType);

    /**
     * support multiType
     *
     * @param holder   RecyclerViewHolder
     * @param item     data
     * @param position position
     * @param viewType viewType
     */
    protected abstract void convert(RecyclerViewHolder holder, T item, int position, int viewType);

}
