package com.lorvazo.core.plug.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.UIUtil;

/**
 * Wraps one item view and caches its child views by id, so each id is looked up with findViewById
 * only once.
 */
public class ListViewHolder {
    private SparseArray<View> mViews;
    private View mConvertView;

    private ListViewHolder(View convertView) {
        mConvertView = convertView;
        mViews = new SparseArray<>();
    }

    /**
     * get ViewHolder
     *
     * @param context  context
     * @param layoutId layoutId
     * @return ViewHolder
     */
    public static ListViewHolder create(Context context, int layoutId) {
        // Inflating with a null root drops the layout_* parameters of the layout's root element.
        View itemView = LayoutInflater.from(context).inflate(layoutId, null);
        return new ListViewHolder(itemView);
    }

    /**
     * get ViewHolder
     *
     * @param convertView convertView
     * @return ViewHolder
     */
    public static ListViewHolder create(View convertView) {
        return new ListViewHolder(convertView);
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId viewId
     * @return View
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found is cached as null, so the lookup is repeated on every call for
        // it.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * 设置文字
     *
     * @param viewId viewId
     * @param text   text
     */
    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 设置文字
     *
     * @param viewId viewId
     * @param text   text
     */
    public void setText(int viewId, int text) {
        // Here text is a string resource id, not a number to display.
        TextView view = getView(viewId);
        view.setText(text);
    }

    /**
     * 设置文本颜色
     *
     * @param viewId viewId
     * @param color  颜色
     */
    public void setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
    }

    /**
     * 加载网络图片
     *
     * @param viewId viewId
     * @param url    url
     */
    public void setImage(int viewId, String url) {
        ImageView view = getView(viewId);
        GlideUtil.load(UIUtil.getContext(), url, view);
    }

    /**
     * 获得ConvertView
     *
     * @return View
     */
    public View getConvertView() {
        return mConvertView;
    }
}
