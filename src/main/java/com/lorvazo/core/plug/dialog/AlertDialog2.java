/*
 * A dialog with an optional title, a message, custom content and one confirm control, whose layout
 * can be swapped for another layout id. The constructor inflates the layout, looks up views by id
 * and sizes the window to six tenths of the screen width on a tablet and eight tenths otherwise.
 * The Builder then sets backgrounds, texts, colors, the confirm action and the window size,
 * null-checking the views that a given layout may lack. setPositiveButtonListener runs the
 * caller's listener and then dismisses; dismissal callbacks go through the Dialog's own
 * OnDismissListener.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.plug.DrawableText;
import com.lorvazo.core.plug.ImageTextView;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class AlertDialog2 extends Dialog {

    private TextView mTitle;
    private LinearLayout mTitleLayout;
    private TextView mMessage;
    private LinearLayout mButtonLayout;
    private DrawableText mConfirmButton;
    private LinearLayout mContentLayout;
    private ImageTextView mConfirmView;

    /**
     * This constructor inflates nothing and leaves every view field null; the Builder uses the
     * themed constructors instead.
     */
    public AlertDialog2(Context context) {
        super(context);
    }

    public AlertDialog2(Context context, int theme) {
        this(context, theme, R.layout.dialog_alert_2);
    }

    /**
     * dialogId is a layout resource. Views it lacks come back null from findViewById, which the
     * Builder's text and confirm setters check for.
     */
    public AlertDialog2(Context context, int theme, int dialogId) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogId);
        mTitle = findViewById(R.id.tv_title);
        mMessage = findViewById(R.id.tv_message);
        mConfirmView = findViewById(R.id.tv_confirm);
        mContentLayout = findViewById(R.id.ll_content);
        mButtonLayout = findViewById(R.id.ll_button);
        // Width is written into the window's attributes before show. Multiplying before dividing
        // keeps precision: 1080 px gives 648 on a tablet and 864 otherwise.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        if (PhoneUtil.isPad(context)) {
            attributes.width = PhoneUtil.getScreenWidth() * 6 / 10;
        } else {
            attributes.width = PhoneUtil.getScreenWidth() * 8 / 10;
        }
    }

    /**
     * Unlike Builder.setMessage, this leaves the message's visibility as it is.
     */
    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public static class Builder {
        private AlertDialog2 mDialog;

        public Builder(Context context) {
            mDialog = new AlertDialog2(context, R.style.BaseDialogStyle);
            // Not cancelable by default, so back does not close it; setCancelable(true) changes
            // that.
            mDialog.setCancelable(false);
            GradientDrawable drawable = DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white));
            mDialog.getWindow().getDecorView().setBackground(drawable);
        }

        public Builder(Context context, int layoutId) {
            mDialog = new AlertDialog2(context, R.style.BaseDialogStyle, layoutId);
            mDialog.setCancelable(false);
            GradientDrawable drawable = DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white));
            mDialog.getWindow().getDecorView().setBackground(drawable);
        }

        /**
         * The given drawable replaces the rounded white background that the other constructors
         * build.
         */
        public Builder(Context context, Drawable background) {
            mDialog = new AlertDialog2(context, R.style.BaseDialogStyle);
            mDialog.setCancelable(false);
            mDialog.getWindow().getDecorView().setBackground(background);
        }

        public Builder setBackground(Drawable background) {
            mDialog.getWindow().getDecorView().setBackground(background);
            return this;
        }

        public Builder setContentBackground(Drawable background) {
            mDialog.mContentLayout.setBackground(background);
            return this;
        }

        public Builder setButtonBackground(Drawable background) {
            mDialog.mButtonLayout.setBackground(background);
            return this;
        }

        /**
         * Shows the title container if there is one and sets the text; with a layout missing
         * either view, that part is skipped.
         */
        public Builder setTitle(String title) {
            if (null != mDialog.mTitleLayout)
                mDialog.mTitleLayout.setVisibility(View.VISIBLE);
            if (null != mDialog.mTitle)
                mDialog.mTitle.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            if (null != mDialog.mMessage) {
                mDialog.mMessage.setVisibility(View.VISIBLE);
                mDialog.mMessage.setText(message);
            }
            return this;
        }

        /**
         * Writes the text to each of the two confirm views that exists in the layout.
         */
        public Builder setPositiveButton(String message) {
            if (null != mDialog.mConfirmButton)
                mDialog.mConfirmButton.setText(message);
            if (null != mDialog.mConfirmView)
                mDialog.mConfirmView.getTextView().setText(message);
            return this;
        }

        public Builder setPositiveButtonColor(int textColor) {
            if (null != mDialog.mConfirmButton)
                mDialog.mConfirmButton.setTextColor(textColor);
            if (null != mDialog.mConfirmView)
                mDialog.mConfirmView.getTextView().setTextColor(textColor);
            return this;
        }

        /**
         * Until this is called the builder sets no click handler on the confirm views. The wrapper
         * runs the caller's listener first, then dismisses, so a null listener still closes the
         * dialog.
         */
        public Builder setPositiveButtonListener(View.OnClickListener listener) {
            if (null != mDialog.mConfirmButton) {
                mDialog.mConfirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onClick(v);
                        dismiss();
                    }
                });
            }
            if (null != mDialog.mConfirmView) {
                mDialog.mConfirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onClick(v);
                        dismiss();
                    }
                });
            }
            return this;
        }

        public AlertDialog2 show() {
            // Keeps an already visible dialog from being shown a second time.
            if (null != mDialog && !mDialog.isShowing()) {
                mDialog.show();
            }
            return mDialog;
        }

        public void dismiss() {
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public Builder setCancelable(Boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        /**
         * Uses the Dialog's own listener, so it runs on every dismissal, whether from the confirm
         * action, dismiss() or a cancel.
         */
        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.setOnDismissListener(listener);
            return this;
        }

        public Builder setView(View view) {
            // Replaces the message with the given view in the content container; each call appends
            // another child.
            mDialog.mMessage.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.mContentLayout.addView(view, layoutParams);

            return this;
        }

        /**
         * Same as setView above, but with layout params supplied by the caller.
         */
        public Builder setView(View view, LinearLayout.LayoutParams layoutParams) {
            mDialog.mMessage.setVisibility(View.GONE);
            mDialog.mContentLayout.addView(view, layoutParams);
            return this;
        }

        public Builder setDialogWidth(int width) {
            // Overrides the width set in the constructor by writing into the window's attributes
            // object.
            mDialog.getWindow().getAttributes().width = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            mDialog.getWindow().getAttributes().height = height;
            return this;
        }

        /**
         * Sets both sizes at once, in the same way as setDialogWidth and setDialogHeight.
         */
        public Builder setDialogLayout(int width, int height) {
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.width = width;
            attributes.height = height;
            return this;
        }
    }


}
