/*
 * A single-button alert dialog whose layout holds a message text, a content container and a
 * confirm button. The Builder creates it with the themed constructor, gives it a rounded white
 * background and a width of eight tenths of the screen. It also wires the confirm button to
 * Builder.dismiss, which closes the dialog and then calls the builder's DismissListener.
 * setMessage and setView switch the body between text and a custom view.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class AlertDialog extends Dialog {

    private TextView mMessage;
    private Button mConfirmButton;
    private LinearLayout mContentLayout;

    /**
     * Only the themed constructor inflates the layout and finds the views, so with this one the
     * fields stay null and the Builder's setters cannot be used.
     */
    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int theme) {
        super(context, theme);
        //去除dialog的title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        mMessage = findViewById(R.id.tv_message);
        mContentLayout = findViewById(R.id.ll_content);
        mConfirmButton = findViewById(R.id.btn_confirm);
        mConfirmButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_confirm)));
    }

    public static class Builder {
        private AlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new AlertDialog(context, R.style.BaseDialogStyle);
            mDialog.setCancelable(true);

            GradientDrawable drawable = DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white));
            mDialog.getWindow().getDecorView().setBackground(drawable);
            mDialog.mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Integer division runs first: a 1080 px screen gives 108 * 8 = 864 px, and a 1085 px
            // screen gives the same.
            setDialogLayout(PhoneUtil.getScreenWidth() / 10 * 8, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        public Builder setMessage(String message) {
            // Makes the message visible again in case setView hid it.
            mDialog.mMessage.setVisibility(View.VISIBLE);
            mDialog.mMessage.setText(message);
            return this;

        }

        public Builder setMessageColor(int textColor) {
            mDialog.mMessage.setTextColor(textColor);
            return this;

        }

        public Builder setButtonColor(int textColor) {
            mDialog.mConfirmButton.setTextColor(textColor);
            return this;

        }

        public Builder setDialogLayout(int width, int height) {
            mDialog.getWindow().setLayout(width, height);
            return this;
        }

        public Builder setCancelable(Boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public AlertDialog show() {
            if (null != mDialog && !mDialog.isShowing()) {

                mDialog.show();
            }
            return mDialog;
        }

        public void dismiss() {
            // The listener is called from here alone, so closing the dialog by back or another
            // cancel does not notify it.
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
                if (dismissListener != null)
                    dismissListener.dismiss();
            }
        }

        public Builder setView(View view) {
            // Hides the message text. Each call adds another child, so calling this twice shows
            // both views.
            mDialog.mMessage.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.mContentLayout.addView(view, layoutParams);

            return this;
        }

        private DismissListener dismissListener;

        public interface DismissListener {
            void dismiss();
        }

        public void setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }
    }


}
