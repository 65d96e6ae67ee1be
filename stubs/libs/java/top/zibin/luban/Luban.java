// Stand-in for the unserved Luban image compression library (top.zibin): a small compressor written from LubanUtil, its only caller.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one image file on a worker thread: the image is scaled down by powers of two until its
 * long side is at most MAX_SIDE, turned upright from its EXIF orientation and written into the target
 * folder (PNG stays PNG, anything else becomes a JPEG). Files not over ignoreBy KB, or refused by the
 * filter, are handed back as they are. The listener hears onStart, then onSuccess or onError, all on
 * the main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 1920;
    private static final int JPEG_QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private File mSource;
        private int mIgnoreBy;
        private String mTargetDir;
        private CompressionPredicate mPredicate;
        private OnCompressListener mListener;

        Builder(Context context) {
            mTargetDir = context.getCacheDir().getAbsolutePath();
        }

        public Builder load(File file) {
            mSource = file;
            return this;
        }

        /**
         * Size in KB up to which a file is handed back uncompressed.
         */
        public Builder ignoreBy(int size) {
            mIgnoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStart();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onError(e);
                            }
                        });
                    }
                }
            }, "luban").start();
        }

        private File compress() throws IOException {
            String path = mSource.getAbsolutePath();
            if (mPredicate != null && !mPredicate.apply(path)) {
                return mSource;
            }
            if (mSource.length() <= mIgnoreBy * 1024L) {
                return mSource;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            String mimeType = options.outMimeType;
            boolean png = "image/png".equals(mimeType);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + path);
            }
            if ("image/jpeg".equals(mimeType)) {
                bitmap = rotate(bitmap, path);
            }

            File dir = new File(mTargetDir);
            dir.mkdirs();
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
            OutputStream out = new FileOutputStream(target);
            boolean written;
            try {
                written = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            if (!written) {
                target.delete();
                throw new IOException("cannot encode: " + path);
            }
            return target;
        }

        /**
         * Re-encoding drops the EXIF data, so a JPEG's recorded orientation is applied to the pixels.
         */
        private Bitmap rotate(Bitmap bitmap, String path) throws IOException {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        }
    }
}
