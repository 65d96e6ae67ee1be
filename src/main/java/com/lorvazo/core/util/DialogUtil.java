/*
 * Creates and shows the app's dialogs from one place. The getDialog overloads build plain Dialog
 * objects from a View or a layout id, stretch them to full width and return them without showing
 * them. The builder-based show methods open on the activity returned by UIUtil.getActivity():
 * progress bar, option, alert, loading, share, form and confirm dialogs. Each one creates its
 * builder, applies only the options it was given, calls show() and returns the builder, which the
 * caller later passes to the matching close method. Every close method does nothing when given
 * null, so a caller can close a dialog that was never opened.
 */
package com.lorvazo.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.lorvazo.core.plug.TopToastWindow;
import com.lorvazo.core.plug.dialog.AlertDialog;
import com.lorvazo.core.plug.dialog.ConfirmDialog;
import com.lorvazo.core.plug.dialog.FormDialog;
import com.lorvazo.core.plug.dialog.LoadingDialog;
import com.lorvazo.core.plug.dialog.OptionDialog;
import com.lorvazo.core.plug.dialog.ProgressBarDialog;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.niu.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: DialogUtil
 * @Description: TODO(弹窗工具类)
 */
public class DialogUtil {

	/**
	 * Sets the window's dim amount to zero so the screen behind the dialog is not darkened. A null
	 * dialog is ignored.
	 */
	public static void clearDialogMask(Dialog dialog) {
		if (dialog == null) return;
		Window window = dialog.getWindow();
		window.setDimAmount(0.0f);
	}

	public static Dialog getDialog(Activity context, View view) {
		return getDialog(context, Gravity.CENTER, view);
	}

	/**
	 * The gravity decides where the full-width window sits, for example Gravity.BOTTOM pins it to
	 * the lower edge. The caller must call show() on the result.
	 */
	public static Dialog getDialog(Activity context, int gravity, View view) {
		Dialog dialog = new Dialog(context, R.style.BaseDialogStyle);
		// Android requires window features to be requested before content is added, so this call
		// must stay ahead of setContentView or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		// Layout is applied after the content is set. The width fills the screen and the height
		// follows the content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	public static Dialog getDialog(Activity context, int contentId) {
		return getDialog(context, Gravity.CENTER, contentId);
	}

	/**
	 * Same steps as the View overload, but the content is inflated from a layout resource id.
	 */
	public static Dialog getDialog(Activity context, int gravity, int contentId) {
		Dialog dialog = new Dialog(context, R.style.BaseDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentId);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * @Title: showProgressBarDialog
	 * @Description: TODO(进度条弹窗)
	 * @return: ProgressBarDialog.Builder
	 */
	public static ProgressBarDialog.Builder showProgressBarDialog(String title) {
		// Keep the returned builder: it is the only handle closeProgressBarDialog can use to
		// dismiss this dialog.
		ProgressBarDialog.Builder mBuilder = new ProgressBarDialog.Builder(UIUtil.getActivity());
		mBuilder.setTitle(title);
		mBuilder.show();
		return mBuilder;
	}

	/**
	 * @Title: closeProgressBarDialog
	 * @Description: TODO(关闭进度条)
	 * @param mBuilder
	 * @return: void
	 */
	public static void closeProgressBarDialog(ProgressBarDialog.Builder mBuilder) {
		if (mBuilder != null) {
			mBuilder.dismiss();
		}
	}

	/**
	 * @param adapter
	 * @Title: showOptionDialog
	 * @Description: TODO(自定义选择框)
	 * @return: OptionDialog.Builder
	 */
	public static OptionDialog.Builder showOptionDialog(BaseAdapter adapter) {
		OptionDialog.Builder mBuilder = new OptionDialog.Builder(UIUtil.getActivity());
		mBuilder.setAdapter(adapter);
		mBuilder.show();
		return mBuilder;
	}

	/**
	 * @param message
	 * @Title: showAlertDialog
	 * @Description: TODO(简单提示、自动消失)
	 * @return: AlertDialog.Builder
	 */
	public static AlertDialog.Builder showAlertDialog(String message) {
		return showAlertDialog(message, null);
	}

	/**
	 * @param message
	 * @Title: showAlertDialog
	 * @Description: TODO(简单提示、自动消失、加入dismissListener)
	 * @return: AlertDialog.Builder
	 */
	public static AlertDialog.Builder showAlertDialog(String message, AlertDialog.Builder.DismissListener dismissListener) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(UIUtil.getActivity());
		mBuilder.setMessage(message);
		mBuilder.setDismissListener(dismissListener);
		mBuilder.show();
		return mBuilder;
	}

