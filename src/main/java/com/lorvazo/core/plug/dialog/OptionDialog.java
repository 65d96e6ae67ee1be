/*
 * Shows a list dialog with a title, a list backed by a caller-supplied BaseAdapter, a text shown
 * when the list is empty, and a localized cancel button. Builder applies a rounded white
 * background by default, sets the width to nine tenths of the screen with wrap-content height, and
 * wires cancel to dismiss. The empty-state text is decided once in show() from the adapter count,
 * so setAdapter must be called before show().
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class OptionDialog extends Dialog {
    private TextView mTitleView;
    private Button mCancelButton;
    private ListView mListView;
    private TextView mEmptyView;
    private BaseAdapter mAdapter;

    /**
     * This constructor neither inflates the layout nor binds the views; Builder uses the themed
     * constructor instead.
     */
    public OptionDialog(Context context) {
        super(context);
    }

    public OptionDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option);

        mTitleView = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.list_view);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        mCancelButton = (Button) findViewById(R.id.btn_cancel);
        mCancelButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_cancle)));
    }

    public static class Builder {
        private OptionDialog mDialog;

        public Builder(Context context) {
            // Passes 15 and white to DrawableUtil.createDrawable to get the default background.
            this(context, DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white)));
        }

        public Builder(Context context, Drawable background) {
            mDialog = new OptionDialog(context, R.style.BaseDialogStyle);
            mDialog.setCancelable(true);
            // A null background leaves the window's own background in place.
            if (background != null) {
                mDialog.getWindow().getDecorView().setBackground(background);
            }

            mDialog.mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through Builder.dismiss, which does nothing if the dialog is not
                    // showing.
                    dismiss();
                }
            });

            // The division happens before the multiplication, so the width is truncated. A 1080 px
            // screen gives 1080 / 10 * 9 = 972, and a 1085 px screen also gives 108 * 9 = 972.
            setDialogLayout(PhoneUtil.getScreenWidth() / 10 * 9, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public Builder setDialogLayout(int width, int height) {
            mDialog.getWindow().setLayout(width, height);
            return this;
        }

        public Builder setTitle(String title) {
            // An empty or null title removes the title row from the layout instead of leaving a
            // blank line.
            if (StringUtil.isEmpty(title)) {
                mDialog.mTitleView.setVisibility(View.GONE);
            } else {
                mDialog.mTitleView.setVisibility(View.VISIBLE);
                mDialog.mTitleView.setText(title);
            }
            return this;
        }

        public Builder setBackground(Drawable background) {
            if (background != null) {
                mDialog.getWindow().getDecorView().setBackground(background);
            }
            return this;
        }

        public Builder setTitleColor(int color) {
            mDialog.mTitleView.setTextColor(color);
            return this;
        }

        public void setDialogGravity(int gravity) {
            mDialog.getWindow().setGravity(gravity);
        }

        public Builder setTitleSize(int size) {
            // The size is treated as dip, so it scales with screen density.
            mDialog.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            return this;
        }

        public Builder setCancelable(Boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public ListView getListView() {
            return mDialog.mListView;
        }

        public Builder setAdapter(BaseAdapter adapter) {
            // The adapter is kept so that notifyDataSetChanged and show() can reach it later.
            mDialog.mAdapter = adapter;
            mDialog.mListView.setAdapter(mDialog.mAdapter);
            return this;
        }

        public Builder notifyDataSetChanged() {
            // Refreshes the list only. The empty-state text keeps its visibility until the next
            // show().
            mDialog.mAdapter.notifyDataSetChanged();
            return this;
        }

        public OptionDialog show() {
            // The adapter count is checked each time the dialog is shown, so the empty text
            // reflects the data at that moment.
            if (mDialog.mAdapter.getCount() == 0) {
                mDialog.mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mDialog.mEmptyView.setVisibility(View.GONE);
            }
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

    }
}
