/*
 * Shows a share sheet: a dialog with a close icon, an optional title and a flow layout filled with
 * one tappable icon-and-label cell per JSON entry. The nested Builder creates the dialog through
 * the themed constructor, which inflates the layout and binds the three views, then configures it
 * through chained setters. buildShareTo turns each JSON object into a cell whose click plays a
 * sound and hands that same object to the registered Sharelistener; the close icon plays the same
 * sound and dismisses.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.plug.FlowLayout;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.GlideUtil;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.SoundPoolUtil;
import com.lorvazo.core.util.ToolUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

import java.util.List;

import org.json.JSONObject;

public class ShareDialog extends Dialog {

    private ImageView mClose;

    private TextView mTitle;
    private FlowLayout mFlowLayout;

    /**
     * Neither inflates the layout nor binds the views, so mClose, mTitle and mFlowLayout stay
     * null; the Builder uses only the themed constructor below.
     */
    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * Requesting no title has to come before setContentView; afterwards the three views are looked
     * up in the inflated dialog_share layout.
     */
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        mClose=findViewById(R.id.img_cancel);
        mTitle=findViewById(R.id.tv_title);
        mFlowLayout=findViewById(R.id.plug_flow_layout);
    }

    /**
     * Holds one dialog, created in its constructor, and edits it directly, so every setter takes
     * effect at once rather than when show() is called.
     */
    public static class Builder {
        private ShareDialog mDialog;

        public Builder(Context context) {
            mDialog = new ShareDialog(context, R.style.BaseDialogStyle);
            mDialog.setCancelable(true);
            // The close icon goes through Builder.dismiss, which only dismisses when the dialog is
            // showing.
            mDialog.mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    dismiss();
                }
            });
            // Default background: a white drawable from DrawableUtil with 15 passed as its first
            // argument, set on the decor view so it replaces the window background.
            GradientDrawable drawable= DrawableUtil.createDrawable(15,UIUtil.getColor(R.color.white));
            mDialog.getWindow().getDecorView().setBackground(drawable);
        }

        /**
         * Makes the dialog non-cancelable, so back press and outside touches no longer close it,
         * and swaps the white background for bg; the close icon still dismisses.
         */
        public Builder(Context context, Drawable bg) {
            this(context);
            mDialog.setCancelable(false);
            mDialog.getWindow().getDecorView().setBackground(bg);
        }

        public Builder setBackground(Drawable bg) {
            mDialog.getWindow().getDecorView().setBackground(bg);
            return this;
        }

        /**
         * The title becomes visible only when this is called; without it the title keeps the
         * visibility given in the layout.
         */
        public Builder setTitle(String title){
            mDialog.mTitle.setVisibility(View.VISIBLE);
            mDialog.mTitle.setText(title);
            return this;
        }

        public Builder setClose(Drawable close){
            mDialog.mClose.setBackground(close);
            return this;
        }

        /**
         * Returns the dialog whether or not it was already showing; a second call while visible
         * does nothing.
         */
        public ShareDialog show() {
            if (mDialog != null) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }

        /**
         * These size setters edit the LayoutParams object returned by getAttributes in place,
         * using the value exactly as given.
         */
        public Builder setDialogWidth(int width) {
            mDialog.getWindow().getAttributes().width = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            mDialog.getWindow().getAttributes().height = height;
            return this;
        }

        public Builder setDialogLayout(int width, int height) {
            android.view.WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = width;
            attributes.height = height;
            return this;
        }

        /**
         * Read when a cell is clicked, not when the cell is built, so the listener may be set
         * before or after buildShareTo.
         */
        private Sharelistener mSharelistener;

        public Builder setSharelistener(Sharelistener sharelistener) {
            this.mSharelistener = sharelistener;
            return this;
        }

        /**
         * Removes existing cells first, so calling this again replaces the list instead of
         * appending; a list that ToolUtil.isEmpty reports as empty leaves the layout empty.
         */
        public Builder buildShareTo(List<JSONObject> list){
            mDialog.mFlowLayout.removeAllViews();
            if (!ToolUtil.isEmpty(list)){
                for (JSONObject object:list) {
                    View view=buildShareItem(object);
                    mDialog.mFlowLayout.addView(view);
                }
            }
            return this;
        }


        /**
         * Builds a vertical cell with the shareImage key loaded by GlideUtil.loadCircle into a
         * centered 100x100-pixel ImageView, above the shareName text at 12dp in text_black with
         * 15dp padding above and below.
         */
        private View buildShareItem(JSONObject object){
            String shareName=JsonUtil.getString(object,"shareName");
            String shareImage=JsonUtil.getString(object,"shareImage");
            Context context=UIUtil.getContext();
            LinearLayout linearLayout=new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView=new ImageView(context);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(100,100);
            layoutParams.gravity=Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            GlideUtil.loadCircle(context,shareImage,imageView,true);
            linearLayout.addView(imageView);
            TextView textView=new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(shareName);
            textView.setTextColor(UIUtil.getColor(R.color.text_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            textView.setPadding(0,PhoneUtil.dip2px(15),0,PhoneUtil.dip2px(15));
            linearLayout.addView(textView);
            // The click passes back the same JSONObject the cell was built from, so callers can
            // read any extra keys they stored in it.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPoolUtil.getInstance(UIUtil.getContext()).play();
                    if (mSharelistener!=null){
                        mSharelistener.shareTo(object);
                    }
                }
            });
            return linearLayout;
        }

        public interface Sharelistener {
            void shareTo(JSONObject object);
        }
    }

}
