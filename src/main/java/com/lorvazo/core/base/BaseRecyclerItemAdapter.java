/*
 * Adapts the base adapter to a single item layout. Every data row gets TYPE_COMMON_VIEW, so
 * onCreateViewHolder inflates getItemLayoutId for rows and passes header, footer and state types
 * to the base. onBindViewHolder binds only data rows, subtracting the header count so convert
 * receives the row's index in the data list. Other holders keep their views as built.
 */
package com.lorvazo.core.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.plug.recycler.RecyclerViewHolder;

public abstract class BaseRecyclerItemAdapter<T> extends BaseRecyclerAdapter<T> {
    public BaseRecyclerItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isCommonItemView(viewType)) {
            return RecyclerViewHolder.create(mContext, getItemLayoutId(), parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (isCommonItemView(viewHolder.getItemViewType())) {

            bindCommonItem(viewHolder, position - getHeaderCount());

        }
    }

    private void bindCommonItem(RecyclerView.ViewHolder holder, int position) {

        convert((RecyclerViewHolder) holder, getAllData().get(position), position);

    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    protected abstract int getItemLayoutId();

    @Override
    protected int getViewType(int position, T t) {

        return TYPE_COMMON_VIEW;
    }


}
