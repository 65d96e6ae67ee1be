/*
 * Puts one 40 x 60 red image in the album and grants read permission. It then sets up the
 * ImagePicker from PhotoDialog for a single cropped pick with a 1:1.5 frame and opens the album
 * from a host activity. The intent that call starts is used to launch ImageGridActivity, where the
 * only image is picked and confirmed. The test then reads the finished activity's result: its
 * code, one ImageItem, and the cropped file's size.
 */
package com.lorvazo.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.plug.dialog.PhotoDialog;
import com.lorvazo.imagepicker.ImagePicker;
import com.lorvazo.imagepicker.bean.ImageItem;
import com.lorvazo.niu.AppTestSupport;
import com.lorvazo.niu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {
    /**
     * Gives each run a fresh file that is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void albumReturnsThePickedCroppedImage() throws Exception {
        File image = folder.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        AppTestSupport.putInAlbum(image, bitmap);
        // Granted before the grid activity starts, so it can read the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Configured as OpusDesignActivity does for a background (crop 1:1.5), opened from PhotoDialog.
        ImagePicker imagePicker = PhotoDialog.Builder.initImagePicker();
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
        // A height of 1.5 times the width gives the 2:3 crop frame.
        imagePicker.setFocusHeight((int) (imagePicker.getFocusWidth() * 1.5));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoDialog.Builder.openAlbum(host, null);
        // The started intent is captured from the host's shadow and launched by hand on the next
        // line.
        Intent intent = shadowOf(host).getNextStartedActivity();

        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        // Idling lets work posted to the main looper finish before the grid's children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rv_picker_images);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_picker_ok).performClick();
        // Puts the frame back to square after the pick; the assertions below read only the result
        // already returned.
        imagePicker.setFocusHeight(imagePicker.getFocusWidth());

        assertTrue(activity.isFinishing());
        assertEquals(1004, shadowOf(activity).getResultCode());
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(1, items.size());
        // The cropped file fits the 1000 x 1000 output at the frame's 2:3 ratio.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(items.get(0).path, options);
        // The height, the frame's longer side, fills the 1000 px output.
        assertEquals(1000, options.outHeight);
        // 1000 / 1.5 = 666.7, so the width is compared with a tolerance of 1 to allow rounding
        // either way.
        assertEquals(667, options.outWidth, 1);
    }
}