	/**
	 * @Title: showLoadingDialog
	 * @Description: TODO(加载数据)
	 * @return: LoadingDialog.Builder
	 */
	public static LoadingDialog.Builder showLoadingDialog() {
		// Resolves to the (int, long) overload, since 0 widens to long. That overload then calls
		// showLoadingDialog(0, "", 0), so every builder default is kept.
		return showLoadingDialog(0, 0);
	}

	public static LoadingDialog.Builder showLoadingDialog(String message) {
		// Resolves to the (int, String) overload, which passes a timeout of 0. A 0 timeout means
		// no timeout is set.
		return showLoadingDialog(0, message);
	}

	public static LoadingDialog.Builder showLoadingDialog(int backgroundColor) {
		// The literal 0 selects the (int, long) overload as the timeout, not the String one.
		return showLoadingDialog(backgroundColor, 0);
	}

	public static LoadingDialog.Builder showLoadingDialog(int backgroundColor,
			String message) {
		return showLoadingDialog(backgroundColor, message, 0);
	}

	public static LoadingDialog.Builder showLoadingDialog(String message, long timeOut) {
		return showLoadingDialog(0, message, timeOut);
	}

	public static LoadingDialog.Builder showLoadingDialog(int backgroundColor, long timeOut) {
		return showLoadingDialog(backgroundColor, "", timeOut);
	}

	/**
	 * @param backgroundColor
	 * @param message
	 * @param timeOut         超时时间 单位「毫秒」
	 * @Title: showLoadingDialog
	 * @Description: TODO(加载数据)
	 * @return: LoadingDialog.Builder
	 */
	public static LoadingDialog.Builder showLoadingDialog(int backgroundColor, String message, long timeOut) {
		// A zero colour, an empty message and a zero timeout each skip their setter, so the
		// builder's defaults apply. As a result a colour value of 0 can never be set through this
		// method. A timeout of 3000, for instance, reaches setTimeOut unchanged.
		LoadingDialog.Builder mBuilder = new LoadingDialog.Builder(UIUtil.getActivity());
		if (backgroundColor != 0) mBuilder.setBackgroundColor(backgroundColor);
		if (StringUtil.notEmpty(message)) mBuilder.setLoadingMessage(message);
		if (timeOut != 0) mBuilder.setTimeOut(timeOut);
		mBuilder.show();
		return mBuilder;
	}

	public static ShareDialog.Builder showShareDialog(List<JSONObject> mList) {
		// The empty title fails the notEmpty check below, so the builder's own title is kept.
		return showShareDialog("", mList);
	}

	/**
	 * @param title
	 * @param mList
	 * @Title: showShareDialog
	 * @Description: TODO(显示分享弹窗)
	 * @return: ShareDialog.Builder
	 */
	public static ShareDialog.Builder showShareDialog(String title, List<JSONObject> mList) {
		ShareDialog.Builder mBuilder = new ShareDialog.Builder(UIUtil.getActivity());
		if (StringUtil.notEmpty(title)) mBuilder.setTitle(title);
		// The share targets come from the JSON objects in the list, and they are built before
		// show().
		mBuilder.buildShareTo(mList);
		mBuilder.show();
		return mBuilder;
	}

	/**
	 * @param mBuilder
	 * @Title: closeLoadingDialog
	 * @Description: TODO(取消加载数据)
	 * @return: void
	 */
	public static void closeLoadingDialog(LoadingDialog.Builder mBuilder) {
		if (mBuilder != null) {
			mBuilder.dismiss();
		}
	}

	/**
	 * @Title: FormDialogListener
	 * @Description: TODO(表单弹窗按钮回调)
	 */
	public interface FormDialogListener {
		void confirm(View view, FormDialog.Builder mBuilder);

