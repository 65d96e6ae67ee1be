/*
 * Checks that each place offering a share hands the right data to the share action: work detail, a
 * showcase cell, the me tab, the preview after saving, and a locked scene. Under ShadowShareAction
 * each shared ShareAction is recorded instead of sent, and shareTo checks the last one against a
 * platform index and three id strings. Only the slot that fits the source is filled: a work id
 * third, a scene id fourth, and in TvJobsTest a news id second. Tests that need a user call login
 * first, and the preview and plate tests clear static guide flags before building their screens.
 */
package com.lorvazo.niu.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusDetailActivity;
import com.lorvazo.niu.activity.OpusPreviewActivity;
import com.lorvazo.niu.activity.OpusSceneActivity;
import com.lorvazo.niu.fragment.FragmentOpusScene2;
import com.lorvazo.niu.fragment.FragmentOpusSceneChild;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J1 from each place that offers it (the news article's share is in TvJobsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowShareAction.class)
public class ShareJobsTest extends WorksTestSupport {

    @Test
    public void workDetailSharesTheWork() {
        login();
        String work = newWork("boat");
        OpusDetailActivity detail = Robolectric.buildActivity(OpusDetailActivity.class,
                new Intent().putExtra("creationId", work)).setup().get();
        // The share button is tapped only once the work's name has rendered, so the screen holds
        // the loaded work.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_opus_name).equals("boat"));
        tapLaidOut(detail.findViewById(R.id.img_foward));
        shareTo(detail, 1, "", work, "");
    }

    @Test
    public void showcaseCellSharesItsWork() {
        login();
        // Two works are made so the newest is known; the assert confirms row 0 holds it before its
        // share button is tapped.
        newWork("older");
        String work = newWork("newest");
        // fragmentIndex picks the main screen's tab: 1 here, 4 in the me test, 3 in TvJobsTest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragmentIndex", 1)).setup().get();
        RecyclerView list = list(main, 2);
        assertEquals(work, JsonUtil.getString((JSONObject) adapter(list).getData(0), "id"));
        row(list, 0).findViewById(R.id.ll_foward).performClick();
        shareTo(main, 0, "", work, "");
    }

    @Test
    public void meSharesTheApp() {
        // No login: sharing the app expects no id at all.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragmentIndex", 4)).setup().get();
        tap(main.findViewById(R.id.ll_share));
        shareTo(main, 2, "", "", "");
    }

    @Test
    public void savedWorkSharesFromThePreview() {
        // Both guide flags are static and are cleared before the preview is built.
        OpusPreviewActivity.GUIDE_SAVE_FLAG = false;
        OpusPreviewActivity.GUIDE_SHARE_FLAG = false;
        login();
        // A work with an empty view is created through the bridge, and its viewUrl becomes the
        // preview's content.
        long id = JsonUtil.getLong(AppBridge.creation(0, 0), "id");
        JSONObject view = AppBridge.creationView(id, "{\"background\":\"\",\"elements\":[]}", "", 0);
        Intent intent = new Intent().putExtra("creationId", id).putExtra("type", "URL")
                .putExtra("content", JsonUtil.getString(view, "viewUrl"));
        OpusPreviewActivity preview = Robolectric.buildActivity(OpusPreviewActivity.class, intent).setup().get();
        // On the unsaved work the title-bar button opens the save dialog; after the work is named
        // and confirmed, the same button shares.
        preview.findViewById(R.id.ll_title_right).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.plug_clear_edit)).setText("moon");
        save.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !save.isShowing());
        // A second of idle time separates the next tap from the dialog's confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(preview.findViewById(R.id.ll_title_right));
        shareTo(preview, 0, "", String.valueOf(id), "");
    }

    /** Storage was granted on an earlier share: the plate screen does not hand a permission result to its pages. */
    @Test
    public void lockedSceneSharesToUnlock() {
        OpusSceneActivity.GUIDE_FLAG = false;
        login();
        // Storage is granted up front, so the share goes ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpusSceneActivity plate = Robolectric.buildActivity(OpusSceneActivity.class,
                new Intent().putExtra("plateId", "2").putExtra("plateName", "绘本乐园").putExtra("classificationParentId", 7L)).setup().get();
        // One-element arrays let the lambdas assign results; each poll advances 100ms, then keeps
        // a FragmentOpusScene2 whose tab layout has two tabs.
        FragmentOpusScene2[] songs = new FragmentOpusScene2[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : plate.getSupportFragmentManager().getFragments()) {
                songs[0] = f instanceof FragmentOpusScene2 && f.getView() != null
                        && ((TabLayout) f.getView().findViewById(R.id.tab_layout)).getTabCount() == 2 ? (FragmentOpusScene2) f : songs[0];
            }
            return songs[0] != null;
        });
        ((TabLayout) songs[0].getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView[] nature = new RecyclerView[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : songs[0].getChildFragmentManager().getFragments()) {
                RecyclerView list = f instanceof FragmentOpusSceneChild ? ((FragmentOpusSceneChild) f).getRecyclerView() : null;
                // The wanted list holds exactly two items, and item 1 has id 34, the scene that is
                // then tapped and expected in shareTo.
                boolean locked = list != null && adapter(list).getDataCount() == 2
                        && JsonUtil.getString((JSONObject) adapter(list).getData(1), "id").equals("34");
                nature[0] = locked ? list : nature[0];
            }
            return nature[0] != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(nature[0], 1).performClick();
        shareTo(plate, 2, "", "", "34");
    }
}
