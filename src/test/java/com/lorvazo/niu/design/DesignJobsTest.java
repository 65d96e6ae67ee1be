/*
 * Robolectric tests for the opus designer, whose canvas is a web page driven through javascript
 * URLs. The first checks read the last URL sent to it to see how a creation starts from the create
 * tab, from the empty my-works list and from a scene video. Others check that canvas actions wait
 * for the page to load and for the creation guide to be dismissed. Material tabs are tested for
 * listing, paging, placing, uploading and deleting, with uploads checked through AppBridge's
 * material lists. The font panel and the scene question are covered too. findShown finds only
 * visible views, designerAsked returns the extras of the next designer start, and pickAlbumPhoto
 * runs the image picker as its own activity and hands its result back.
 */
package com.lorvazo.niu.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.imagepicker.ui.ImageGridActivity;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.activity.javascript.OpusJavascript;
import com.lorvazo.niu.adapter.OpusMaterialAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DesignJobsTest extends DesignTestSupport {

    /**
     * A depth-first search in child order returns the first view with the id that is also shown.
     * findViewById would return the first match even if it were hidden.
     */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static BaseRecyclerAdapter adapter(RecyclerView list) {
        return (BaseRecyclerAdapter) list.getAdapter();
    }

    /**
     * The one-element array lets the lambda keep the intent it last found, and its extras are
     * returned once an OpusDesignActivity start is seen.
     */
    private static Bundle designerAsked() {
        Intent[] intent = new Intent[1];
        runUntil(() -> (intent[0] = started(OpusDesignActivity.class)) != null);
        return intent[0].getExtras();
    }

    @Test
    public void creationStartsFromCreateTabMyWorksAndSceneVideo() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_design).performClick();
        // The submit button exists only once the create tab's content is shown, so it is looked up
        // again after the wait.
        runUntil(() -> main.findViewById(R.id.tv_submit) != null);
        main.findViewById(R.id.tv_submit).performClick();
        Bundle tab = designerAsked();
        String id = tab.getString("creationId");
        // The designer gets a design URL ending in /page/design/<id> and a viewer URL ending in
        // /page/view/<id>. It also gets the OpusJavascript bridge by class name and scene 0.
        assertTrue(tab.getString("content").endsWith("/page/design/" + id));
        assertTrue(tab.getString("viewUrl").endsWith("/page/view/" + id));
        assertEquals("URL", tab.getString("type"));
        assertEquals(OpusJavascript.class.getName(), tab.getString("javaScriptInterface"));
        assertEquals("0", tab.getString("sceneId"));

        // "我的作品" without works: its empty view starts one
        Intent works = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 1).putExtra("opusMeFlag", true);
        MainActivity worksMain = Robolectric.buildActivity(MainActivity.class, works).setup().get();
        View[] empty = new View[1];
        // tv_submit is matched by visibility, so only the empty view's button is taken.
        runUntil(() -> (empty[0] = findShown(worksMain.getWindow().getDecorView(), R.id.tv_submit)) != null);
        empty[0].performClick();
        // Each start makes a new creation, so this id must exceed the create tab's.
        assertTrue(Long.parseLong(designerAsked().getString("creationId")) > Long.parseLong(id));

        // "创作" on a type 1 scene's video creates for that scene
        Intent scene = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("sceneId", "31")
                .putExtra("sceneName", "小兔子乖乖").putExtra("sceneType", 1).putExtra("sceneVideo", SERVER.url() + "media/scene31.mp4");
        titleAction(Robolectric.buildActivity(VideoActivity.class, scene).setup().get());
        Bundle video = designerAsked();
        assertEquals("31", video.getString("sceneId"));
        assertEquals("小兔子乖乖", video.getString("sceneName"));
        // The scene's id, name and question are passed on, the question coming from scene 31's
        // data.
        assertEquals("画出小兔子的家。", video.getString("sceneQuestion"));
    }

    @Test
    public void canvasActionsWaitForPageAndGuide() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", false);
        // The first URL is the baseline. Until the page reports loaded, the font button and title
        // action must send nothing, so js still returns it.
        String pageUrl = js(design);
        assertEquals("创作", ((TextView) design.findViewById(R.id.tv_title)).getText().toString());
        design.findViewById(R.id.ll_font).performClick();
        titleAction(design);
        assertEquals(pageUrl, js(design));

        // the creation guide (pref GUIDE_CREATION) shows once the page has loaded, six pages, and blocks the canvas
        OpusDesignActivity.GUIDE_FLAG = true;
        ViewGroup content = design.findViewById(android.R.id.content);
        int screens = content.getChildCount();
        pageLoaded(design);
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_picture).getVisibility());
        // The guide is one extra child of the content view, covering the canvas. While it is up,
        // the title action sends nothing.
        assertEquals(screens + 1, content.getChildCount());
        titleAction(design);
        assertEquals(pageUrl, js(design));
        for (int page = 0; page < 6; page++) {
            // Six ACTION_UP events at (1,1) page through the six guide pages. After the last one
            // the guide's view is gone and GUIDE_FLAG is false.
            content.getChildAt(screens).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(screens, content.getChildCount());
        assertFalse(OpusDesignActivity.GUIDE_FLAG);
        // GUIDE_CREATION may be stored after the view goes, so it is awaited.
        runUntil(() -> !PreferencesUtil.getBoolean("GUIDE_CREATION", true));

        design.findViewById(R.id.ll_font).performClick();
        // With page and guide done, font asks for the active text, and the title action previews
        // the creation by its creationId.
        assertEquals("javascript:getActiveText()", js(design));
        titleAction(design);
        assertEquals("javascript:preview(" + design.getIntent().getStringExtra("creationId") + ")", js(design));
    }

    @Test
    public void pictureTabsListMaterialsPagedAndPlaceThem() {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        RecyclerView backgrounds = materials(design, 0, 0);
        // Backgrounds come ten per page. Scrolling to the end loads the rest, twelve in all here.
        runUntil(() -> adapter(backgrounds).getDataCount() == 10);
        scrollToEnd(backgrounds);
        runUntil(() -> adapter(backgrounds).getDataCount() == 12);
        // Scrolling back puts item 0 in child 0, so the tapped view and getData(0) refer to the
        // same material.
        backgrounds.scrollToPosition(0);
        runUntil(() -> backgrounds.getChildCount() > 0);
        touch(backgrounds.getChildAt(0), true);
        String url = JsonUtil.getString((JSONObject) adapter(backgrounds).getData(0), "materialImage");
        assertEquals("javascript:setBackgroundImage('" + url + "')", js(design));

        ((ViewGroup) design.findViewById(R.id.tab_pic_layout)).getChildAt(1).performClick();
        RecyclerView figures = materials(design, 1, 0);
        runUntil(() -> adapter(figures).getDataCount() == 10 && figures.getChildCount() > 0);
        // A figure is added with addImage, not set as background, and its URL carries material2_.
        touch(figures.getChildAt(1), true);
        url = JsonUtil.getString((JSONObject) adapter(figures).getData(1), "materialImage");
        assertTrue(url.contains("material2_"));
        assertEquals("javascript:addImage('" + url + "')", js(design));
    }

    /** The user picks the album's photo for the designer, which then compresses and sends it. */
    private static void pickAlbumPhoto(OpusDesignActivity design) {
        findShown(design.getWindow().getDecorView(), R.id.img_album).performClick();
        // The album button starts the picker for result code 102. The designer is then paused and
        // stopped while the picker is in front.
        ShadowActivity.IntentForResult pick = forResult(design, 102);
        designer.pause().stop();
        ActivityController<ImageGridActivity> picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup();
        RecyclerView album = picker.get().findViewById(R.id.rv_picker_images);
        runUntil(() -> album.getChildCount() == 1);
        album.getChildAt(0).performClick();
        picker.get().findViewById(R.id.tv_picker_ok).performClick();
        // The picker's finish is passed back over the paused designer through the same pick
        // intent.
        finishOver(picker, pick.intent);
    }

    @Test
    public void albumPhotoIsStoredUnderItsTabPlacedAndListed() throws Exception {
        login();
        // A 60 by 90 image is the album's only photo, which the grid wait below relies on.
        putInAlbum(File.createTempFile("photo", ".png"), Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        OpusDesignActivity design = openDesigner(0, "", true);
        pickAlbumPhoto(design);
        // the user turns to 人物 while the photo is still compressed and sent
        ((ViewGroup) design.findViewById(R.id.tab_pic_layout)).getChildAt(1).performClick();

        // Though 人物 is now showing, the photo is set as a background, so it keeps the tab it was
        // picked under.
        runUntil(() -> js(design).startsWith("javascript:setBackgroundImage("));
        // getMaterialList(1, 1, 0, true) holds exactly the uploaded photo while getMaterialList(1,
        // 2, 0, true) stays empty, so the photo was filed in one list only.
        JSONObject own = AppBridge.getMaterialList(1, 1, 0, true);
        assertEquals(1, JsonUtil.getJsonArray(own, "dataList").length());
        String url = JsonUtil.getString(JsonUtil.toList(JsonUtil.getJsonArray(own, "dataList")).get(0), "materialImage");
        assertEquals("javascript:setBackgroundImage('" + url + "')", js(design));
        assertEquals(0, JsonUtil.getJsonArray(AppBridge.getMaterialList(1, 2, 0, true), "dataList").length());
        // The background tab's own list, materials(design, 0, 1), then shows the one photo.
        runUntil(() -> adapter(materials(design, 0, 1)).getDataCount() == 1);
    }

    /** The user leaves the designer while the photo is still sent: the answer finds its material lists gone. */
    @Test
    public void photoSentAfterTheDesignerClosed() throws Exception {
        login();
        putInAlbum(File.createTempFile("photo", ".png"), Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pickAlbumPhoto(openDesigner(0, "", true));
        // The designer is destroyed before the upload answers. The test needs the upload to land
        // and the late answer to be handled without a crash.
        designer.pause().stop().destroy();
        runUntil(() -> JsonUtil.getJsonArray(AppBridge.getMaterialList(1, 1, 0, true), "dataList").length() == 1);
        settle();
    }

    @Test
    public void cameraPhotoIsPlacedAndItsFileRemoved() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Camera capture needs write and camera permissions and mounted external storage.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        OpusDesignActivity design = openDesigner(0, "", true);
        ((ViewGroup) design.findViewById(R.id.tab_pic_layout)).getChildAt(2).performClick();
        // Idling lets the third tab show its content before img_camera is searched for among shown
        // views.
        ShadowLooper.idleMainLooper();
        findShown(design.getWindow().getDecorView(), R.id.img_camera).performClick();
        ShadowActivity.IntentForResult take = forResult(design, 103);
        designer.pause().stop();
        ActivityController<ImageGridActivity> picker = Robolectric.buildActivity(ImageGridActivity.class, take.intent).setup();
        // The picker starts the camera itself. The test writes an 80 by 60 PNG to the TAKE_PATH
        // the picker was given and returns RESULT_OK with no data.
        Intent camera = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(take.intent.getStringExtra("TAKE_PATH"));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker.get()).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        picker.get().findViewById(R.id.tv_picker_ok).performClick();
        finishOver(picker, take.intent);

        runUntil(() -> js(design).startsWith("javascript:addImage("));
        assertEquals(1, JsonUtil.getJsonArray(AppBridge.getMaterialList(1, 3, 0, true), "dataList").length());
        // After upload the photo is added to the canvas, listed once, and its file is deleted.
        assertFalse(shot.exists());
    }

    @Test
    public void ownMaterialIsDeletedAfterConfirm() throws InterruptedException {
        login();
        String image = android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.NO_WRAP);
        // Two uploads of the same three bytes, Base64 without line breaks, make two own materials.
        assertEquals(0, AppBridge.getResultCode(AppBridge.uploadMaterial(image, "png", 0, 3)));
        assertEquals(0, AppBridge.getResultCode(AppBridge.uploadMaterial(image, "png", 0, 3)));
        OpusDesignActivity design = openDesigner(0, "", true);
        showOwn(design, 2);
        RecyclerView own = materials(design, 2, 1);
        runUntil(() -> adapter(own).getDataCount() == 2 && own.getChildCount() >= 2);
        // a press the list takes over (a scroll) before the long-press delay is no long press
        touch(own.getChildAt(0), false);
        own.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // After the cancel, 400 ms of real time and a looper idle give a pending long press its
        // chance, and edit mode must still be off.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        assertFalse(((OpusMaterialAdapter) adapter(own)).getEditFlag());
        // An uncancelled press turns edit mode on. A tap in edit mode then asks 确定删除该素材？ and
        // removes one item.
        touch(own.getChildAt(0), false);
        runUntil(() -> ((OpusMaterialAdapter) adapter(own)).getEditFlag());
        touch(own.getChildAt(0), true);
        assertEquals("确定删除该素材？", confirm());
        runUntil(() -> adapter(own).getDataCount() == 1);
        // The close icon on the remaining item deletes it after confirm, emptying the list and the
        // server's list.
        own.getChildAt(0).findViewById(R.id.img_close).performClick();
        confirm();
        runUntil(() -> adapter(own).getDataCount() == 0);
        assertEquals(0, JsonUtil.getJsonArray(AppBridge.getMaterialList(1, 3, 0, true), "dataList").length());
    }

    @Test
    public void fontPanelAddsTextInABackendColour() {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        design.findViewById(R.id.ll_font).performClick();
        assertEquals("javascript:getActiveText()", js(design));
        // the page answers with its active text (none yet)
        ((OpusJavascript) shadowOf(page(design)).getJavascriptInterface("AppBridge")).showFontPop("", "");
        ViewGroup colours = design.findViewById(R.id.ll_color);
        // Eight colours arrive from the backend. Submit with no text only toasts, and no addText
        // is sent.
        runUntil(() -> colours.getChildCount() == 8);
        assertEquals(View.VISIBLE, design.findViewById(R.id.scroll_design_font).getVisibility());
        design.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入文字内容", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:getActiveText()", js(design));

        // an apostrophe and a line break reach the page as a string literal
        ((EditText) design.findViewById(R.id.plug_clear_font)).setText("小兔子's\n家");
        colours.getChildAt(2).performClick();
        design.findViewById(R.id.tv_submit).performClick();
        // The text is sent in double quotes, so the apostrophe passes unchanged while the line
        // break becomes backslash-n. Colour index 2 is #E53935.
        assertEquals("javascript:addText(\"小兔子's\\n家\",\"#E53935\")", jsCalls(design).get(0));
    }

    @Test
    public void sceneQuestionShowsAndBackAsksBeforeLeaving() {
        login();
        OpusDesignActivity design = openDesigner(31, "小兔子乖乖", true);
        assertEquals("小兔子乖乖", ((TextView) design.findViewById(R.id.tv_title)).getText().toString());
        design.findViewById(R.id.ll_question).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // The question button shows scene 31's question in a dialog that its confirm button
        // closes.
        assertEquals("画出小兔子的家。", ((TextView) question.findViewById(R.id.tv_question)).getText().toString());
        question.findViewById(R.id.tv_confirm).performClick();
        assertFalse(question.isShowing());

        design.onBackPressed();
        // Back before saving asks 您的作品还未保存，是否确定退出？, and once that is answered through confirm()
        // the designer is finishing.
        assertEquals("您的作品还未保存，是否确定退出？", confirm());
        assertTrue(design.isFinishing());
    }
}
