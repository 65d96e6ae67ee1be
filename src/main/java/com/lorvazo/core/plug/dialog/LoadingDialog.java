/*
 * Shows a rounded, non-cancelable loading dialog that wraps the Loading view from the
 * dialog_loading layout. The dialog is built and driven through Builder. Builder.show puts the
 * dialog on screen and arms a timer. If that same showing is still up when the timer fires, the
 * timer dismisses the dialog and opens a localized timeout alert.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import com.lorvazo.core.plug.Loading;
import com.lorvazo.core.util.DialogUtil;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class LoadingDialog extends Dialog {
    /**
     * Bound once in the constructor so Builder can restyle the loading text directly.
     */
    private Loading mLoading;

    public LoadingDialog(Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        mLoading = (Loading) findViewById(R.id.plug_loading);
    }


    public static class Builder {

        /**
         * Defaults to 60 * 1000 and is passed to UIUtil.postDelayed as the delay. It is read only
         * at show(), so setTimeOut affects later showings only, and a value of zero or less skips
         * the timer.
         */
        public long timeOut = 60 * 1000;
        private LoadingDialog mDialog;
        /**
         * Counts only showings that actually started. A call to show() while the dialog is already
         * visible does not increment it.
         */
        private int mShowCount;

        public Builder(Context context) {
            mDialog = new LoadingDialog(context, R.style.BaseDialogStyle);
            // The back key cannot close the dialog, so it ends only through dismiss() or the
            // timeout.
            mDialog.setCancelable(false);
            setBackgroundColor(UIUtil.getColor(R.color.white));
        }

        public LoadingDialog show() {
            if (!mDialog.isShowing()) {
                mDialog.show();
                // Token for this showing. For example, show (count 1), dismiss, then show again
                // (count 2): the first timer holds 1, which differs from 2, so it leaves the
                // second showing alone.
                final int showCount = ++mShowCount;
                if (timeOut > 0) {
                    UIUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs when the timer fires, so a dialog dismissed before
                            // then, or shown again since, raises no timeout alert.
                            if (showCount == mShowCount && mDialog.isShowing()) {
                                // The dialog is dismissed before the alert opens, so the two
                                // dialogs are never stacked.
                                dismiss();
                                DialogUtil.showAlertDialog(LanguageUtil.map(UIUtil.getString(R.string.label_timeout_error)));
                            }
                        }
                    }, timeOut);
                }
            }
            // The same instance is returned whether or not this call showed it.
            return mDialog;
        }

        public void dismiss() {
            mDialog.dismiss();
        }

        public void setLoadingMessage(String message) {
            // An empty or null message keeps the text already in the view.
            if (StringUtil.notEmpty(message)) {
                mDialog.mLoading.setLoadingText(message);
            }
        }

        public void setLoadingTextSize(int size) {
            mDialog.mLoading.setLoadingTextSize(size);
        }

        public void setLoadingTextColor(int color) {
            mDialog.mLoading.setLoadingTextColor(color);
        }

        public void setTimeOut(long time) {
            this.timeOut = time;
        }

        public void setGravity(int gravity) {
            mDialog.getWindow().setGravity(gravity);
        }

        public void setLayout(int width, int height) {
            mDialog.getWindow().setLayout(width, height);
        }

        public void setBackgroundColor(int color) {
            // Both 15 and the color go to DrawableUtil.createDrawable. The result replaces the
            // window decor background, so this can be called again to recolor the dialog.
            GradientDrawable drawable = DrawableUtil.createDrawable(15, color);
            mDialog.getWindow().getDecorView().setBackground(drawable);
        }

        public Builder setCancelable(Boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.setOnDismissListener(listener);
            return this;
        }

        public LoadingDialog build() {
            return mDialog;
        }
    }
}
