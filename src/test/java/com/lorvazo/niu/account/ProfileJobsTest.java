/*
 * Robolectric tests for the profile screen, which is opened from the Me tab of the main activity.
 * One test edits nickname, sex, birth date and area through dialogs, then checks that a freshly
 * built screen shows the saved values. The other two change the avatar, either from an album photo
 * passed through the image picker or from a preset chosen in a dialog. profile opens the screen
 * only after the main activity's avatar carries a tag and the nickname label has loaded. pick
 * drives a LoopView wheel to a given row. Results are checked on screen and in AppBridge's basic
 * info.
 */
package com.lorvazo.niu.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.plug.LoopView;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.imagepicker.ui.ImageGridActivity;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.BasicInfoActivity;
import com.lorvazo.niu.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AccountTestSupport {

    /**
     * The Me tab's avatar gets a tage_id tag once basic info has arrived, so the profile row is
     * tapped only after that. The screen is returned once its nickname label starts with "宝贝".
     */
    private static BasicInfoActivity profile(MainActivity main) {
        waitUntil(() -> main.findViewById(R.id.img_user_avatar).getTag(R.id.tage_id) != null);
        click(main, R.id.ll_basic_info);
        BasicInfoActivity activity = open(BasicInfoActivity.class);
        waitUntil(() -> text(activity, R.id.tv_nick_name).startsWith("宝贝"));
        return activity;
    }

    /**
     * Moves the wheel to the row and then calls performSelect, so the dialog acts on that row as
     * the chosen value.
     */
    private static void pick(Dialog dialog, int wheel, int row) {
        LoopView view = dialog.findViewById(wheel);
        view.setSelected(row);
        view.performSelect();
    }

    @Test
    public void nicknameSexBirthDateAndAreaAreSavedAndShownAfterReload() {
        login();
        BasicInfoActivity activity = profile(meTab());
        // Before any edit the sex label reads 保密.
        assertEquals("保密", text(activity, R.id.tv_sex));

        click(activity, R.id.ll_nick_name);
        Dialog dialog = dialog(R.id.plug_clear_nick_name);
        ((EditText) dialog.findViewById(R.id.plug_clear_nick_name)).setText("");
        // An empty nickname is refused with a toast. The same dialog then takes the real name and
        // closes on confirm.
        dialog.findViewById(R.id.img_confirm).performClick();
        assertEquals("请输入昵称", toast());
        ((EditText) dialog.findViewById(R.id.plug_clear_nick_name)).setText("小红");
        dialog.findViewById(R.id.img_confirm).performClick();
        waitUntil(() -> text(activity, R.id.tv_nick_name).equals("小红"));

        click(activity, R.id.ll_user_sex);
        dialog = dialog(R.id.loop_view);
        // Row 2 of the sex wheel is the one the screen then shows as 女.
        pick(dialog, R.id.loop_view, 2);
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> text(activity, R.id.tv_sex).equals("女"));

        click(activity, R.id.ll_birth_day);
        dialog = dialog(R.id.year_pv);
        // Month row 5 and day row 0 give 06 and 01, since rows count from zero. Year row 66 is the
        // one that yields 2015.
        pick(dialog, R.id.year_pv, 66);
        pick(dialog, R.id.month_pv, 5);
        pick(dialog, R.id.day_pv, 0);
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> text(activity, R.id.tv_birth_day).equals("2015-06-01"));

        click(activity, R.id.ll_area);
        Dialog area = dialog(R.id.plug_city);
        LoopView cities = area.findViewById(R.id.plug_city);
        // The city wheel has no selection until its data arrives, so the test waits before and
        // after changing province, then picks a city.
        waitUntil(() -> cities.getSelected() != null);
        pick(area, R.id.plug_province, 1);
        waitUntil(() -> cities.getSelected() != null);
        pick(area, R.id.plug_city, 1);
        // The chosen entries are read before submit, so the expected label can be built from their
        // areaName fields joined by one space.
        JSONObject province = ((LoopView) area.findViewById(R.id.plug_province)).getSelected();
        JSONObject city = cities.getSelected();
        area.findViewById(R.id.tv_submit).performClick();
        String place = JsonUtil.getString(province, "areaName") + " " + JsonUtil.getString(city, "areaName");
        waitUntil(() -> text(activity, R.id.tv_area).equals(place));

        // A second activity built from the same intent must show every edit, so the values are
        // read back rather than left over in the first screen's views.
        BasicInfoActivity reloaded = Robolectric.buildActivity(BasicInfoActivity.class, activity.getIntent()).setup().get();
        waitUntil(() -> text(reloaded, R.id.tv_nick_name).equals("小红"));
        assertEquals("女", text(reloaded, R.id.tv_sex));
        assertEquals("2015-06-01", text(reloaded, R.id.tv_birth_day));
        assertEquals(place, text(reloaded, R.id.tv_area));
    }

    @Test
    public void avatarFromAlbumThroughPickerAndLubanIsUploaded() throws IOException {
        // A 300 by 400 blue image is the album's only photo, which the picker grid below expects
        // as its single child.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM_0001.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        putInAlbum(photo, bitmap);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login();
        // The earlier photo URL lets the upload be detected as a change of the userPhoto field.
        String before = JsonUtil.getString(AppBridge.getBasicInfo(), "userPhoto");
        MainActivity main = meTab();
        BasicInfoActivity activity = profile(main);

        click(activity, R.id.img_user_avatar);
        dialog().findViewById(R.id.btn_album).performClick();
        // Robolectric records the started intent without launching it, so the picker is built by
        // hand from that intent.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, album).setup().get();
        waitUntil(() -> ((RecyclerView) picker.findViewById(R.id.rv_picker_images)).getChildCount() == 1);
        ((RecyclerView) picker.findViewById(R.id.rv_picker_images)).getChildAt(0).performClick();
        picker.findViewById(R.id.tv_picker_ok).performClick();
        // The picker must finish with result code 1004, and that code and its data are handed back
        // to the profile screen as the activity result.
        assertEquals(1004, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(album, 1004, shadowOf(picker).getResultIntent());

        // Success means userPhoto changes to an http URL and the Me tab's avatar tag then takes
        // that same URL.
        waitUntil(() -> !JsonUtil.getString(AppBridge.getBasicInfo(), "userPhoto").equals(before));
        String after = JsonUtil.getString(AppBridge.getBasicInfo(), "userPhoto");
        assertTrue(after.startsWith("http"));
        waitUntil(() -> after.equals(main.findViewById(R.id.img_user_avatar).getTag(R.id.tage_id)));
    }

    @Test
    public void presetAvatarIsUploadedAndShown() {
        login();
        MainActivity main = meTab();
        BasicInfoActivity activity = profile(main);
        click(activity, R.id.img_user_avatar);
        dialog().findViewById(R.id.btn_option).performClick();
        // The preset panel appears after the option tap, so the latest dialog is looked up again
        // until it holds the flow layout.
        waitUntil(() -> dialog().findViewById(R.id.plug_flow_layout) != null);
        ViewGroup presets = dialog().findViewById(R.id.plug_flow_layout);
        assertEquals(6, presets.getChildCount());
        // once the pictures are in, every preset is a whole cell on screen, four to a row
        waitUntil(() -> {
            // Each cell's first child is its ImageView. Sizes are read only once all six have
            // drawables and no layout pass is pending.
            for (int i = 0; i < 6; i++) if (((ImageView) ((ViewGroup) presets.getChildAt(i)).getChildAt(0)).getDrawable() == null) return false;
            return !presets.isLayoutRequested();
        });
        for (int i = 0; i < 6; i++) {
            View cell = presets.getChildAt(i);
            Rect seen = new Rect();
            assertTrue(cell.getGlobalVisibleRect(seen));
            // Comparing width-by-height strings puts both sizes in the failure message when a cell
            // is clipped.
            assertEquals(cell.getWidth() + "x" + cell.getHeight(), seen.width() + "x" + seen.height());
            // Cell 4 must share cell 0's left edge and cell 5 cell 1's, which holds only with four
            // cells per row.
            assertEquals(presets.getChildAt(i % 4).getLeft(), cell.getLeft());
        }
        tapLaidOut(((ViewGroup) presets.getChildAt(3)).getChildAt(0));
        // Tapping cell 3 must choose the fourth dataList entry of getMaterialList(0, 10, 0,
        // false). Its materialImage is the URL expected on the profile avatar's tage_code tag, in
        // userPhoto, and on the Me tab.
        JSONObject preset = JsonUtil.toList(JsonUtil.getJsonArray(AppBridge.getMaterialList(0, 10, 0, false), "dataList")).get(3);
        String url = JsonUtil.getString(preset, "materialImage");
        waitUntil(() -> url.equals(activity.findViewById(R.id.img_user_avatar).getTag(R.id.tage_code)));
        assertEquals(url, JsonUtil.getString(AppBridge.getBasicInfo(), "userPhoto"));
        waitUntil(() -> url.equals(main.findViewById(R.id.img_user_avatar).getTag(R.id.tage_id)));
    }
}
