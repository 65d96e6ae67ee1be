/*
 * Shows a message dialog whose title, message, content area and confirm and cancel buttons come
 * from one of three layouts, with a nested Builder for fluent setup. The constructor binds only
 * the views that the chosen layout has, so Builder setters null-check the optional views and act
 * on whichever button pair exists. Each button listener runs the caller's handler and then
 * dismisses through the Builder. Builder dialogs default to non-cancelable with a rounded white
 * background unless a drawable is supplied.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.plug.DrawableText;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * @Description: 消息确认框
 */

public class ConfirmDialog extends Dialog {
    // 标题区域
    private LinearLayout mTitleLayout;
    /**
     * Bound only for dialog_confirm, dialog_confirm_pad and dialog_confirm_2; null for any other
     * layout.
     */
    private TextView mTitle;
    // 内容区域
    private TextView mMessage;
    /**
     * Bound by all three known layouts; the content setters and setView depend on it.
     */
    private LinearLayout mContentLayout;
    // 按钮区域
    private LinearLayout mButtonLayout;
    /**
     * The DrawableText/Button pair exists only with dialog_confirm; otherwise both stay null.
     */
    private DrawableText mConfirmButton;
    private Button mCancelButton;

    // dialog_confirm_pad与dialog_confirm_2布局的图标按钮
    private ImageTextView mConfirmView;
    /**
     * Null with dialog_confirm, where the DrawableText/Button pair is used instead.
     */
    private ImageTextView mCancelView;

    /**
     * Sets no content view, so every view field stays null.
     */
    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Defaults to dialog_confirm_2, the layout the two-argument Builder constructor ends up using.
     */
    public ConfirmDialog(Context context, int themeResId) {
        this(context, themeResId, R.layout.dialog_confirm_2);
    }

