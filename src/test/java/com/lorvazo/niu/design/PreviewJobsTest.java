package com.lorvazo.niu.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.OpusPreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest extends DesignTestSupport {

    private static final String CANVAS = "{\"background\":\"http://pic.example/bg.png\",\"elements\":[{\"type\":\"text\",\"text\":\"小兔子\"}]}";

    /** The page calls alert(message), as it answers preview(id) with its canvas. */
    private static void alert(Activity activity, String message) {
        WebView page = page(activity);
        shadowOf(page).getWebChromeClient().onJsAlert(page, shadowOf(page).getLastLoadedUrl(), message, new JsResult(result -> { }));
    }

    /** A recorded voice at the backend for the scene, picked in the designer's voice list. */
    private static JSONObject selectVoice(OpusDesignActivity design, long sceneId) throws Exception {
        File file = File.createTempFile("voice", ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x1F, (byte) 0xFC});
        }
        JSONObject voice = AppBridge.voiceUpload(file.getAbsolutePath(), sceneId);
        design.findViewById(R.id.ll_voice).performClick();
        RecyclerView list = design.findViewById(R.id.list_voice_view);
        settle(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataCount() == 1 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, design.findViewById(R.id.ll_bg_audio_menu).getVisibility());
        return voice;
    }

    /** 预览: the page is asked for its canvas and hands it back; the preview screen is asked for. */
    private static ShadowActivity.IntentForResult preview(OpusDesignActivity design) throws Exception {
        titleAction(design);
        assertEquals("javascript:preview(" + design.getIntent().getStringExtra("creationId") + ")", js(design));
        alert(design, "");
        alert(design, CANVAS);
        ShadowActivity.IntentForResult[] preview = new ShadowActivity.IntentForResult[1];
        settle(() -> {
            // (the designer's own start, from the application, is also listed)
            while ((preview[0] = shadowOf(design).getNextStartedActivityForResult()) != null && preview[0].requestCode != 1002) ;
            return preview[0] != null;
        });
        assertEquals(1002, preview[0].requestCode);
        assertEquals(OpusPreviewActivity.class.getName(), preview[0].intent.getComponent().getClassName());
        return preview[0];
    }

    @Test
    public void previewSendsTheCanvasWithTheSelectedVoice() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(31, "小兔子乖乖", true);
        JSONObject voice = selectVoice(design, 31);
        ShadowActivity.IntentForResult preview = preview(design);
        String id = design.getIntent().getStringExtra("creationId");
        assertEquals("小兔子乖乖", preview.intent.getStringExtra("title"));
        assertEquals("URL", preview.intent.getStringExtra("type"));
        assertTrue(preview.intent.getStringExtra("content").endsWith("/page/view/" + id));
        assertEquals(Long.parseLong(id), preview.intent.getLongExtra("creationId", 0));
        assertEquals(JsonUtil.getString(voice, "voiceUrl"), preview.intent.getStringExtra("voiceUrl"));
        assertNull(shadowOf(design).getNextStartedActivityForResult());
    }

    @Test
    public void previewPlaysTheVoiceAndItsIconLeadsBackToTheVoiceList() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        JSONObject voice = selectVoice(design, 0);
        ShadowActivity.IntentForResult request = preview(design);
        designer.pause().stop();
        ActivityController<OpusPreviewActivity> preview = Robolectric.buildActivity(OpusPreviewActivity.class, request.intent).setup();
        pageLoaded(preview.get());
        played(JsonUtil.getString(voice, "voiceUrl"));
        assertEquals(View.VISIBLE, preview.get().findViewById(R.id.plug_media_layout).getVisibility());

        assertEquals(View.GONE, design.findViewById(R.id.scroll_design_voice).getVisibility());
        preview.get().findViewById(R.id.img_voice).performClick();
        preview.get().onBackPressed();
        assertTrue(preview.get().isFinishing());
        finishOver(preview, request.intent);
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_voice).getVisibility());
    }

    @Test
    public void savedWorkIsNamedSharedAndBackGoesToMyWorks() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        ShadowActivity.IntentForResult request = preview(design);
        designer.pause().stop();
        OpusPreviewActivity preview = Robolectric.buildActivity(OpusPreviewActivity.class, request.intent).setup().get();
        pageLoaded(preview);

        titleAction(preview);
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入作品名称!", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());
        ((EditText) save.findViewById(R.id.plug_clear_edit)).setText("小兔子的家");
        save.findViewById(R.id.tv_confirm).performClick();
        settle(() -> !save.isShowing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.img_title_right).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.img_voice).getVisibility());
        assertTrue(AppBridge.getMyCreationList(1, "").toString().contains("小兔子的家"));

        // share: the sheet's first platform goes to the backend's share, then to the share SDK (asking for storage)
        Thread.sleep(1000);
        preview.findViewById(R.id.ll_title_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup platforms = sheet.findViewById(R.id.plug_flow_layout);
        assertEquals(3, platforms.getChildCount());
        platforms.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        settle(() -> shadowOf(preview).getLastRequestedPermission() != null);
        assertEquals(200, shadowOf(preview).getLastRequestedPermission().requestCode);

        preview.onBackPressed();
        android.content.Intent main = started(MainActivity.class);
        assertEquals(1, main.getIntExtra("fragmentIndex", 0));
        assertTrue(main.getBooleanExtra("opusMeFlag", false));
    }
}
