package com.lorvazo.niu.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.lorvazo.niu.activity.LoginActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.VideoActivity;
import com.lorvazo.niu.activity.javascript.OpusJavascript;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DesignJobsTest extends DesignTestSupport {

    /** The device's media store with one photo. */
    public static class Album extends ContentProvider {
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{sPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Bundle extras(Intent intent) {
        assertNotNull(intent);
        return intent.getExtras();
    }

    @Test
    public void creationStartsFromCreateTabMyWorksAndSceneVideo() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_design).performClick();
        settle(() -> main.findViewById(R.id.tv_submit) != null);
        main.findViewById(R.id.tv_submit).performClick();
        Intent[] intent = new Intent[1];
        settle(() -> (intent[0] = started(OpusDesignActivity.class)) != null);
        Bundle tab = extras(intent[0]);
        String id = tab.getString("creationId");
        assertTrue(tab.getString("content").endsWith("/page/design/" + id));
        assertTrue(tab.getString("viewUrl").endsWith("/page/view/" + id));
        assertEquals("URL", tab.getString("type"));
        assertEquals(OpusJavascript.class.getName(), tab.getString("javaScriptInterface"));
        assertEquals("0", tab.getString("sceneId"));
        assertEquals("", tab.getString("sceneName"));

        // "我的作品" while the user has no work: its empty view starts a creation
        Intent works = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 1).putExtra("opusMeFlag", true);
        MainActivity worksMain = Robolectric.buildActivity(MainActivity.class, works).setup().get();
        android.view.View[] empty = new android.view.View[1];
        settle(() -> (empty[0] = findShown(worksMain.getWindow().getDecorView(), R.id.tv_submit)) != null);
        empty[0].performClick();
        settle(() -> (intent[0] = started(OpusDesignActivity.class)) != null);
        assertTrue(Long.parseLong(extras(intent[0]).getString("creationId")) > Long.parseLong(id));

        // a scene's video ("创作" on a type 1 scene) creates for that scene
        Intent scene = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("sceneId", "31")
                .putExtra("sceneName", "小兔子乖乖").putExtra("sceneType", 1).putExtra("sceneVideo", SERVER.url() + "media/scene31.mp4");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, scene).setup().get();
        titleAction(video);
        settle(() -> (intent[0] = started(OpusDesignActivity.class)) != null);
        assertEquals("31", extras(intent[0]).getString("sceneId"));
        assertEquals("小兔子乖乖", extras(intent[0]).getString("sceneName"));
        assertEquals("画出小兔子的家。", extras(intent[0]).getString("sceneQuestion"));
    }

    private static android.view.View findShown(android.view.View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void canvasActionsWaitForPageAndGuide() throws Exception {
        login();
        OpusDesignActivity design = openDesigner(0, "", false);
        String pageUrl = js(design);
        assertEquals("创作", ((TextView) design.findViewById(R.id.tv_title)).getText().toString());
        design.findViewById(R.id.ll_font).performClick();
        titleAction(design);
        assertEquals(pageUrl, js(design));

        pageLoaded(design);
        assertEquals(android.view.View.VISIBLE, design.findViewById(R.id.scroll_design_picture).getVisibility());
        design.findViewById(R.id.ll_font).performClick();
        assertEquals("javascript:getActiveText()", js(design));

        OpusDesignActivity.GUIDE_FLAG = true;
        titleAction(design);
        assertEquals("javascript:getActiveText()", js(design));
        OpusDesignActivity.GUIDE_FLAG = false;
        titleAction(design);
        assertEquals("javascript:preview(" + design.getIntent().getStringExtra("creationId") + ")", js(design));
    }

    @Test
    public void pictureTabsListMaterialsPagedAndPlaceThem() {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        RecyclerView backgrounds = materials(design, 0, 0);
        settle(() -> adapter(backgrounds).getDataCount() == 10);
        // the user scrolls to the end: the second page follows
        backgrounds.scrollToPosition(9);
        ReflectionHelpers.callInstanceMethod(backgrounds, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        backgrounds.scrollBy(0, 5000);
        ReflectionHelpers.callInstanceMethod(backgrounds, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        settle(() -> adapter(backgrounds).getDataCount() == 12);

        backgrounds.scrollToPosition(0);
        settle(() -> backgrounds.getChildCount() > 0);
        touch(backgrounds.getChildAt(0), true);
        String url = JsonUtil.getString((JSONObject) adapter(backgrounds).getData(0), "materialImage");
        assertEquals("javascript:setBackgroundImage('" + url + "')", js(design));

        ViewGroup tabs = design.findViewById(R.id.tab_pic_layout);
        tabs.getChildAt(1).performClick();
        RecyclerView figures = materials(design, 1, 0);
        settle(() -> adapter(figures).getDataCount() == 10 && figures.getChildCount() > 0);
        touch(figures.getChildAt(1), true);
        url = JsonUtil.getString((JSONObject) adapter(figures).getData(1), "materialImage");
        assertEquals("javascript:addImage('" + url + "')", js(design));
        assertTrue(url.contains("material2_"));
    }

    private static BaseRecyclerAdapter adapter(RecyclerView list) {
        return (BaseRecyclerAdapter) list.getAdapter();
    }

    @Test
    public void albumPhotoIsStoredUnderItsTabPlacedAndListed() throws Exception {
        login();
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Album.sPath = photo.getAbsolutePath();
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        OpusDesignActivity design = openDesigner(0, "", true);
        findShown(design.getWindow().getDecorView(), R.id.img_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(design).getNextStartedActivityForResult();
        assertEquals(102, pick.requestCode);
        designer.pause().stop();
        ActivityController<ImageGridActivity> picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup();
        RecyclerView album = picker.get().findViewById(R.id.rv_picker_images);
        settle(() -> album.getChildCount() == 1);
        album.getChildAt(0).performClick();
        picker.get().findViewById(R.id.tv_picker_ok).performClick();
        finishOver(picker, pick.intent);
        // the user turns to 人物 while the photo is still being compressed and sent
        ((ViewGroup) design.findViewById(R.id.tab_pic_layout)).getChildAt(1).performClick();

        settle(() -> js(design).startsWith("javascript:setBackgroundImage("));
        JSONObject own = AppBridge.getMaterialList(1, 1, 0, true);
        assertEquals(1, JsonUtil.getJsonArray(own, "dataList").length());
        String url = JsonUtil.getString(JsonUtil.toList(JsonUtil.getJsonArray(own, "dataList")).get(0), "materialImage");
        assertEquals("javascript:setBackgroundImage('" + url + "')", js(design));
        assertEquals(0, JsonUtil.getJsonArray(AppBridge.getMaterialList(1, 2, 0, true), "dataList").length());
        settle(() -> adapter(materials(design, 0, 1)).getDataCount() == 1);
        assertTrue(photo.exists());
    }


    @Test
    public void ownMaterialIsDeletedAfterConfirm() {
        login();
        String image = android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.NO_WRAP);
        assertEquals(0, AppBridge.getResultCode(AppBridge.uploadMaterial(image, "png", 0, 3)));
        assertEquals(0, AppBridge.getResultCode(AppBridge.uploadMaterial(image, "png", 0, 3)));
        OpusDesignActivity design = openDesigner(0, "", true);
        showOwn(design, 2);
        RecyclerView own = materials(design, 2, 1);
        settle(() -> adapter(own).getDataCount() == 2 && own.getChildCount() >= 2);
        touch(own.getChildAt(0), false);
        settle(() -> ((com.lorvazo.niu.adapter.OpusMaterialAdapter) adapter(own)).getEditFlag());
        touch(own.getChildAt(0), true);
        assertEquals("确定删除该素材？", confirm());
        settle(() -> adapter(own).getDataCount() == 1);
        own.getChildAt(0).findViewById(R.id.img_close).performClick();
        confirm();
        settle(() -> adapter(own).getDataCount() == 0);
        assertEquals(0, JsonUtil.getJsonArray(AppBridge.getMaterialList(1, 3, 0, true), "dataList").length());
    }

    @Test
    public void fontPanelAddsTextInABackendColour() {
        login();
        OpusDesignActivity design = openDesigner(0, "", true);
        design.findViewById(R.id.ll_font).performClick();
        assertEquals("javascript:getActiveText()", js(design));
        // the page answers with the active text (none yet)
        ((OpusJavascript) bridge(design)).showFontPop("", "");
        ViewGroup colours = design.findViewById(R.id.ll_color);
        settle(() -> colours.getChildCount() == 8);
        assertEquals(android.view.View.VISIBLE, design.findViewById(R.id.scroll_design_font).getVisibility());

        design.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入文字内容", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:getActiveText()", js(design));

        ((EditText) design.findViewById(R.id.plug_clear_font)).setText("小兔子");
        colours.getChildAt(2).performClick();
        design.findViewById(R.id.tv_submit).performClick();
        assertEquals("javascript:addText('小兔子','#E53935')", jsCalls(design).get(0));
    }

    @Test
    public void sceneQuestionShowsAndBackAsksBeforeLeaving() {
        login();
        OpusDesignActivity design = openDesigner(31, "小兔子乖乖", true);
        assertEquals("小兔子乖乖", ((TextView) design.findViewById(R.id.tv_title)).getText().toString());
        design.findViewById(R.id.ll_question).performClick();
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("画出小兔子的家。", ((TextView) question.findViewById(R.id.tv_question)).getText().toString());
        question.findViewById(R.id.tv_confirm).performClick();
        assertTrue(!question.isShowing());

        design.onBackPressed();
        assertEquals("您的作品还未保存，是否确定退出？", confirm());
        assertTrue(design.isFinishing());
    }
}
