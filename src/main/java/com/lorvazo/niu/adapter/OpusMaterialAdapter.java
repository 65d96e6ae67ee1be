/*
 * Grid adapter for design materials used by OpusDesignActivity. convert makes each cell a square
 * as wide as the listener's getItemWidth, fits the image inside it without changing its aspect
 * ratio, loads it with GlideUtil, and routes touches through OnLongClickListener to the
 * MaterialDragListener. mCustomFlag, fixed at construction, and mEditFlag, set by a long press or
 * by setEditFlag, together decide whether the close badge shows and whether a tap removes the item
 * instead of selecting it. Drag callbacks fire only while OpusDesignActivity.mDragFlag is true.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.listener.OnLongClickListener;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDesignActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpusMaterialAdapter extends BaseRecyclerItemAdapter<JSONObject> {


    /**
     * Must be set before the first bind, because convert calls getItemWidth on it without a null
     * check; the other calls are guarded.
     */
    private MaterialDragListener mMaterialDragListener;

    private boolean mCustomFlag;//是否自定义
    private boolean mEditFlag;//是否编辑状态

    public OpusMaterialAdapter(Context context, boolean customFlag) {
        super(context);
        this.mCustomFlag = customFlag;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_material;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final JSONObject data, final int position) {
        int itemWidth = mMaterialDragListener.getItemWidth(holder);
        // Setting the height to the width makes each cell square.
        holder.itemView.getLayoutParams().height = itemWidth;
        Map<String, Integer> layoutParams = getMaterialLayoutParams(data, itemWidth);

        ImageView imgMaterial = (ImageView) holder.getView(R.id.img_material);
        // Keeps the image URL on the view under R.id.tage_code, alongside the image Glide loads
        // from it.
        imgMaterial.setTag(R.id.tage_code, JsonUtil.getString(data, "materialImage"));
        imgMaterial.getLayoutParams().width = layoutParams.get("width");
        imgMaterial.getLayoutParams().height = layoutParams.get("height");
        GlideUtil.load(UIUtil.getContext(), JsonUtil.getString(data, "materialImage"), imgMaterial);

        // The close badge shows only for a custom set in edit mode. bringToFront keeps it above
        // the image, and INVISIBLE keeps its layout space.
        if (mEditFlag && mCustomFlag) {
            holder.getView(R.id.img_close).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_close).bringToFront();
        } else {
            holder.getView(R.id.img_close).setVisibility(View.INVISIBLE);
        }
        holder.getView(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMaterialDragListener != null) {
                    mMaterialDragListener.onRemoveListener(data, position);
                }
            }
        });

        holder.itemView.setOnTouchListener(new OnLongClickListener() {
            @Override
            public void onShortClickListener() {
                if (mMaterialDragListener != null) {
                    // In edit mode a tap removes the item instead of reporting a selection.
                    if (mCustomFlag && mEditFlag) {
                        mMaterialDragListener.onRemoveListener(data, position);
                    } else {
                        mMaterialDragListener.onShortClickListener(holder);
                    }
                }
            }

            @Override
            public void onLongClickListener() {
                // A long press puts a custom set into edit mode. This row's badge is shown at
                // once, and notifyDataSetChanged rebinds the other rows so they show theirs too.
                if (mCustomFlag) {
                    mEditFlag = true;

                    holder.getView(R.id.img_close).setVisibility(View.VISIBLE);
                    holder.getView(R.id.img_close).bringToFront();
                    notifyDataSetChanged();
                }

                // Drag callbacks for long press, release and move are forwarded only while the
                // activity's static mDragFlag is true.
                if (mMaterialDragListener != null && OpusDesignActivity.mDragFlag) {
                    mMaterialDragListener.onLongClickListener(holder);
                }
            }

            @Override
            public void onLongUpListener() {
                if (mMaterialDragListener != null && OpusDesignActivity.mDragFlag) {
                    mMaterialDragListener.onLongUpListener(holder);
                }
            }

            @Override
            public void onLongMoveListener(int deltaX, int deltaY) {
                if (mMaterialDragListener != null && OpusDesignActivity.mDragFlag) {
                    mMaterialDragListener.onLongMoveListener(holder, deltaX, deltaY);
                }
            }
        });


    }

    /**
     * The longer side is set to itemWidth and the other side is scaled by integer division. With
     * itemWidth 100, a 400x200 image gives 100x50, a 200x400 image gives 50x100, and a 300x200
     * image gives 100x66. Equal sides, including 0x0, give a square of 100x100.
     */
    public Map<String, Integer> getMaterialLayoutParams(JSONObject data, int itemWidth) {
        // 按原图宽高比缩放到 itemWidth 见方以内
        int originWidth = JsonUtil.getInt(data, "imageWidth");
        int originHeight = JsonUtil.getInt(data, "imageHeight");
        int newWidth;
        int newHeight;

        if (originWidth > originHeight) {
            newWidth = itemWidth;
            newHeight = originHeight * itemWidth / originWidth;
        } else if (originWidth == originHeight) {
            newWidth = itemWidth;
            newHeight = itemWidth;
        } else {
            newWidth = originWidth * itemWidth / originHeight;
            newHeight = itemWidth;
        }

        Map<String, Integer> layoutParams = new HashMap<>();
        layoutParams.put("width", newWidth);
        layoutParams.put("height", newHeight);
        return layoutParams;
    }

    public void setMaterialDragListener(MaterialDragListener listener) {
        this.mMaterialDragListener = listener;
    }

    /**
     * Callbacks from each material cell; getItemWidth also decides the cell's size.
     */
    public interface MaterialDragListener {

        void onShortClickListener(RecyclerViewHolder holder);

        void onLongClickListener(RecyclerViewHolder holder);

        void onLongUpListener(RecyclerViewHolder holder);

        void onRemoveListener(JSONObject data, int position);

        void onLongMoveListener(RecyclerViewHolder holder, int deltaX, int deltaY);

        int getItemWidth(RecyclerViewHolder holder);
    }

    public boolean getEditFlag() {
        return mEditFlag;
    }

    /**
     * Only stores the flag; rows already bound update their badges after the adapter next rebinds
     * them.
     */
    public void setEditFlag(boolean editFlag) {
        this.mEditFlag = editFlag;
    }

}
