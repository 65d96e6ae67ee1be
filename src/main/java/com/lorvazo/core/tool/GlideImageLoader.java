/*
 * Image picker loader that uses Glide to show local files by path. The thumbnail path adds
 * placeholder, error and disk cache options, while the preview path loads the file plainly. The
 * width and height arguments are not used by either method.
 */
package com.lorvazo.core.tool;

import android.app.Activity;
import android.widget.ImageView;

import com.lorvazo.imagepicker.loader.ImageLoader;
import com.lorvazo.niu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {

        // The same default image covers both the loading state and failure, and
        // DiskCacheStrategy.ALL keeps both the source and transformed results on disk.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_place_holder)
                .placeholder(R.mipmap.default_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(new File(path))
                .apply(options)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // The preview applies no placeholder, error or cache options, so Glide's defaults govern
        // it.
        Glide.with(activity)
                .load(new File(path))
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
