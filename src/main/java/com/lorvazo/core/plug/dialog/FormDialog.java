/*
 * Shows a dialog with a title, a content area that callers fill with their own views, and confirm
 * and cancel buttons, all configured through the nested Builder. The Builder creates the dialog
 * with the themed constructor, which inflates the layout and binds the views. It then gives the
 * dialog a white background, a full-width, content-height size and a cancel button that dismisses.
 * Each setter changes the dialog or one of its views immediately and returns the Builder for
 * chaining, while show and dismiss check the current showing state first.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvazo.core.plug.DrawableText;
import com.lorvazo.core.util.DrawableUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.niu.R;

/**
 * Description：自定义表单Dialog
 */
public class FormDialog extends Dialog {

	private TextView mTitle;
	private LinearLayout mContentLayout;
	private LinearLayout mBtnLayout;
	private DrawableText mConfirmButton;
	private TextView mCancelButton;

	/**
	 * Only the themed constructor inflates the layout and binds the views; this one leaves every
	 * view field null, and the Builder uses the themed one.
	 */
	public FormDialog(Context context) {
		super(context);
	}

	public FormDialog(Context context, int themeResId) {
		super(context, themeResId);
		// The title feature must be requested before setContentView, which Android enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_form);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mContentLayout = (LinearLayout) findViewById(R.id.ll_content);
		mBtnLayout = (LinearLayout) findViewById(R.id.ll_btn_layout);
		mConfirmButton = (DrawableText) findViewById(R.id.btn_confirm);
		// Button labels are looked up as string resources and passed through LanguageUtil.map.
		mConfirmButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_confirm)));
		mCancelButton = (TextView) findViewById(R.id.btn_cancel);
		mCancelButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_cancle)));
	}

	public static class Builder {
		private FormDialog mDialog;

		public Builder(Context context) {
			mDialog = new FormDialog(context,R.style.BaseDialogStyle);
			mDialog.setCancelable(true);

			// A drawable from DrawableUtil in the white color resource replaces the window's decor
			// background; setDialogBackground and setDialogBackgroundColor overwrite it.
			GradientDrawable drawable = DrawableUtil.createDrawable(0, UIUtil.getColor(R.color.white));
			mDialog.getWindow().getDecorView().setBackground(drawable);

			mDialog.mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the default cancel action; setNegativeButtonListener replaces the
					// listener.
					dismiss();
				}
			});

			// The default size fills the width and wraps the content height; setDialogLayout can
			// change it later.
			setDialogLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * 设置弹出框的宽度和高度（单位：像素）
		 * @param width
		 * @param height
		 * @return
		 */
		public Builder setDialogLayout(int width,int height){
			// Takes pixel sizes or the ViewGroup.LayoutParams constants.
			mDialog.getWindow().setLayout(width,height);
			return this;
		}

		/**
		 * 设置弹出框背景颜色
		 * @param color
		 * @return
		 */
		public Builder setDialogBackgroundColor(int color){
			mDialog.getWindow().getDecorView().setBackgroundColor(color);
			return this;
		}

		/**
		 * 设置弹出框背景图片
		 * @param drawable
		 * @return
		 */
		public Builder setDialogBackground(Drawable drawable){
			mDialog.getWindow().getDecorView().setBackground(drawable);
			return this;
		}

		/**
		 * 设置弹出框位置
		 * @param gravity
		 * @return
		 */
		public Builder setDialogPosition(int gravity){
			mDialog.getWindow().setGravity(gravity);
			return this;
		}

		/**
		 * 设置弹出框标题
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title){
			// Setting a title also forces its view visible.
			mDialog.mTitle.setVisibility(View.VISIBLE);
			mDialog.mTitle.setText(title);
			return this;
		}

		/**
		 * 设置弹出框标题字体大小
		 * @param size
		 * @return
		 */
		public Builder setTitleSize(float size){
			// The size is read in dip, not pixels.
			mDialog.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
			return this;
		}

		/**
		 * 设置弹出框标题字体颜色
		 * @param color
		 * @return
		 */
		public Builder setTitleColor(int color){
			mDialog.mTitle.setTextColor(color);
			return this;
		}

		/**
		 * 设置按钮位置（居左、居中、居右）
		 * @param gravity
		 * @return
		 */
		public Builder setBtnPosition(int gravity){
			mDialog.mBtnLayout.setGravity(gravity);
			return this;
		}

		/**
		 * 设置确认按钮显示内容
		 * @param buttonText
		 * @return
		 */
		public Builder setPositiveButton(String buttonText) {
			mDialog.mConfirmButton.setText(buttonText);
			return this;
		}

		/**
		 * 设置确认按钮字体颜色
		 * @param color
		 * @return
		 */
		public Builder setPositiveButtonColor(int color){
			mDialog.mConfirmButton.setTextColor(color);
			return this;
		}

		/**
		 * 设置确认按钮背景图片
		 * @param drawable
		 * @return
		 */
		public Builder setPositiveButtonBackground(Drawable drawable){
			mDialog.mConfirmButton.setBackground(drawable);
			return this;
		}

		/**
		 * 设置确认按钮点击事件
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButtonListener(final View.OnClickListener listener){
			// With a listener, confirm runs it and leaves the dialog open, so the caller must
			// dismiss; with null, confirm just dismisses.
			mDialog.mConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null){
						listener.onClick(v);
					}else {
						dismiss();
					}
				}
			});
			return this;
		}

		/**
		 * 设置取消按钮显示内容
		 * @param buttonText
		 * @return
		 */
		public Builder setNegativeButton(String buttonText) {
			mDialog.mCancelButton.setText(buttonText);
			return this;
		}

		/**
		 * 设置取消按钮字体颜色
		 * @param color
		 * @return
		 */
		public Builder setNegativeButtonColor(int color){
			mDialog.mCancelButton.setTextColor(color);
			return this;
		}

		/**
		 * 设置取消按钮背景图片
		 * @param drawable
		 * @return
		 */
		public Builder setNegativeButtonBackground(Drawable drawable){
			mDialog.mCancelButton.setBackground(drawable);
			return this;
		}

		/**
		 * 设置取消按钮点击事件
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButtonListener(final View.OnClickListener listener){
			// Unlike confirm, cancel always dismisses after running the optional listener.
			mDialog.mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null){
						listener.onClick(v);
					}
					dismiss();
				}
			});
			return this;
		}

		/**
		 * 显示对话框
		 *
		 */
		public FormDialog show() {
			// A second call does not show the dialog again; the same dialog is returned either
			// way.
			if (mDialog != null && !mDialog.isShowing()){
				mDialog.show();
			}
			return mDialog;
		}

		/**
		 * 隐藏对话框
		 *
		 */
		public void dismiss() {
			if (mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}

		/**
		 * 设置是否可取消
		 *
		 * @param cancelable
		 * @return
		 */
		public Builder setCancelable(Boolean cancelable) {
			mDialog.setCancelable(cancelable);
			return this;
		}

		/**
		 * 设置当Dialog消失的时候要执行的事件
		 *
		 * @param listener
		 * @return
		 */
		public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
			mDialog.setOnDismissListener(listener);
			return this;
		}

		/**
		 * 添加中间布局
		 * @param view
		 * @return
		 */
		public Builder setView(View view) {
			// Views are appended, so repeated calls stack them in call order; Android refuses a
			// view that already has a parent.
			mDialog.mContentLayout.addView(view);
			return this;
		}
	}
}
