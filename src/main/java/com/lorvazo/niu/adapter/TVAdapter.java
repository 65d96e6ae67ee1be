/*
 * Shows JSON articles as rows with an image, a title and a date, and opens NewsActivity with the
 * article's fields when a row is tapped. The row layout switches to a tablet variant when the
 * device counts as a pad.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.NewsActivity;

import org.json.JSONObject;

public class TVAdapter extends BaseRecyclerItemAdapter<JSONObject> {

    public TVAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final JSONObject data, int i) {

        holder.setImage(R.id.img_tv, JsonUtil.getString(data, "articleImage"));
        holder.setText(R.id.tv_tv_title, JsonUtil.getString(data, "articleName"));
        holder.setText(R.id.tv_tv_date, JsonUtil.getString(data, "createDate"));
        // The whole row is the click target, and the listener captures this row's JSON object. The
        // bundle carries "URL" as the type, articleUrl as the content and the full object
        // serialized under "news".
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                Bundle bundle = new Bundle();
                bundle.putString("type", "URL");
                bundle.putString("title", JsonUtil.getString(data, "articleName"));
                bundle.putString("content", JsonUtil.getString(data, "articleUrl"));
                bundle.putString("news", JsonUtil.toString(data));
                UIUtil.startActivity(NewsActivity.class, bundle);
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        // The layout depends on the device rather than the item, so every row in one adapter uses
        // the same layout.
        if (PhoneUtil.isPad(UIUtil.getContext())) {
            return R.layout.item_tv_pad;
        }
        return R.layout.item_tv;
    }
}
