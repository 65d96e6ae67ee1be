/*
 * Binds creation records, each a JSONObject, into swipeable rows showing an image, name, bracketed
 * scene name, date, time, an optional voice duration and a nice badge. convert fills the views and
 * then calls initEvent, which wires three listeners on each row. The slide view's menu-open
 * callback and touch listener share the adapter-wide fields mDownX, mDownY and mLastOpenView, so a
 * press on any row first resets the row whose menu was opened last. A press-and-release with no
 * movement opens OpusDetailActivity with the item's id. The delete button passes the item and the
 * position stored in the slide view's tag to the RemoveListener, when one is set.
 */
package com.lorvazo.niu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvazo.core.base.BaseRecyclerItemAdapter;
import com.lorvazo.core.plug.recycler.RecyclerViewHolder;
import com.lorvazo.core.plug.recycler.slide.SlideItemView;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.NumberUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDetailActivity;

import org.json.JSONObject;

public class OpusMyAdapter extends BaseRecyclerItemAdapter<JSONObject> {

    public OpusMyAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder,final JSONObject item, int i) {
        // The voice sub-object decides whether the duration appears. The whole parent group of
        // tv_opus_time is hidden, not only the text.
        JSONObject voice=JsonUtil.getJsonObject(item,"voice");
        // Both branches set visibility explicitly because a recycled row keeps whatever visibility
        // its previous item left.
        if(JsonUtil.isEmpty(voice)){
            ViewGroup group= (ViewGroup) holder.getView(R.id.tv_opus_time).getParent();
            group.setVisibility(View.GONE);
        }else {
            ViewGroup group= (ViewGroup) holder.getView(R.id.tv_opus_time).getParent();
            group.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_opus_time,JsonUtil.getString(voice,"voiceTime"));
        }
        holder.setImage(R.id.img_opus,JsonUtil.getString(item,"creationImage"));
        holder.setText(R.id.tv_opus_name,JsonUtil.getString(item,"creationName"));
        holder.setText(R.id.tv_scene_name,"["+JsonUtil.getString(item,"sceneName")+"]");
        holder.setText(R.id.tv_create_date,JsonUtil.getString(item,"createDate"));
        holder.setText(R.id.tv_create_time,JsonUtil.getString(item,"createTime"));
        // The bound position is stored in the slide view's tag at every bind. The delete handler
        // reads this tag at click time instead of using a position captured in the closure.
        holder.getView(R.id.plug_slide_item).setTag(i);
        // Like the voice group, img_nice is set in both directions so a recycled row never shows a
        // stale badge.
        if (JsonUtil.getBoolean(item,"niceFlag")){
            holder.getView(R.id.img_nice).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.img_nice).setVisibility(View.GONE);
        }
        initEvent(holder,item);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_opus_my;
    }

    /**
     * 手指按下时坐标
     */
    private int mDownX;
    /**
     * mDownX and mDownY hold the down coordinates of the latest press on any row. They are shared
     * by every row and compared with the up coordinates to tell a tap from a swipe.
     */
    private int mDownY;

    /**
     * 上次点开的SlideItemView
     */
    private SlideItemView mLastOpenView;


    /**
     * Runs on every bind, so each listener is replaced and closes over the current item. The
     * previous item bound to this holder no longer receives events.
     */
    private void initEvent(RecyclerViewHolder holder, final JSONObject item){
        final SlideItemView slideItemView=holder.getView(R.id.plug_slide_item);
        slideItemView.setMenuStateChangeListener(new SlideItemView.MenuStateChangeListener() {
            @Override
            public void menuOpen(int position) {
                // Remembered so the next ACTION_DOWN on any row can call reset on it. Nothing in
                // this class clears the field, so later presses keep calling reset on the same
                // view.
                mLastOpenView=slideItemView;
            }

            @Override
            public void menuClose(int position) {

            }
        });
        slideItemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The click sound plays on every press, even one that turns into a swipe.
                        SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                        mDownX= (int) event.getX();
                        mDownY= (int) event.getY();
                        // Pressing anywhere in the list folds the last opened menu back before the
                        // new gesture proceeds.
                        if (mLastOpenView != null) {
                            mLastOpenView.reset();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        int upX = (int) event.getX();
                        int upY = (int) event.getY();
                        // Example: down at (120, 40) and up at (120, 40) give deltas 0 and 0,
                        // which opens the detail screen. Up at (121, 40) gives deltaX 1 and opens
                        // nothing. ACTION_CANCEL goes through the same test.
                        int deltaX = Math.abs(upX - mDownX);
                        int deltaY = Math.abs(upY - mDownY);
                        if (deltaX == 0 && deltaY == 0) {
                            Bundle bundle=new Bundle();
                            bundle.putString("creationId",JsonUtil.getString(item,"id"));
                            UIUtil.startActivity(OpusDetailActivity.class,bundle);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so SlideItemView's own touch
                // handling still sees every event.
                return false;
            }
        });
        TextView deleteTextView=holder.getView(R.id.tv_delete);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                if (removeListener!=null){
                    // The position comes from the tag written in convert; NumberUtil.toInt
                    // converts that Object to an int.
                    int position= NumberUtil.toInt(slideItemView.getTag());
                    removeListener.removeItem(item,position);
                }
            }
        });
    }


    /**
     * Optional receiver of delete requests. While it is null, the delete button only plays the
     * sound.
     */
    private RemoveListener removeListener;

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Implemented by the list's owner. The adapter itself never removes the item from its data, so
     * the owner decides what removal means.
     */
    public interface RemoveListener{
        void removeItem(JSONObject jsonObject,int position);
    }
}
