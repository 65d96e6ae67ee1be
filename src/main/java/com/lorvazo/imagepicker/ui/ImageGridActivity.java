/*
 * Lets the user choose one image, either from a grid of the device's media-store pictures or
 * straight from the camera, and hands it back to the caller. onCreate lays out the grid, then
 * either starts the camera or loads the pictures. Each of those first asks for its permission and
 * runs again from onRequestPermissionsResult once it is granted, while a refusal closes the
 * screen. A chosen picture goes through pick: without cropping it is returned as it is, otherwise
 * it is decoded into the crop view, and the OK button crops, saves and returns it. The shared
 * ImagePicker settings decide cropping, frame size and output size.
 */
package com.lorvazo.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.util.PermissionUtil;
import com.lorvazo.imagepicker.ImagePicker;
import com.lorvazo.imagepicker.bean.ImageItem;
import com.lorvazo.imagepicker.util.ProviderUtil;
import com.lorvazo.imagepicker.view.CropImageView;
import com.lorvazo.imagepicker.view.GridSpacingItemDecoration;
import com.lorvazo.niu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 相册网格（媒体库中的图片）；"TAKE"为true时直接拍照到"TAKE_PATH"。
 * 选中的一张（需要时先裁剪）以结果码1004、"extra_result_items"（ArrayList&lt;ImageItem&gt;）返回。
 */
public class ImageGridActivity extends Activity {
    /**
     * The only request code that onActivityResult acts on.
     */
    private static final int REQUEST_CAMERA = 1001;
    /**
     * A custom result code rather than RESULT_OK, so callers must compare against 1004.
     */
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int COLUMNS = 4;

    private ImagePicker mImagePicker;
    private boolean mTake;
    /**
     * Where the camera writes its photo, and also the path handed back when there is no cropping;
     * takePicture needs it non-null, because new File(null) throws.
     */
    private String mTakePath;
    private ArrayList<ImageItem> mImages = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private View mGridLayout;
    private View mCropLayout;
    private CropImageView mCropView;
    /**
     * Side length in pixels of each square grid cell, worked out once in onCreate.
     */
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_grid);
        mImagePicker = ImagePicker.getInstance();
        mTake = getIntent().getBooleanExtra("TAKE", false);
        mTakePath = getIntent().getStringExtra("TAKE_PATH");

        mGridLayout = findViewById(R.id.ll_picker_grid);
        mCropLayout = findViewById(R.id.ll_picker_crop);
        mCropView = findViewById(R.id.civ_picker_crop);
        findViewById(R.id.tv_picker_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking a picture has no grid to go back to.
                if (mTake) {
                    finish();
                } else {
                    // From the grid, cancel drops the picture being cropped and shows the grid
                    // again.
                    mCropLayout.setVisibility(View.GONE);
                    mGridLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.tv_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });

        // Gives 2 dp of spacing in pixels; the cells share the screen width minus three gaps. For
        // example, density 3 and a 1080 px wide screen give spacing 6 and (1080 - 18) / 4 = 265 px
        // per cell.
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        mCellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        RecyclerView recyclerView = findViewById(R.id.rv_picker_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(COLUMNS, spacing, false));
        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);

        // Camera mode hides the grid, so only the camera and then the crop layout are ever seen.
        if (mTake) {
            mGridLayout.setVisibility(View.GONE);
            takePicture();
        } else {
            loadImages();
        }
    }

    private void takePicture() {
        // Without the permission the request is shown and onRequestPermissionsResult comes back.
        if (!PermissionUtil.requestCameraPermissions(this)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes to the file through a FileProvider URI, and the grant flags below
        // let it read and write that URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), new File(mTakePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void loadImages() {
        if (!PermissionUtil.requestReadSDCardPermissions(this)) {
            return;
        }
        // Cleared first, so a repeated load replaces the list instead of adding to it.
        mImages.clear();
        // Only the file-path column is read, with the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is gone, are skipped, so every cell points at
                // an existing file.
                if (path != null && new File(path).isFile()) {
                    ImageItem item = new ImageItem();
                    item.path = path;
                    mImages.add(item);
                }
            }
            // A null cursor leaves the list empty; the adapter is refreshed either way.
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code lands here: a refusal closes the screen, and a grant retries whichever
        // step asked for the permission.
        if (!PermissionUtil.handleGrantPermissions(permissions, grantResults)) {
            finish();
        } else if (mTake) {
            takePicture();
        } else {
            loadImages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // On success the photo sits at mTakePath and goes through the same pick step as a grid
        // cell; a cancelled camera in camera mode closes the screen.
        if (resultCode == RESULT_OK) {
            ImageItem item = new ImageItem();
            item.path = mTakePath;
            pick(item);
        } else if (mTake) {
            finish();
        }
    }

    private void pick(ImageItem item) {
        // Without cropping, the original file's path is returned unchanged.
        if (!mImagePicker.isCrop()) {
            returnItem(item);
            return;
        }
        Bitmap bitmap = decode(item.path);
        // An unreadable file leaves the screen as it was.
        if (bitmap == null) {
            return;
        }
        // The frame is set before the bitmap. Both calls reset the matrix, and the second one,
        // with the bitmap present, centres the picture so it covers the frame.
        mCropView.setFocus(mImagePicker.getFocusWidth(), mImagePicker.getFocusHeight(), mImagePicker.getStyle());
        mCropView.setImageBitmap(bitmap);
        mGridLayout.setVisibility(View.GONE);
        mCropLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The cropped picture is saved as a new JPEG in the cache; the source file is left as it is.
     */
    private void crop() {
        // The crop view's image is rendered at no more than outPutX by outPutY pixels.
        Bitmap bitmap = mCropView.getCropBitmap(mImagePicker.getOutPutX(), mImagePicker.getOutPutY());
        File dir = new File(getCacheDir(), "crop");
        dir.mkdirs();
        // A millisecond timestamp names the file, so each crop gets its own file in the cache.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream, and the JPEG is written at quality 90 out of 100.
        // A write error is logged and the crop screen stays open with nothing returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        returnItem(item);
    }

    private void returnItem(ImageItem item) {
        // The result is always a one-element list under extra_result_items, sent with code 1004
        // before the screen closes.
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_CODE_ITEMS, data);
        finish();
    }

    /**
     * Decodes at most about 2048 px on the long side, turned upright by its EXIF orientation.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the longer side divided by it is at most 2048. For
        // example, 4000x3000 fails at 1 (4000), passes at 2, and decodes as 2000x1500. An
        // unreadable file leaves outWidth and outHeight at -1, so the loop stops at 1 and the full
        // decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            // Only the three plain rotations are handled; a mirrored or missing orientation leaves
            // degrees at 0, as does an EXIF read error below.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Rotation makes a new, filtered bitmap; a 90 or 270 degree turn swaps its width and
            // height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are built in code: the grid column sets the width and mCellSize the height, so
            // each cell is square with the picture centre-cropped.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ImageItem item = mImages.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // The loader is asked for mCellSize-square thumbnails. The listener is set on every
            // bind, so a recycled cell picks the item now shown in it.
            mImagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, mCellSize, mCellSize);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }
}
