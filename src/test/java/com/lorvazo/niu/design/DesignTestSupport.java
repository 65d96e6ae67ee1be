package com.lorvazo.niu.design;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.lorvazo.core.base.BaseViewPagerFragmentAdapter;
import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.niu.AppTestSupport;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.OpusDesignActivity;
import com.lorvazo.niu.activity.OpusPreviewActivity;
import com.lorvazo.niu.fragment.FragmentDesign;
import com.lorvazo.niu.fragment.FragmentOpusMaterial;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The designer as a user reaches it; the test plays its web page (web client callbacks, AppBridge calls). */
public abstract class DesignTestSupport extends AppTestSupport {
    static ActivityController<OpusDesignActivity> designer;

    @Before
    public void host() {
        // A device's player without a source lasts 0 ms.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0)));
    }

    @After
    public void noGuide() {
        OpusDesignActivity.GUIDE_FLAG = false;
        OpusPreviewActivity.GUIDE_SAVE_FLAG = false;
    }

    /** Taps the title bar's right action (it takes one tap a second). */
    static void titleAction(Activity activity) throws InterruptedException {
        Thread.sleep(1000);
        activity.findViewById(R.id.ll_title_right).performClick();
    }

    static Intent started(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /** The next screen started for that request code (plain starts are listed too). */
    static ShadowActivity.IntentForResult forResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        runUntil(() -> {
            while ((next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && next[0].requestCode != requestCode) ;
            return next[0] != null;
        });
        return next[0];
    }

    /** A screen opened over the designer for a result finishes. */
    static void finishOver(ActivityController<? extends Activity> over, Intent request) {
        over.pause();
        shadowOf(designer.get()).receiveResult(request, shadowOf(over.get()).getResultCode(), shadowOf(over.get()).getResultIntent());
        designer.restart().resume();
        over.stop().destroy();
    }

    /** Starts a creation as the app does and opens the designer, its page loaded if asked. */
    static OpusDesignActivity openDesigner(long sceneId, String sceneName, boolean loaded) {
        new FragmentDesign().creation(false, sceneId, 0, sceneName);
        Intent[] intent = new Intent[1];
        runUntil(() -> (intent[0] = started(OpusDesignActivity.class)) != null);
        designer = Robolectric.buildActivity(OpusDesignActivity.class, intent[0]).setup();
        if (loaded) pageLoaded(designer.get());
        return designer.get();
    }

    static WebView page(Activity activity) {
        return (WebView) ((X5WebView) activity.findViewById(R.id.plug_x5_web)).getView();
    }

    static void pageLoaded(Activity activity) {
        WebView page = page(activity);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The last javascript: call into the page. */
    static String js(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    /** Each javascript: call made while the main looper runs what is due. */
    static List<String> jsCalls(Activity activity) {
        List<String> calls = new ArrayList<>();
        String last = shadowOf(page(activity)).getLastLoadedUrl();
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String now = shadowOf(page(activity)).getLastLoadedUrl();
            if (now != last) calls.add(last = now);
        }
        return calls;
    }

    /** The app's player took that source and played it to its end (a second here). */
    static void played(String source) {
        runUntil(() -> shadowOf(MediaUtil.getMediaPlayer()).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        assertEquals(DataSource.toDataSource(source), shadowOf(MediaUtil.getMediaPlayer()).getDataSource());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    static void showOwn(OpusDesignActivity activity, int tab) {
        ((ViewGroup) activity.findViewById(R.id.tab_pic_layout)).getChildAt(tab).performClick();
        ViewPager pager = activity.findViewById(R.id.pic_pager);
        ((BaseViewPagerFragmentAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.tv_self_material).performClick();
    }

    /** Material list of a category tab (0 背景, 1 人物, 2 道具): page 0 library, 1 own. */
    static RecyclerView materials(OpusDesignActivity activity, int tab, int page) {
        ViewPager pager = activity.findViewById(R.id.pic_pager);
        FragmentOpusMaterial material = (FragmentOpusMaterial) ((BaseViewPagerFragmentAdapter) pager.getAdapter()).getItem(tab);
        return ((BaseViewPagerFragmentAdapter) material.getViewPager().getAdapter()).getItem(page).getView().findViewById(R.id.list_view);
    }

    /** The user flings the list to its end. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        list.scrollBy(0, 5000);
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    /** A finger down and up on the view, or down only (a long press follows after 200 ms). */
    static void touch(View view, boolean up) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (up) view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Confirms the latest confirm dialog and returns its title. */
    static String confirm() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        dialog.findViewById(R.id.tv_confirm).performClick();
        return title;
    }

    /** Two seconds of AAC in ADTS frames (16 kHz, 1024 samples a frame), as the recorder writes (the host's recorder writes none). */
    static String sound(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int frame = 0; frame < 32; frame++) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x60, 0x40, 0x00, (byte) 0xFF, (byte) 0xFC});
            }
        }
        return file.getAbsolutePath();
    }
}
