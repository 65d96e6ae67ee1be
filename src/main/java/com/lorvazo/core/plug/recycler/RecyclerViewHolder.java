package com.lorvazo.core.plug.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.UIUtil;

/**
 * RecyclerView twin of ListViewHolder: wraps one item view and caches its child views by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates the layout with the parent's layout parameters, without attaching it.
     */
    public static RecyclerViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    /**
     * Wraps a view made in code or inflated without a parent (headers, footer, state views): one
     * without layout parameters gets the list's full width.
     */
    public static RecyclerViewHolder create(View itemView) {
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerViewHolder(itemView);
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置文字
     */
    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 加载网络图片
     */
    public void setImage(int viewId, String url) {
        setImage(viewId, url, false);
    }

    /**
     * 加载网络图片, cropped to a circle when circle is true (avatars).
     */
    public void setImage(int viewId, String url, boolean circle) {
        ImageView view = getView(viewId);
        if (circle) {
            GlideUtil.loadCircle(UIUtil.getContext(), url, view);
        } else {
            GlideUtil.load(UIUtil.getContext(), url, view);
        }
    }

    /**
     * 获得ConvertView
     */
    public View getConvertView() {
        return itemView;
    }
}