    public ConfirmDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);

        // Which fields are bound depends on the layout. Only dialog_confirm binds the title row and
        // the DrawableText/Button pair. dialog_confirm_pad and dialog_confirm_2 bind the
        // ImageTextView buttons instead; all three bind the content layout and button row. Any
        // other layout binds nothing.
        if (layoutId == R.layout.dialog_confirm) {
            mTitleLayout = (LinearLayout) findViewById(R.id.ll_title);
            mTitle = (TextView) findViewById(R.id.tv_title);

            mMessage = (TextView) findViewById(R.id.tv_message);

            mContentLayout = (LinearLayout) findViewById(R.id.ll_content);

            mButtonLayout = (LinearLayout) findViewById(R.id.ll_button);
            mConfirmButton = (DrawableText) findViewById(R.id.btn_confirm);
            mConfirmButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_confirm)));
            mCancelButton = (Button) findViewById(R.id.btn_cancel);
            mCancelButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_cancle)));
        } else if (layoutId == R.layout.dialog_confirm_pad || layoutId == R.layout.dialog_confirm_2) {
            mTitle = (TextView) findViewById(R.id.tv_title);
            mMessage = (TextView) findViewById(R.id.tv_message);
            mConfirmView = (ImageTextView) findViewById(R.id.tv_confirm);
            mCancelView = (ImageTextView) findViewById(R.id.tv_cancel);
            mContentLayout = (LinearLayout) findViewById(R.id.ll_content);
            mButtonLayout = (LinearLayout) findViewById(R.id.ll_button);

            // Width is 60% of the screen on a pad and 80% otherwise, e.g. 648 or 864 pixels on a
            // 1080-pixel screen; integer math multiplies before dividing.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if(PhoneUtil.isPad(context)) lp.width = PhoneUtil.getScreenWidth()*6/10;
            else lp.width = PhoneUtil.getScreenWidth()*8/10;
        }
    }

    /**
     * Requires a layout that binds tv_message; unlike Builder.setMessage it does not change the
     * view's visibility.
     */
    public void setMessage(String message){
        mMessage.setText(message);
    }

    /**
     * Each Builder owns one dialog created in its constructor; show() and dismiss() are guarded by
     * isShowing, so repeated calls do nothing.
     */
    public static class Builder {
        private ConfirmDialog mDialog;

        public Builder(Context context) {
            mDialog = new ConfirmDialog(context, R.style.BaseDialogStyle);
            mDialog.setCancelable(false);
            // 默认背景颜色(圆角)
            GradientDrawable defaultDrawable = DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white));
            // The corner value 15 and white come from DrawableUtil.createDrawable; a later
            // setBackground replaces this drawable.
            mDialog.getWindow().getDecorView().setBackground(defaultDrawable);
        }

        public Builder(Context context,int layoutId){
            mDialog = new ConfirmDialog(context, R.style.BaseDialogStyle, layoutId);
            mDialog.setCancelable(false);
            GradientDrawable defaultDrawable = DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white));
            mDialog.getWindow().getDecorView().setBackground(defaultDrawable);
        }

        /**
         * Uses the default dialog_confirm_2 layout but takes the caller's drawable as the window
         * background instead of the rounded white one.
         */
        public Builder(Context context, Drawable drawable) {
            mDialog = new ConfirmDialog(context, R.style.BaseDialogStyle);
            mDialog.setCancelable(false);
            // 自定义背景
            mDialog.getWindow().getDecorView().setBackground(drawable);
        }

        /**
         * @Description: 设置背景
         */
        public Builder setBackground(Drawable drawable) {
            mDialog.getWindow().getDecorView().setBackground(drawable);
            return this;
        }

        /**
         * @Description: 设置内容的背景
         */
        public Builder setContentBackground(Drawable drawable) {
            // Works with all three known layouts, which bind ll_content.
            mDialog.mContentLayout.setBackground(drawable);
            return this;
        }

        /**
         * @Description: 设置按钮的背景
         */
        public Builder setButtonBackground(Drawable drawable) {
            mDialog.mButtonLayout.setBackground(drawable);
            return this;
        }

        /**
         * @Description: 设置标题
         */
        public Builder setTitle(String title) {
            // Only dialog_confirm has a title row to reveal; other layouts just receive the text.
            if (mDialog.mTitleLayout != null) {
                mDialog.mTitleLayout.setVisibility(View.VISIBLE);
            }
            if (mDialog.mTitle != null) {
                mDialog.mTitle.setText(title);
            }
            return this;
        }

        public Builder setMessage(String message) {
            // Makes the message visible as well, since setView hides it.
            if (mDialog.mMessage != null) {
                mDialog.mMessage.setVisibility(View.VISIBLE);
                mDialog.mMessage.setText(message);
            }
            return this;
        }

        /**
         * Updates whichever button pair the layout bound; the ImageTextView variants take text
         * through their inner TextView.
         */
        public Builder setPositiveButton(String msg) {
            if (mDialog.mConfirmButton != null) {
                mDialog.mConfirmButton.setText(msg);
            }
            if (mDialog.mConfirmView != null) {
                mDialog.mConfirmView.getTextView().setText(msg);
            }
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            if (mDialog.mConfirmButton != null) {
                mDialog.mConfirmButton.setTextColor(color);
            }
            if (mDialog.mConfirmView != null) {
                mDialog.mConfirmView.getTextView().setTextColor(color);
            }
            return this;
        }

        /**
         * Without this call the confirm buttons get no click handler from this class. A null
         * listener is accepted, and the click then only dismisses.
         */
        public Builder setPositiveButtonListener(final View.OnClickListener listener) {
            if (mDialog.mConfirmButton != null) {
                mDialog.mConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        // Goes through the Builder's guarded dismiss, so the dialog closes after
                        // the caller's handler even when the handler itself dismissed.
                        dismiss();
                    }
                });
            }

            if (mDialog.mConfirmView != null) {
                mDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dismiss();
                    }
                });
            }
            return this;
        }

        public Builder setNegativeButton(String msg) {
            if (mDialog.mCancelButton != null) {
                mDialog.mCancelButton.setText(msg);
            }
            if (mDialog.mCancelView != null) {
                mDialog.mCancelView.getTextView().setText(msg);
            }
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            if (mDialog.mCancelButton != null) {
                mDialog.mCancelButton.setTextColor(color);
            }
            if (mDialog.mCancelView != null) {
                mDialog.mCancelView.getTextView().setTextColor(color);
            }
            return this;
        }

        public Builder setNegativeButtonListener(final View.OnClickListener listener) {
            if (mDialog.mCancelButton != null) {
                mDialog.mCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dismiss();
                    }
                });
            }

            if (mDialog.mCancelView != null) {
                mDialog.mCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dismiss();
                    }
                });
            }
            return this;
        }

        /**
         * Returns the dialog whether or not it was already showing.
         */
        public ConfirmDialog show() {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        /**
         * No-op when the dialog is already hidden, which keeps the button handlers from dismissing
         * twice.
         */
        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public Builder setCancelable(Boolean cancel) {
            mDialog.setCancelable(cancel);
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            mDialog.setOnDismissListener(dismissListener);
            return this;
        }

        /**
         * Hides the message and appends the view to ll_content at wrap-content size; repeated
         * calls stack views instead of replacing them.
         */
        public Builder setView(View content) {
            mDialog.mMessage.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.mContentLayout.addView(content, params);
            return this;
        }

        public Builder setView(View content, LinearLayout.LayoutParams layoutParams) {
            mDialog.mMessage.setVisibility(View.GONE);
            mDialog.mContentLayout.addView(content, layoutParams);
            return this;
        }

        /**
         * Writes straight into the window's current layout-attributes object.
         */
        public Builder setDialogWidth(int width) {
            mDialog.getWindow().getAttributes().width = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            mDialog.getWindow().getAttributes().height = height;
            return this;
        }

        /**
         * Sets both dimensions on that same attributes object in one call.
         */
        public Builder setDialogLayout(int width, int height) {
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = width;
            lp.height = height;
            return this;
        }
    }
}
