/*
 * Declares the image-loading contract: draw an image path into an ImageView at a given width and
 * height, as thumbnail or preview, or clear the memory cache.
 */
package com.lorvazo.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
