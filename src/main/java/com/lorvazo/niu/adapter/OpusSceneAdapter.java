/*
 * Binds scene data in one of two layouts, chosen for all rows at once by mViewType. Type 1 shows
 * one scene per row. Any other value shows a classification title and subtitle above a container
 * of that classification's scene tiles, which is built on each bind. Each scene shows its image, a
 * lock image picked by lockFlag, and at most one of the vip and new badges, with vip taking
 * priority. A tap plays the click sound and passes the scene's JSONObject to FunctionManager under
 * FragmentOpusScene2's lock or unlock function name, chosen by lockFlag at tap time. getSceneParam
 * and getItemParam expose the computed tile size and row size to callers.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvazo.core.base.BaseRecyclerMultiAdapter;
import com.lorvazo.core.listener.OnMultiClickListener;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.tool.function.FunctionManager;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.fragment.FragmentOpusScene2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpusSceneAdapter extends BaseRecyclerMultiAdapter<JSONObject> {

    /**
     * Gap between scene tiles: 6 dp converted to pixels once, at construction. getSceneParam
     * subtracts it four times from the screen width.
     */
    private int dividerWidth= PhoneUtil.dip2px(6.0F);

    /**
     * Created lazily by the first convert2 call and then reused as the divider of every row's
     * container.
     */
    private GradientDrawable mDivider;

    public int mViewType;

    public OpusSceneAdapter(Context context) {
        super(context);
    }

    /**
     * Ignores both location and data, so every position gets the same view type.
     */
    @Override
    protected int getViewType(int location, JSONObject jsonObject) {
        return mViewType;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, JSONObject item, int position, int viewtype) {
        // Only the value 1 selects convert1. A value of 0, 2 or any other number goes to convert2,
        // matching the choice in getItemLayoutId.
        if (viewtype==1){
            convert1(holder,item,position);
        }else {
            convert2(holder,item,position);
        }
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.item_opus_scene_1;
        }
        return R.layout.item_opus_scene_2;
    }

    /**
     * Only stores the value. Rows that are already bound keep their old layout until they are
     * rebound.
     */
    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public int getItemPaddingLeft(){
        return UIUtil.getDimens(R.dimen.padding_6);
    }

    public int getItemPaddingTop(){
        return UIUtil.getDimens(R.dimen.padding_9);
    }

    public int getItemPaddingBottom(){
        return UIUtil.getDimens(R.dimen.padding_9);
    }

    public Map<String, Integer> getSceneParam(){
        // Example: a 1080 px screen with an 18 px divider leaves 1080 − 72 = 1008. width =
        // (int)(1008 × 0.45) = 453, and height = (int)(453 × 0.78125) = 353.
        int screenWidth=PhoneUtil.getScreenWidth()-(4*dividerWidth);
        int width= (int) (screenWidth*0.45);
        int height= (int) (width*0.78125f);
        Map<String, Integer> param =new HashMap<>();
        param.put("width",width);
        param.put("height",height);
        return param;
    }

    public Map<String, Integer> getItemParam(){
        int itemPaddingTop=getItemPaddingTop();
        int itemPaddingBottom=getItemPaddingBottom();
        int titleHeight=UIUtil.getDimens(R.dimen.height_25);
        int dividerHeight=UIUtil.getDimens(R.dimen.height_3);
        Map<String, Integer> param=getSceneParam();
        int width=PhoneUtil.getScreenWidth();
        // Row height stacks the top padding, title height, divider height, one tile height and the
        // bottom padding, while width is the full screen. Example, with sample dimen values: 27 +
        // 75 + 9 + 353 + 27 = 491.
        int height=itemPaddingTop+titleHeight+dividerHeight+param.get("height")+itemPaddingBottom;
        Map<String, Integer> params =new HashMap<>();
        params.put("width",width);
        params.put("height",height);
        return params;
    }

    private void convert1(RecyclerViewHolder holder, final JSONObject data, final int position) {
        ImageView imageView = holder.getView(R.id.img_scene);
        // Lets the image view resize to match its image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        holder.setImage(R.id.img_scene,JsonUtil.getString(data,"sceneImage"));
        if(JsonUtil.getBoolean(data,"lockFlag")){
            // The lock image source is one of two fixed strings passed to setImage, picked by
            // lockFlag.
            holder.setImage(R.id.img_lock,"2131492975");
        }else {
            holder.setImage(R.id.img_lock,"2131493040");
        }
        // Both badges are hidden first, because the row may be recycled. Then vip is shown if its
        // flag is set, otherwise new if its flag is set, so both badges never show together.
        holder.getView(R.id.img_new).setVisibility(View.GONE);
        holder.getView(R.id.img_vip).setVisibility(View.GONE);
        if (JsonUtil.getBoolean(data,"vipFlag")){
            holder.getView(R.id.img_vip).setVisibility(View.VISIBLE);
        }else if (JsonUtil.getBoolean(data,"newFlag")){
            holder.getView(R.id.img_new).setVisibility(View.VISIBLE);
        }
        holder.getConvertView().setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Any Exception thrown during the call is printed and swallowed, which leaves the
                // row unchanged.
                try {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    if (JsonUtil.getBoolean(data,"lockFlag")){
                        FunctionManager.getInstance().invokeFunction(FragmentOpusScene2.FUNC_NAME_HANDLE_LOCK,data);
                    }else {
                        FunctionManager.getInstance().invokeFunction(FragmentOpusScene2.FUNC_NAME_HANDLE_UNLOCK,data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void convert2(RecyclerViewHolder holder, JSONObject item, int position) {
        holder.setText(R.id.tv_title,JsonUtil.getString(item,"classificationName"));
        holder.setText(R.id.tv_sub_title,JsonUtil.getString(item,"classificationTitle"));
        // The divider shape is dividerWidth wide with -1 as its other dimension, and it is shared
        // by all rows.
        if (mDivider==null){
            mDivider= DrawableUtil.createDrawable(GradientDrawable.RECTANGLE);
            DrawableUtil.setShapeSize(mDivider,dividerWidth,-1);
        }
        LinearLayout containerView = holder.getView(R.id.ll_children);
        containerView.setDividerDrawable(mDivider);
        // Cleared on every bind because a recycled row still holds the previous classification's
        // tiles; without this, tiles would pile up.
        containerView.removeAllViews();
        JSONArray scenes=JsonUtil.getJsonArray(item,"scenes");
        // An absent or empty scenes array leaves the container empty, so only the title and
        // subtitle show.
        List<JSONObject> list=JsonUtil.toList(scenes);
        if (!ToolUtil.isEmpty(list)){
            Map<String, Integer> sceneParam=getSceneParam();
            // One LayoutParams instance, sized from getSceneParam, is passed to addView for every
            // tile in this row.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(sceneParam.get("width"),sceneParam.get("height"));
            for (final JSONObject scene:list){
                // Each tile is inflated fresh on every bind; tile views are not reused between
                // binds.
                View view = UIUtil.inflate(R.layout.item_opus_scene_item);
                ImageView sceneImageView=view.findViewById(R.id.img_scene);
                final ImageView lockImageView=view.findViewById(R.id.img_lock);
                ImageView newImageView=view.findViewById(R.id.img_new);
                ImageView vipImageView=view.findViewById(R.id.img_vip);
                newImageView.setVisibility(View.GONE);
                vipImageView.setVisibility(View.GONE);
                if (JsonUtil.getBoolean(scene,"vipFlag")){
                    vipImageView.setVisibility(View.VISIBLE);
                } else if (JsonUtil.getBoolean(scene,"newFlag")) {
                    newImageView.setVisibility(View.VISIBLE);
                }
                if(JsonUtil.getBoolean(scene,"lockFlag")){
                    // Tiles are not part of the holder, so their images are loaded directly with
                    // GlideUtil. The same two fixed strings select the lock image.
                    GlideUtil.load(UIUtil.getContext(),"2131492975",lockImageView);
                }else {
                    GlideUtil.load(UIUtil.getContext(),"2131493040",lockImageView);
                }
                GlideUtil.load(UIUtil.getContext(),JsonUtil.getString(scene,"sceneImage"),sceneImageView);
                containerView.addView(view,params);
                view.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        try {
                            SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                            // scene is captured per loop iteration, so each tile reports its own
                            // scene, and lockFlag is read at tap time.
                            if (JsonUtil.getBoolean(scene,"lockFlag")){
                                FunctionManager.getInstance().invokeFunction(FragmentOpusScene2.FUNC_NAME_HANDLE_LOCK,scene);
                            }else {
                                FunctionManager.getInstance().invokeFunction(FragmentOpusScene2.FUNC_NAME_HANDLE_UNLOCK,scene);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

}
