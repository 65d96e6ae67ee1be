/*
 * Shows a bottom sheet for picking photos, with album, camera, an extra option and cancel buttons.
 * Each button first dismisses the sheet and then acts. The album button starts ImageGridActivity
 * with the images already chosen. The camera button starts it in take mode, with a path from a
 * shared ImagePicker, but only when external storage is mounted. Results return through the
 * calling Activity's onActivityResult under ConstantUtil's request codes. The ImagePicker is
 * configured once on first use and is then shared by every Builder.
 */
package com.lorvazo.core.plug.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.lorvazo.core.plug.DrawableText;
import com.lorvazo.core.tool.GlideImageLoader;
import com.lorvazo.core.util.ConstantUtil;
import com.lorvazo.core.util.LanguageUtil;
import com.lorvazo.core.util.PhoneUtil;
import com.lorvazo.core.util.ToastUtil;
import com.lorvazo.core.util.UIUtil;
import com.lorvazo.imagepicker.ImagePicker;
import com.lorvazo.imagepicker.bean.ImageItem;
import com.lorvazo.imagepicker.ui.ImageGridActivity;
import com.lorvazo.imagepicker.view.CropImageView;
import com.lorvazo.niu.R;

import java.util.ArrayList;

public class PhotoDialog extends Dialog {
    private DrawableText mAlbumButton;
    private DrawableText mCameraButton;
    private DrawableText mCancelButton;
    private DrawableText mOptionButton;

    public PhotoDialog(Context context) {
        super(context);
    }

    public PhotoDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo);
        mAlbumButton = (DrawableText) findViewById(R.id.btn_album);
        mCameraButton = (DrawableText) findViewById(R.id.btn_camera);
        mOptionButton = (DrawableText) findViewById(R.id.btn_option);
        mCancelButton = (DrawableText) findViewById(R.id.btn_cancel);

        // Only these three buttons get localized text here; the option button keeps whatever its
        // layout defines.
        mAlbumButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_select_album)));
        mCameraButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_take_photo)));
        mCancelButton.setText(LanguageUtil.map(UIUtil.getString(R.string.label_cancle)));
    }

    public static class Builder {
        private PhotoDialog mDialog;
        private ArrayList<ImageItem> mImageItems = new ArrayList<>();
        /**
         * Static, so the picker configuration made by initImagePicker carries across all dialogs
         * and Builders.
         */
        private static ImagePicker mImagePicker;
        private OptionSelectListener mOptionListener;

        /**
         * The activity is captured by the click listeners as the host that receives activity
         * results.
         */
        public Builder(final Activity mActivity) {
            mDialog = new PhotoDialog(mActivity, R.style.BaseDialogStyle);
            mDialog.setCancelable(true);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomAnimStyle);
            // The sheet spans the full width at the bottom and is only as tall as its buttons,
            // with BottomAnimStyle transitions.
            dialogWindow.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);


            mDialog.mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            mDialog.mAlbumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The list is read at click time, so a later setImageItems call is seen here.
                    openAlbum(mActivity, getImageItems());
                }
            });

            mDialog.mCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openCarema(mActivity);
                }
            });

            mDialog.mOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // With no listener set, this button only closes the sheet.
                    if (mOptionListener != null) {
                        mOptionListener.optionSelect();
                    }
                }
            });
        }

        public void setOptionListener(OptionSelectListener optionListener) {
            mOptionListener = optionListener;
        }

        /**
         * Static so callers can open the album without building a dialog. A null selection is
         * replaced with an empty list, so the intent always carries an "IMAGES" list.
         */
        public static void openAlbum(Activity activity, ArrayList<ImageItem> selectedImages) {
            ArrayList<ImageItem> images = (selectedImages == null) ? new ArrayList<ImageItem>() : selectedImages;
            Intent intent = new Intent(activity, ImageGridActivity.class);
            intent.putExtra("IMAGES", images);
            activity.startActivityForResult(intent, ConstantUtil.REQUEST_CODE_SELECT_IMAGE);
        }

        public static void openCarema(Activity activity) {
            //判断是否有存储卡，因为没有存储卡无法拍照
            String storageState = Environment.getExternalStorageState();
            // Any state other than MEDIA_MOUNTED, including a read-only mount, ends at the toast
            // without starting the camera.
            if (storageState != null && storageState.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(activity, ImageGridActivity.class);
                intent.putExtra("TAKE", true);    // 是否是直接打开相机
                // The picker is created and configured at this point if no earlier call has done
                // so.
                intent.putExtra("TAKE_PATH", initImagePicker().getTakeImagePath());
                activity.startActivityForResult(intent, ConstantUtil.REQUEST_CODE_TAKE_PHOTO);
            } else {
                ToastUtil.showShort("未找到存储卡，无法拍照");
            }
        }

        private ArrayList<ImageItem> getImageItems() {
            return mImageItems;
        }

        public Builder setImageItems(ArrayList<ImageItem> imageItems) {
            // Stores the caller's list itself rather than a copy. Null is allowed because
            // openAlbum falls back to an empty list.
            mImageItems = imageItems;
            return this;
        }

        public PhotoDialog show() {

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

        public Builder setCancelable(Boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public static ImagePicker initImagePicker() {
            // Only the first call configures the picker. Later calls return it unchanged, even if
            // the screen width has changed since.
            if (mImagePicker == null) {
                mImagePicker = ImagePicker.getInstance();
                mImagePicker.setMultiMode(true);
                mImagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                mImagePicker.setShowCamera(false);  //不显示拍照按钮
                mImagePicker.setCrop(false);        //不裁剪
                mImagePicker.setSaveRectangle(true);
                mImagePicker.setSelectLimit(3);    //选中数量限制
                mImagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状

                // The width is 0.75 of the screen, truncated: 1080 px gives 810. Copying the width
                // to the height makes the frame square.
                mImagePicker.setFocusWidth((int) (PhoneUtil.getScreenWidth() * 0.75));   //裁剪框的宽度。单位像素
                mImagePicker.setFocusHeight(mImagePicker.getFocusWidth());  //裁剪框的高度。单位像素
                mImagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
                mImagePicker.setOutPutY(1000);//保存文件的高度。单位像素

            }
            return mImagePicker;
        }
    }

    public interface OptionSelectListener {
        void optionSelect();
    }
}
