/*
 * RecyclerView adapter for evaluation entries held as JSONObjects. convert fills in the avatar,
 * user name, date, text and star rating. It then wires a praise button, and a delete button with a
 * confirmation dialog when the item's removeFlag is true. Both actions run through ThreadUtil.run:
 * runData makes the AppBridge call, and runUI applies its result. On a success code, the row is
 * updated and the counts from the response's "creation" object are passed through FunctionManager
 * to the function OpusDetailActivity registers. handlePraise draws the praise count and icon, both
 * at first bind and after a praise response.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.StarRatingView;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDetailActivity;

import org.json.JSONObject;

public class EvaluationAdapter extends BaseRecyclerItemAdapter<JSONObject> {


    public EvaluationAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_evaluation;
    }


    @Override
    protected void convert(final RecyclerViewHolder holder, final JSONObject item, final int position) {
        // Avatar and name both come from the nested "creator" object of the item.
        holder.setImage(R.id.img_avatar, JsonUtil.getString(JsonUtil.getJsonObject(item, "creator"), "userPhoto"), true);
        holder.setText(R.id.tv_user_name, JsonUtil.getString(JsonUtil.getJsonObject(item, "creator"), "userName"));
        holder.setText(R.id.tv_create_date, JsonUtil.getString(item, "createDate"));
        holder.setText(R.id.tv_memo, JsonUtil.getString(item, "commentInfo"));
        ((StarRatingView) holder.getView(R.id.plug_star_rating_bar)).setRating(JsonUtil.getFloat(item, "commentPoint"));
        TextView tvPraiseCount = (TextView) holder.getView(R.id.tv_praise_count);
        // The count is shown as text, and the praisedFlag chooses the highlighted or plain icon.
        handlePraise(tvPraiseCount, JsonUtil.getString(item, "praiseCount"), JsonUtil.getBoolean(item, "praisedFlag"));

        tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The click sound plays before the request is sent.
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        // The request uses the evaluation's "id"; the response carries the new
                        // count and flag for this entry.
                        return AppBridge.praiseEvaluation(JsonUtil.getString(item, "id"));
                    }

                    @Override
                    public void runUI(Object data) {
                        JSONObject object = (JSONObject) data;
                        // Only RESULT_CODE_SUCCESS changes the display; any other code leaves the
                        // row as it is.
                        if (AppBridge.handleResponse(object) == AppConstant.RESULT_CODE_SUCCESS) {
                            try {
                                // The clicked view is the praise TextView itself, so it is cast
                                // back to redraw it with the count and flag from the response.
                                handlePraise(((TextView) view), JsonUtil.getString(object, "praiseCount"), JsonUtil.getBoolean(object, "praisedFlag"));

                                // Passes the work's updated praise and comment totals from the
                                // response's "creation" object, in that order.
                                FunctionManager.getInstance().invokeFunction(OpusDetailActivity.FUNC_NAME_PRAISE, JsonUtil.getString(JsonUtil.getJsonObject(object, "creation"), "praiseCount"), JsonUtil.getString(JsonUtil.getJsonObject(object, "creation"), "commentCount"));
                            } catch (FunctionException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        // The delete button appears only for entries whose removeFlag is true.
        if (JsonUtil.getBoolean(item, "removeFlag")) {
            holder.getView(R.id.img_remove).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    // Confirming starts the delete request; cancel does nothing.
                    DialogUtil.showConfirmDialog("您确定要删除该点评吗?", "",
                            new DialogUtil.ConfirmDialogListener() {
                                @Override
                                public void confirm(View view) {
                                    ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                                        @Override
                                        public Object runData() {
                                            return AppBridge.removeComment(JsonUtil.getString(item, "id"));
                                        }

                                        @Override
                                        public void runUI(Object data) {
                                            JSONObject object = (JSONObject) data;
                                            if (AppBridge.handleResponse(object) == AppConstant.RESULT_CODE_SUCCESS) {
                                                try {
                                                    // After a successful delete, the row at the position
                                                    // captured when it was bound is removed. When no
                                                    // items remain, loadEmpty is called.
                                                    remove(position);
                                                    if (ToolUtil.isEmpty(getAllData())) {
                                                        loadEmpty();
                                                    }

                                                    // Deleting changes the work's comment total, so the
                                                    // same two counts are forwarded to FUNC_NAME_REMOVE.
                                                    FunctionManager.getInstance().invokeFunction(OpusDetailActivity.FUNC_NAME_REMOVE, JsonUtil.getString(JsonUtil.getJsonObject(object, "creation"), "praiseCount"), JsonUtil.getString(JsonUtil.getJsonObject(object, "creation"), "commentCount"));
                                                } catch (FunctionException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void cancel(View view) {
                                }
                            });
                }
            });
        }
    }


    /**
     * setCompoundDrawables draws at the drawable's own bounds, so the icon is explicitly sized to
     * 23 dp square (converted by PhoneUtil.dip2px) before it is attached to the left of the count.
     * The padding of 10 is in pixels.
     */
    private void handlePraise(TextView tvPraiseCount, String praiseCount, boolean praisedFlag) {
        int id;

        if (praisedFlag) {
            id = R.mipmap.ic_praise_selected;
        } else {
            id = R.mipmap.ic_praise_default;
        }

        Drawable drawable = UIUtil.getDrawable(id);
        drawable.setBounds(0, 0, PhoneUtil.dip2px(23), PhoneUtil.dip2px(23));
        tvPraiseCount.setText(praiseCount);
        tvPraiseCount.setCompoundDrawables(drawable, null, null, null);
        tvPraiseCount.setCompoundDrawablePadding(10);
    }

}
