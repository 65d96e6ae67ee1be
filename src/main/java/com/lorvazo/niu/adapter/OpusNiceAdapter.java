/*
 * Binds creation records into square cards showing the creator's avatar, name and vip badge, the
 * creation image and text, a praise count, and a commenter's star rating and note. Praise and
 * share taps are not handled here. They go through FunctionManager under function names declared
 * in FragmentOpus. The praise call runs through ThreadUtil, and its JSON result is written back
 * into the item and, when the holder still shows that item, into the row. A tap elsewhere on the
 * card opens OpusDetailActivity with the item's id. Each bind also sizes the card to half of the
 * screen width that is left after the divider margins and body padding.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.StarRatingView;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.tool.function.FunctionException;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ThreadUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDetailActivity;
import com.lorvazo.niu.fragment.FragmentOpus;

import org.json.JSONObject;

public class OpusNiceAdapter extends BaseRecyclerItemAdapter<JSONObject> {

    public OpusNiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_opus_nice;
    }

    @Override
    protected void convert(final RecyclerViewHolder holder,final JSONObject item, int position) {
        final JSONObject voice=JsonUtil.getJsonObject(item,"voice");
        // As in the other adapters, visibility is set in both branches so a recycled card does not
        // keep its previous item's duration group.
        if(JsonUtil.isEmpty(voice)){
            ViewGroup group= (ViewGroup) holder.getView(R.id.tv_voice_time).getParent();
            group.setVisibility(View.GONE);
        }else {
            ViewGroup group= (ViewGroup) holder.getView(R.id.tv_voice_time).getParent();
            group.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_voice_time,JsonUtil.getString(voice,"voiceTime"));
        }
        // creator is a nested object: avatar, user name and vipFlag are read from it, and every
        // other field is read from item itself.
        final JSONObject creator=JsonUtil.getJsonObject(item,"creator");
        holder.setImage(R.id.img_avatar,JsonUtil.getString(creator,"userPhoto"),true);
        holder.setImage(R.id.img_opus,JsonUtil.getString(item,"creationImage"));
        holder.setText(R.id.tv_opus_creator,JsonUtil.getString(creator,"userName"));
        holder.setText(R.id.tv_opus_name,JsonUtil.getString(item,"creationName"));
        holder.setText(R.id.tv_scene_name,"["+JsonUtil.getString(item,"sceneName")+"]");
        holder.setText(R.id.tv_create_date,JsonUtil.getString(item,"createDate"));
        holder.setText(R.id.tv_create_time,JsonUtil.getString(item,"createTime"));
        holder.setText(R.id.tv_parise_count,JsonUtil.getString(item,"praiseCount"));
        holder.setText(R.id.tv_commenter,JsonUtil.getString(item,"commenterName"));
        StarRatingView starRatingView=holder.getView(R.id.plug_star_rating_bar);
        // The rating is taken as a float directly from commentStar.
        starRatingView.setRating(JsonUtil.getFloat(item,"commentStar"));
        holder.setText(R.id.tv_comment_info,JsonUtil.getString(item,"commentInfo"));
        if (JsonUtil.getBoolean(creator,"vipFlag")){
            holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.img_vip).setVisibility(View.GONE);
        }
        if (JsonUtil.getBoolean(item,"newFlag")){
            holder.getView(R.id.img_new).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.img_new).setVisibility(View.GONE);
        }
        // The icon follows praisedFlag on every bind. The praise handler writes the returned
        // values into item, so a later bind shows the updated state.
        if (JsonUtil.getBoolean(item,"praisedFlag")){
            holder.getView(R.id.img_praise).setBackgroundResource(R.mipmap.ic_praise_selected);
        }else {
            holder.getView(R.id.img_praise).setBackgroundResource(R.mipmap.ic_praise_default);
        }
        holder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                // runData returns the praise function's result, or null after a FunctionException,
                // and runUI receives a value that it casts back to JSONObject.
                ThreadUtil.run(new ThreadUtil.ThreadRunable() {
                    @Override
                    public Object runData() {
                        try {
                            // The praise function receives the item id and is asked for a
                            // JSONObject result.
                            return FunctionManager.getInstance().invokeFunction(FragmentOpus.FUNC_NAME_PRAISE,JSONObject.class,JsonUtil.getString(item,"id"));
                        } catch (FunctionException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void runUI(Object data) {
                        // A null result from a failed call is passed to handleResponse unchanged.
                        JSONObject result= (JSONObject) data;
                        // Count and icon change only when handleResponse returns 0. The item keeps
                        // them for later binds; the row shows them only if it still shows this item.
                        if(AppBridge.handleResponse(result)==AppConstant.RESULT_CODE_SUCCESS){
                            JsonUtil.put(item,"praiseCount",JsonUtil.getString(result,"praiseCount"));
                            JsonUtil.put(item,"praisedFlag",JsonUtil.getBoolean(result,"praisedFlag"));
                            // Example: with one header, layout position 5 maps to data index 4. If
                            // the item is now at a different index, the holder has been rebound,
                            // so only the stored item is updated.
                            if (holder.getLayoutPosition()-getHeaderCount()!=getAllData().indexOf(item)){
                                return;
                            }
                            // The row reads the same values that were just copied into item, so
                            // the row and the data agree.
                            holder.setText(R.id.tv_parise_count,JsonUtil.getString(result,"praiseCount"));
                            boolean praized=JsonUtil.getBoolean(result,"praisedFlag");
                            if (praized){
                                holder.getView(R.id.img_praise).setBackgroundResource(R.mipmap.ic_praise_selected);
                            }else {
                                holder.getView(R.id.img_praise).setBackgroundResource(R.mipmap.ic_praise_default);
                            }
                        }
                    }
                });
            }
        });
        holder.getView(R.id.ll_foward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                try {
                    // Share is invoked with only the id on the click's thread. Its return value is
                    // ignored, and a FunctionException is only printed.
                    FunctionManager.getInstance().invokeFunction(FragmentOpus.FUNC_NAME_SHARE,JsonUtil.getString(item,"id"));
                } catch (FunctionException e) {
                    e.printStackTrace();
                }
            }
        });
        View divider=holder.getView(R.id.view_middle_divider);
        View content=holder.getView(R.id.ll_opus_body);
        View itemContent=holder.getView(R.id.rl_opus);
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) divider.getLayoutParams();
        int dividerLeftMargin=params.leftMargin;
        int dividerRightMargin=params.rightMargin;
        int contentLeftPadding=content.getPaddingLeft();
        int contentRightPadding=content.getPaddingRight();
        // Card side = (screen width − divider left and right margins − body left and right
        // padding) / 2. Example: a 1080 px screen, margins 10 and 10, and padding 20 and 20 give
        // (1080 − 60) / 2 = 510, so rl_opus becomes 510×510.
        int temp=dividerLeftMargin+dividerRightMargin+contentLeftPadding+contentRightPadding;
        int screenWidth= PhoneUtil.getScreenWidth();
        int availableWidth=screenWidth-temp;
        int itemWidth=availableWidth/2;
        // The existing LayoutParams object is changed in place and setLayoutParams is not called.
        // The new size is read when the row is next laid out.
        itemContent.getLayoutParams().width=itemWidth;
        itemContent.getLayoutParams().height=itemWidth;

        // Set on the whole card. The praise and share areas have their own click listeners, so
        // taps there do not open the detail screen.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                Bundle bundle=new Bundle();
                bundle.putString("creationId",JsonUtil.getString(item,"id"));
                UIUtil.startActivity(OpusDetailActivity.class,bundle);
            }
        });
    }

}
