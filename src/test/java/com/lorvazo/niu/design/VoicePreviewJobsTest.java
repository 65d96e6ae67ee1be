/*
 * Robolectric tests that drive the designer's voice panel, voice list, preview and save flow the
 * way a user taps through them, using the helpers of DesignTestSupport and the backend through
 * AppBridge. Each test logs in, opens the designer with its page marked loaded, and then works
 * through views found by id, waiting on the main looper between steps. startRecording and
 * stopAfterTwoSeconds produce a recording the later steps rely on. The preview helper plays the
 * web page's part: it answers the preview call with alert() canvases and returns the screen the
 * designer asked for with request code 1002. Tests that open the preview screen pause and stop the
 * shared designer controller first, and finishOver hands the result back to it.
 */
package com.lorvazo.niu.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.plug.media.AudioRecordView;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.core.util.StringUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppConstant;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.OpusPreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Runs under Robolectric so activities, dialogs, toasts and the media player are shadowed and
 * their state can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePreviewJobsTest extends DesignTestSupport {

    /** Opens the voice panel and taps record (permissions granted): countdown, then the microphone runs. */
    private static AudioRecordView startRecording(OpusDesignActivity design) {
        // Both permissions are granted before the tap, so record leads straight to the countdown
        // and no permission request is left for the test to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        design.findViewById(R.id.ll_voice).performClick();
        // Lets whatever the voice tap posted run before the panel's visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_voice).getVisibility());
        design.findViewById(R.id.ll_start_record).performClick();
        // The countdown image shows at once, while the recorder is not yet running.
        assertEquals(View.VISIBLE, design.findViewById(R.id.img_count_down).getVisibility());
        AudioRecordView recorder = design.findViewById(R.id.plug_audio_record);
        // Waits through the countdown until the microphone actually records.
        runUntil(recorder::isRecording);
        // The stop button appears only once recording has begun, so this also checks that the
        // countdown handed over.
        assertEquals(View.VISIBLE, design.findViewById(R.id.ll_stop_record).getVisibility());
        return recorder;
    }

    /**
     * The 2.2 s threshold leaves a margin over two seconds, so the stop is accepted (a stop right
     * after the start is ignored, as the first test shows) and the preview reads 00:02.
     */
    private static void stopAfterTwoSeconds(OpusDesignActivity design, AudioRecordView recorder) {
        waitUntil(() -> recorder.getRecordingTime() >= 2.2f);
        // Handles the recorder's pending ticks before the stop tap, so the time shown is the one
        // reached.
        ShadowLooper.idleMainLooper();
        design.findViewById(R.id.ll_stop_record).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recordingBlocksMenusUntilStoppedAfterTwoSeconds() {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        AudioRecordView recorder = startRecording(design);
        design.findViewById(R.id.ll_picture).performClick();
        assertEquals("录制过程中...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, design.findViewById(R.id.scroll_design_picture).getVisibility());
        design.findViewById(R.id.ll_stop_record).performClick();
        assertTrue(recorder.isRecording());
        stopAfterTwoSeconds(design, recorder);
        assertFalse(recorder.isRecording());
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_voice_preview).getVisibility());
        assertEquals("00:02", ((TextView) design.findViewById(R.id.tv_audio_time)).getText().toString());
        // the time shows beside the buttons, not under 上传
        Rect time = new Rect(), upload = new Rect();
        // Both rects must be visible on screen for the overlap test to mean anything.
        assertTrue(design.findViewById(R.id.tv_audio_time).getGlobalVisibleRect(time) && design.findViewById(R.id.ll_record_upload).getGlobalVisibleRect(upload));
        assertFalse(Rect.intersects(time, upload));
    }

    @Test
    public void recordingStartedAgainWithinATickCountsItsTimeOnce() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        AudioRecordView recorder = startRecording(design);
        for (int i = 0; i < 3; i++) {
            recorder.cancelRecord();
            recorder.startRecord();
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.getRecordingTime() < 1.5f);
        // Stops the recorder so it does not keep running after the test.
        recorder.cancelRecord();
    }

    @Test
    public void recordingThatReachesTheLimitShowsItsPreview() {
        login();
        PreferencesUtil.putString(AppConstant.SYSTEM_CONFIG_VOICE_TIME_LIMIT, "1");
        OpusDesignActivity design = openDesigner(0, "", true);
        PreferencesUtil.putString(AppConstant.SYSTEM_CONFIG_VOICE_TIME_LIMIT, "60");
        AudioRecordView recorder = startRecording(design);
        // No stop is tapped; the recorder must end itself at the limit.
        runUntil(() -> !recorder.isRecording());
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_voice_preview).getVisibility());
        // Once the limit has stopped recording, the picture menu is no longer blocked.
        design.findViewById(R.id.ll_picture).performClick();
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_picture).getVisibility());
    }

    @Test
    public void recordedVoiceIsListenedUploadedAndSelected() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        AudioRecordView recorder = startRecording(design);
        stopAfterTwoSeconds(design, recorder);
        // The recorder's tag under tage_code holds its output path; the host recorder writes
        // nothing there, so sound fills it with two seconds of frames before playback.
        String path = sound(new File(StringUtil.toString(recorder.getTag(R.id.tage_code))));

        design.findViewById(R.id.ll_record_listen).performClick();
        Dialog listen = ShadowDialog.getLatestDialog();
        // played waits until the app's player has taken this very path and finished it.
        played(path);
        listen.findViewById(R.id.img_close).performClick();
        ShadowLooper.idleMainLooper();

        // Uploading selects the new voice, which is why the audio menu appears.
        design.findViewById(R.id.ll_record_upload).performClick();
        runUntil(() -> design.findViewById(R.id.ll_bg_audio_menu).getVisibility() == View.VISIBLE);
        assertEquals(1, JsonUtil.getJsonArray(AppBridge.getVoiceList(1, 0), "dataList").length());
        // The local recording file is gone after the upload.
        assertFalse(new File(path).exists());
        RecyclerView list = design.findViewById(R.id.list_voice_view);
        runUntil(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataCount() == 1);
        // listed with the recording's length
        design.findViewById(R.id.ll_voice).performClick();
        runUntil(() -> list.getChildCount() > 0);
        // Thirty-two frames of 1024 samples at 16 kHz make 2.048 s, shown as 00:02.
        assertEquals("00:02", text(list.getChildAt(0), R.id.tv_voice_time));
    }

    @Test
    public void voiceListPagesPlaysSelectsAndDeletes() throws Exception {
        login();
        String file = sound(File.createTempFile("voice", ".mp3"));
        for (int i = 0; i < 11; i++) {
            // Result code 0 means each upload was accepted.
            assertEquals(0, AppBridge.getResultCode(AppBridge.voiceUpload(file, 0)));
        }
        OpusDesignActivity design = openDesigner(0, "", true);
        design.findViewById(R.id.ll_voice).performClick();
        RecyclerView list = design.findViewById(R.id.list_voice_view);
        BaseRecyclerAdapter voices = (BaseRecyclerAdapter) list.getAdapter();
        // Waits for the first page of ten and for more than one row on screen, since row 1 is used
        // later.
        runUntil(() -> voices.getDataCount() == 10 && list.getChildCount() > 1);
        scrollToEnd(list);
        runUntil(() -> voices.getDataCount() == 11);

        // Back at the top, child 0 is data 0 and child 1 is data 1.
        list.scrollToPosition(0);
        runUntil(() -> list.getChildCount() > 1);
        list.getChildAt(0).findViewById(R.id.img_play).performClick();
        played(JsonUtil.getString((JSONObject) voices.getData(0), "voiceUrl"));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();

        // The id is read before the delete, since the row's data is gone afterwards.
        long second = JsonUtil.getLong((JSONObject) voices.getData(1), "id");
        // Tapping the row selects that voice: the audio menu shows and the voice panel closes.
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, design.findViewById(R.id.ll_bg_audio_menu).getVisibility());
        assertEquals(View.GONE, design.findViewById(R.id.scroll_design_voice).getVisibility());

        design.findViewById(R.id.ll_voice).performClick();
        runUntil(() -> list.getChildCount() > 1);
        // Deletes the row that was just selected.
        list.getChildAt(1).findViewById(R.id.img_delete).performClick();
        assertEquals("您确定要删除该声音吗?", confirm());
        runUntil(() -> voices.getDataCount() == 10);
        // Deleting the selected voice also hides the audio menu.
        assertEquals(View.GONE, design.findViewById(R.id.ll_bg_audio_menu).getVisibility());
        // The trailing comma keeps one id from matching a longer one; for example, "id":12, does
        // not match inside "id":123,.
        assertFalse(AppBridge.getVoiceList(0, 0).toString().contains("\"id\":" + second + ","));
    }


    /** A voice recorded for the scene at the backend, picked in the designer's voice list. */
    private static JSONObject selectVoice(OpusDesignActivity design, long sceneId) throws Exception {
        // Uploads one voice for the scene, then waits for exactly one listed voice and a row
        // before tapping it to select it.
        JSONObject voice = AppBridge.voiceUpload(sound(File.createTempFile("voice", ".mp3")), sceneId);
        design.findViewById(R.id.ll_voice).performClick();
        RecyclerView list = design.findViewById(R.id.list_voice_view);
        runUntil(() -> ((BaseRecyclerAdapter) list.getAdapter()).getDataCount() == 1 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        return voice;
    }

    /** 预览: the page, asked for its canvas, hands it to alert() (an empty one first); the preview screen is asked for. */
    private static ShadowActivity.IntentForResult preview(OpusDesignActivity design) throws Exception {
        // titleAction sleeps a second first, since the title action takes only one tap a second.
        titleAction(design);
        assertEquals("javascript:preview(" + design.getIntent().getStringExtra("creationId") + ")", js(design));
        WebView page = page(design);
        // Two alerts in a row, an empty canvas and then a real one; the JsResult confirms nothing.
        for (String canvas : new String[]{"", "{\"background\":\"http://pic.example/bg.png\",\"elements\":[]}"}) {
            shadowOf(page).getWebChromeClient().onJsAlert(page, "", canvas, new JsResult(result -> { }));
        }
        // Skips other started screens until one is asked for with request code 1002.
        ShadowActivity.IntentForResult preview = forResult(design, 1002);
        assertEquals(OpusPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        return preview;
    }

    @Test
    public void previewSendsTheCanvasWithTheSelectedVoice() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(31, "小兔子乖乖", true);
        JSONObject voice = selectVoice(design, 31);
        Intent preview = preview(design).intent;
        String id = design.getIntent().getStringExtra("creationId");
        assertEquals("小兔子乖乖", preview.getStringExtra("title"));
        assertEquals("URL", preview.getStringExtra("type"));
        assertTrue(preview.getStringExtra("content").endsWith("/page/view/" + id));
        assertEquals(Long.parseLong(id), preview.getLongExtra("creationId", 0));
        assertEquals(JsonUtil.getString(voice, "voiceUrl"), preview.getStringExtra("voiceUrl"));
    }

    @Test
    public void previewPlaysTheVoiceAndItsIconLeadsBackToTheVoiceList() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        JSONObject voice = selectVoice(design, 0);
        ShadowActivity.IntentForResult request = preview(design);
        // Pauses and stops the designer, as when a screen covers it, before the preview screen is
        // built.
        designer.pause().stop();
        ActivityController<OpusPreviewActivity> preview = Robolectric.buildActivity(OpusPreviewActivity.class, request.intent).setup();
        pageLoaded(preview.get());
        played(JsonUtil.getString(voice, "voiceUrl"));
        assertEquals(View.VISIBLE, preview.get().findViewById(R.id.plug_media_layout).getVisibility());

        // The voice panel is closed before the preview returns, so seeing it open afterwards
        // proves the icon opened it.
        assertEquals(View.GONE, design.findViewById(R.id.scroll_design_voice).getVisibility());
        preview.get().findViewById(R.id.img_voice).performClick();
        preview.get().onBackPressed();
        // Delivers the preview's result code and intent to the designer and resumes it, then
        // destroys the preview.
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
        // the save guide (pref GUIDE_PREVIEW_SAVE), three pages, shows once the page has loaded and blocks saving
        OpusPreviewActivity.GUIDE_SAVE_FLAG = true;
        ViewGroup content = preview.findViewById(android.R.id.content);
        // Counts the screen's children before the guide, so the guide is the child at this index.
        int screens = content.getChildCount();
        pageLoaded(preview);
        titleAction(preview);
        // With the guide showing, the title action opens no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
        for (int page = 0; page < 3; page++) {
            // One touch-up per guide page; three pages clear the flag.
            content.getChildAt(screens).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertFalse(OpusPreviewActivity.GUIDE_SAVE_FLAG);

        titleAction(preview);
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.tv_confirm).performClick();
        // An empty name gives a toast and keeps the dialog open.
        assertEquals("请输入作品名称!", ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());
        ((EditText) save.findViewById(R.id.plug_clear_edit)).setText("小兔子的家");
        save.findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> !save.isShowing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.img_title_right).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.img_voice).getVisibility());
        // The backend's list of the user's works now holds the given name.
        assertTrue(AppBridge.getMyCreationList(1, "").toString().contains("小兔子的家"));

        // share: a platform of the sheet goes to the backend's share, then to the share SDK (asking for storage)
        titleAction(preview);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup platforms = sheet.findViewById(R.id.plug_flow_layout);
        assertEquals(3, platforms.getChildCount());
        platforms.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        runUntil(() -> shadowOf(preview).getLastRequestedPermission() != null);
        // The share path ends in a storage permission request with request code 200.
        assertEquals(200, shadowOf(preview).getLastRequestedPermission().requestCode);

        preview.onBackPressed();
        Intent main = started(MainActivity.class);
        // fragmentIndex 1 with opusMeFlag set sends MainActivity to the user's works.
        assertEquals(1, main.getIntExtra("fragmentIndex", 0));
        assertTrue(main.getBooleanExtra("opusMeFlag", false));
    }
}