		void cancel(View view, FormDialog.Builder mBuilder);
	}

	public static FormDialog.Builder showFormDialog(View view, FormDialogListener listener) {
		// Unlike the share and confirm dialogs, the form dialog sets its title without a check, so
		// this empty string is passed on to setTitle.
		return showFormDialog("", view, listener);
	}

	/**
	 * @param title
	 * @param view
	 * @Title: showFormDialog
	 * @Description: TODO(自定义表单弹窗)
	 * @return: FormDialog.Builder
	 */
	public static FormDialog.Builder showFormDialog(String title, View view, FormDialogListener listener) {
		FormDialog.Builder mBuilder = new FormDialog.Builder(UIUtil.getActivity());
		mBuilder.setTitle(title);
		mBuilder.setView(view);
		// Both callbacks receive the builder as well as the clicked view, so the listener decides
		// whether to close the form, for example by calling closeFormDialog(mBuilder).
		if (listener != null) {
			mBuilder.setPositiveButtonListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Relies on listener and mBuilder being effectively final, which lets the
					// anonymous class capture them.
					listener.confirm(view, mBuilder);
				}
			});
			mBuilder.setNegativeButtonListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.cancel(view, mBuilder);
				}
			});
		} else {
			// With no listener, both buttons are given a null click listener.
			mBuilder.setNegativeButtonListener(null);
			mBuilder.setPositiveButtonListener(null);
		}
		mBuilder.show();
		return mBuilder;
	}

	public static void closeFormDialog(FormDialog.Builder mBuilder) {
		if (mBuilder != null) {
			mBuilder.dismiss();
		}
	}

	/**
	 * @Title: ConfirmDialogListener
	 * @Description: TODO(确认弹窗按钮回调)
	 */
	public interface ConfirmDialogListener {
		void confirm(View view);

		void cancel(View view);
	}


	public static ConfirmDialog.Builder showConfirmDialog(String message, ConfirmDialogListener listener) {
		// Supplies a fixed default title for callers that only have a message.
		return showConfirmDialog("系统提示", message, listener);
	}

	public static ConfirmDialog.Builder showConfirmDialog(
			String title, String message, ConfirmDialogListener listener) {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(UIUtil.getActivity());
		builder.setMessage(message);
		// An empty title leaves the builder's own title in place.
		if (StringUtil.notEmpty(title)) builder.setTitle(title);
		if (listener != null) {
			builder.setPositiveButtonListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each button press plays the shared SoundPoolUtil sound before the listener
					// runs. With a null listener no sound is played, because these handlers are
					// never installed.
					SoundPoolUtil.getInstance(UIUtil.getContext()).play();
					listener.confirm(view);
				}
			});
			builder.setNegativeButtonListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SoundPoolUtil.getInstance(UIUtil.getContext()).play();
					listener.cancel(view);
				}
			});
		} else {
			builder.setNegativeButtonListener(null);
			builder.setPositiveButtonListener(null);
		}
		builder.show();
		return builder;
	}

	/**
	 * @param activity
	 * @Title: showTopToast
	 * @Description: TODO(顶部遮罩弹窗)
	 * @return: void
	 */
	public static void showTopToast(Activity activity, int requestCode) {
		// The overlay window is created and shown only when PermissionUtil reports true. On false
		// nothing is shown here, and requestCode is handed to PermissionUtil unchanged.
		if (PermissionUtil.requestSystemOverlayPermission(activity, requestCode)) {
			TopToastWindow window = new TopToastWindow(activity);
			window.show();
		}
	}

	/**
	 * @param mBuilder
	 * @Title: closeConfirmDialog
	 * @Description: TODO(取消确认弹窗)
	 * @return: void
	 */
	public static void closeConfirmDialog(ConfirmDialog.Builder mBuilder) {
		if (mBuilder != null) {
			mBuilder.dismiss();
		}
	}

	/**
	 * @param mDialog
	 * @Title: closeDialog
	 * @Description: TODO(关闭弹窗)
	 * @return: void
	 */
	public static void closeDialog(Dialog mDialog) {
		// Unlike the builder close methods, this also checks isShowing, so a dialog that is
		// already hidden is not dismissed again.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
