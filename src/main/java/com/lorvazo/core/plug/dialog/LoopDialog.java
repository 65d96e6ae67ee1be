/*
 * Shows a bottom-anchored picker that spans the full screen width and lists JSONObject options in
 * a LoopView. Builder collects the options, an optional preselected item and a listener. Options
 * are handed to the view only when show() is called, and show() refuses to open unless
 * LoopView.DATA_CODE and DATA_NAME are non-empty. Tapping the submit text dismisses the dialog and
 * then passes the LoopView's current selection to the listener.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.niu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoopDialog extends Dialog {

    private LoopView mLoopView;
    private TextView mSubmitView;

    public LoopDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public LoopDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }


    private void initDialog(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_loop);
        this.setCancelable(true);
        // The window gravity is set to bottom here, and its width is made equal to the display's
        // pixel width as read through the context's WindowManager.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.widthPixels;
        window.setAttributes(p);
        mLoopView = (LoopView) findViewById(R.id.loop_view);
        mLoopView.setIsLoop(false);
        mSubmitView = (TextView) findViewById(R.id.tv_submit);
    }

    public static class Builder {
        private LoopDialog mDialog;

        /**
         * Options accumulate across addData calls, and duplicates are kept.
         */
        private List<JSONObject> mOptions = new ArrayList<>();
        private JSONObject mSelected;
        private OnSelectListener mOnSelectListener;

        public Builder(Context context) {
            this(context, R.style.BaseDialogStyle);
        }

        public Builder(Context context, int themeResId) {

            mDialog = new LoopDialog(context, themeResId);
            // The listener is looked up when the click happens, so setOnSelectListener can be
            // called after construction. With no listener, a tap only dismisses the dialog.
            mDialog.mSubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(mDialog.mLoopView.getSelected());
                    }
                }
            });

        }

        public Builder setCancelable(Boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }


        /**
         * A null or empty list is ignored. Otherwise its items are appended after any options
         * already added.
         */
        public Builder addData(List<JSONObject> options) {
            if (options != null && options.size() > 0) {
                mOptions.addAll(options);
            }
            return this;
        }

        public Builder setSelected(JSONObject json) {
            mSelected = json;
            return this;
        }

        /**
         * Overrides the bottom gravity set in initDialog.
         */
        public Builder setGravity(int gravity) {
            mDialog.getWindow().setGravity(gravity);
            return this;
        }

        public Builder show() {
            // These static keys must be set before showing. Otherwise a short toast appears and
            // the dialog stays hidden.
            if (StringUtil.isEmpty(LoopView.DATA_CODE) || StringUtil.isEmpty(LoopView.DATA_NAME)) {
                ToastUtil.showShort("请设置数据的取值属性：DATA_CODE与DATA_NAME");
                return this;
            }
            // Data and selection are pushed to the view again on every show, so options added
            // between showings appear.
            initData();
            mDialog.show();
            return this;
        }

        /**
         * With no preselected item, the middle index is selected: 5 options give 5 / 2 = 2, 4
         * options give 2, and an empty list gives 0.
         */
        private void initData() {
            mDialog.mLoopView.setData(mOptions);
            if (mSelected == null) {
                mDialog.mLoopView.setSelected(mOptions.size() / 2);
            } else {
                mDialog.mLoopView.setSelected(mSelected);
            }
        }

        /**
         * Unlike the other setters, this one does not return the Builder.
         */
        public void setOnSelectListener(OnSelectListener listener) {
            mOnSelectListener = listener;
        }
    }

    public interface OnSelectListener {
        void onSelected(JSONObject select);
    }
}
