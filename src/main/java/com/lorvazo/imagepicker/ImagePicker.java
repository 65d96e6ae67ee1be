/*
 * Keeps one shared set of picker settings that callers fill in before opening the picker and that
 * ImageGridActivity reads while picking and cropping. The instance is made on first use and then
 * reused, so every value stays until it is set again. getTakeImagePath makes and remembers a new
 * timestamped camera file path. removeTakePic later deletes that remembered file, but only when
 * cropping is on, and then forgets it, so it has to follow the path call it belongs to.
 */
package com.lorvazo.imagepicker;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lorvazo.imagepicker.loader.ImageLoader;
import com.lorvazo.imagepicker.view.CropImageView;

import java.io.File;

/**
 * 图片选择器的设置（单例），由ImageGridActivity读取
 */
public class ImagePicker {
    /**
     * Made by getInstance on its first call and never replaced afterwards.
     */
    private static ImagePicker mInstance;

    /**
     * Callers set every value (PhotoDialog.Builder.initImagePicker). The grid offers one picture
     * at a time, so multiMode, showCamera, selectLimit and saveRectangle are only kept.
     */
    private boolean multiMode;
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    private int selectLimit;
    /**
     * Largest width of the cropped output; it goes with outPutY to CropImageView.getCropBitmap.
     */
    private int outPutX;
    private int outPutY;
    /**
     * Size, in view pixels, of the crop frame that CropImageView centres and draws.
     */
    private int focusWidth;
    private int focusHeight;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * Must be set before the grid binds any cell, since the adapter calls it without a null check.
     */
    private ImageLoader imageLoader;
    /**
     * The file the camera writes to, kept so removeTakePic can delete it once a cropped copy
     * has been handed back.
     */
    private File takeImageFile;

    public static ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /**
     * 新的拍照文件路径（DCIM/camera下，按时间命名）
     */
    public String getTakeImagePath() {
        // mkdirs returns false when the folder already exists; the result is not needed, as the
        // file is only named here, not created.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/camera");
        dir.mkdirs();
        // Each call replaces the remembered file, so removeTakePic only acts on the latest path
        // handed out.
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        return takeImageFile.getAbsolutePath();
    }

    /**
     * 删除拍照原图：裁剪时返回的是裁剪后的文件，原图不再需要；不裁剪时原图就是结果，由调用者处理
     */
    public void removeTakePic(Activity activity) {
        // Scanning the deleted path lets the media store drop its entry for the removed photo.
        if (crop && takeImageFile != null && takeImageFile.exists()) {
            takeImageFile.delete();
            MediaScannerConnection.scanFile(activity, new String[]{takeImageFile.getAbsolutePath()}, null, null);
        }
        // Cleared in every case, so a second call does nothing until getTakeImagePath runs again.
        takeImageFile = null;
    }
}
