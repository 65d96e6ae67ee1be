/*
 * Shows a progress dialog with a title, a percentage label and two bars, a NumberProgressBar and a
 * standard ProgressBar inside a LinearLayout. Back presses and outside touches cannot close it.
 * Builder.setBarModel chooses which bar is visible. setProgress writes the same value to the label
 * and to both bars, so switching models keeps the display in step.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvazo.core.plug.NumberProgressBar;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

public class ProgressBarDialog extends Dialog {
    private TextView mTitle;
    private TextView mProgress;
    private ProgressBar mProgressBar;
    private NumberProgressBar mNumberBar;

    public ProgressBarDialog(Context context) {
        super(context);
    }

    public ProgressBarDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_bar);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mProgress = (TextView) findViewById(R.id.tv_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress_bar);
        mNumberBar = (NumberProgressBar) findViewById(R.id.plug_number_progress_bar);
    }


    public static class Builder {

        /**
         * Model codes accepted by setBarModel. Any other value is stored but changes no
         * visibility.
         */
        public static int PROGRESS_BAR_MODEL_NUMBER = 1;
        public static int PROGRESS_BAR_MODEL_STANDARD = 2;

        /**
         * The default model is NUMBER, but the constructor does not call setBarModel, so bar
         * visibility starts as defined in the layout.
         */
        private int mModel = PROGRESS_BAR_MODEL_NUMBER;

        private ProgressBarDialog mDialog;

        public Builder(Context context) {
            mDialog = new ProgressBarDialog(context, R.style.BaseDialogStyle);

            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            GradientDrawable drawable = DrawableUtil.createDrawable(15, UIUtil.getColor(R.color.white));
            mDialog.getWindow().getDecorView().setBackground(drawable);
            // Writes five sixths of the screen width into the window attributes, dividing first:
            // 1080 / 6 * 5 = 900.
            mDialog.getWindow().getAttributes().width = PhoneUtil.getScreenWidth() / 6 * 5;
        }

        public Builder setBarModel(int model) {
            mModel = model;
            if (mModel == PROGRESS_BAR_MODEL_NUMBER) {
                // In both branches the standard bar's parent is cast to LinearLayout and hidden or
                // shown, so that whole row toggles, not just the bar.
                mDialog.mNumberBar.setVisibility(View.VISIBLE);
                ((LinearLayout) mDialog.mProgressBar.getParent()).setVisibility(View.GONE);
            } else if (mModel == PROGRESS_BAR_MODEL_STANDARD) {
                mDialog.mNumberBar.setVisibility(View.GONE);
                ((LinearLayout) mDialog.mProgressBar.getParent()).setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setTitle(String title){
            mDialog.mTitle.setText(title);
            return this;
        }

        public int getMaxProgress() {
            // An unrecognized model reports 100 rather than asking either bar.
            if (mModel == PROGRESS_BAR_MODEL_NUMBER) {
                return mDialog.mNumberBar.getMax();
            } else if (mModel == PROGRESS_BAR_MODEL_STANDARD) {
                return mDialog.mProgressBar.getMax();
            } else {
                return 100;
            }
        }

        public int getProgress(int max) {
            // Always reads the standard bar. setProgress updates both bars together, so the value
            // matches the number bar.
            return mDialog.mProgressBar.getProgress();
        }

        public Builder setProgress(int progress) {
            // The label is the raw value with a percent sign and is not scaled by the maximum: 42
            // becomes "42%".
            mDialog.mProgress.setText(progress + "%");
            mDialog.mProgressBar.setProgress(progress);
            mDialog.mNumberBar.setProgress(progress);
            return this;
        }

        public ProgressBarDialog show() {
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
