/*
 * Lists voice recordings given as JSON objects and marks the one whose id equals the stored
 * selection. Play, delete and row taps all go to one listener, and each handler plays the click
 * sound first. The selection is only the id string set through setVoiceSelected. The adapter never
 * changes it on a tap, so the listener decides what becomes selected.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.view.View;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import org.json.JSONObject;

public class VoiceAdapter extends BaseRecyclerItemAdapter<JSONObject> {

    @Override
    protected void convert(RecyclerViewHolder holder, final JSONObject item, final int position) {

        // Only the item whose "id" text equals the stored selection gets the first marker image;
        // every other row gets the second.
        if (StringUtil.toString(mVoiceSelected).equals(JsonUtil.getString(item, "id"))) {//已选择当前
            holder.setImage(R.id.img_select, "2131493047");
        } else {
            holder.setImage(R.id.img_select, "2131493048");
        }
        holder.setText(R.id.tv_voice_number, JsonUtil.getString(item, "voiceNumber"));
        holder.setText(R.id.tv_voice_time, JsonUtil.getString(item, "voiceTime"));
        holder.setText(R.id.tv_create_date, JsonUtil.getString(item, "createDate"));

        holder.getView(R.id.img_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                if (mVoiceListener != null) {
                    mVoiceListener.onPlay(item);
                }
            }
        });
        holder.getView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                if (mVoiceListener != null) {
                    // onRemove receives the position captured when this row was bound, while play
                    // and select receive the item itself.
                    mVoiceListener.onRemove(position);
                }
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                if (mVoiceListener != null) {
                    mVoiceListener.onSelect(item);
                }
            }
        });

    }

    /**
     * Null until setVoiceListener is called; each handler checks it, so without a listener a tap
     * only plays the sound.
     */
    private VoiceListener mVoiceListener;

    public interface VoiceListener {

        void onSelect(JSONObject voiceInfo);

        void onPlay(JSONObject voiceInfo);

        void onRemove(int position);
    }

    public VoiceAdapter(Context context) {
        super(context);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        mVoiceListener = voiceListener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_voice;
    }

    public void setVoiceSelected(String select) {
        mVoiceSelected = select;
    }

    /**
     * Rows read this only when they are bound, so a new selection shows once rows are bound again.
     */
    private String mVoiceSelected;

}
