package com.lorvazo.niu.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvazo.core.base.BaseRecyclerAdapter;
import com.lorvazo.core.plug.dialog.ShareDialog;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.AppTestSupport;
import com.lorvazo.niu.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Helpers of the works, TV and share tests: works made at the backend, list rows, the network a device names. */
public abstract class WorksTestSupport extends AppTestSupport {

    /** A saved work of the logged-in user, made through the backend as the designer does. */
    static String newWork(String name) {
        return newWork(name, 0);
    }

    static String newWork(String name, long voiceId) {
        long id = JsonUtil.getLong(AppBridge.creation(0, 0), "id");
        AppBridge.creationView(id, "{\"background\":\"\",\"elements\":[]}", "", voiceId);
        assertEquals(0, AppBridge.getResultCode(AppBridge.creationSave(id, name)));
        return String.valueOf(id);
    }

    /** A recording of the logged-in user, uploaded as the recorder does. */
    static long newVoice() throws IOException {
        File file = File.createTempFile("voice", ".mp3");
        Files.write(file.toPath(), new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        return JsonUtil.getLong(AppBridge.voiceUpload(file.getPath(), 0), "id");
    }

    /** A verified teacher (catalogue code) logged in; returns its token. */
    static String teacher() {
        login();
        assertEquals(0, AppBridge.getResultCode(AppBridge.teacherVerify("NIU-TEACHER")));
        return PreferencesUtil.getString("access_token", "");
    }

    /** The list under root once it holds at least count rows. */
    static RecyclerView list(View root, int count) {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil(() -> {
            list[0] = root.findViewById(R.id.list_view);
            return list[0] != null && adapter(list[0]).getDataCount() >= count;
        });
        return list[0];
    }

    static RecyclerView list(Activity activity, int count) {
        return list(activity.getWindow().getDecorView(), count);
    }

    static BaseRecyclerAdapter<?> adapter(RecyclerView list) {
        return (BaseRecyclerAdapter<?>) list.getAdapter();
    }

    /** The laid-out view of an adapter position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Picks a target (0 WeChat, 1 Moments, 2 Weibo) in the open share sheet; unless storage was granted before, the
     * device asks for it (code 200) and the user grants it. Asserts that the share went out with what share.htm answers for these ids.
     */
    static void shareTo(Activity activity, int target, String articleId, String creationId, String sceneId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        ViewGroup targets = sheet.findViewById(R.id.plug_flow_layout);
        assertEquals(3, targets.getChildCount());
        ShadowShareAction.SHARED.clear();
        targets.getChildAt(target).performClick();
        waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null || !ShadowShareAction.SHARED.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            assertEquals(200, request.requestCode);
            assertTrue(ShadowShareAction.SHARED.isEmpty());
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(200, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        waitUntil(() -> !ShadowShareAction.SHARED.isEmpty());
        JSONObject expected = AppBridge.share(articleId, creationId, sceneId);
        assertEquals(SHARE_MEDIA.values()[target], ShadowShareAction.last("mPlatform"));
        assertEquals(JsonUtil.getString(expected, "shareTitle"), ShadowShareAction.last("mTitle"));
        assertEquals(JsonUtil.getString(expected, "shareImage"), ShadowShareAction.last("mImageUrl"));
        assertEquals(JsonUtil.getString(expected, "shareLink"), ShadowShareAction.last("mLink"));
        assertEquals(JsonUtil.getString(expected, "shareDesc"), ShadowShareAction.last("mText"));
    }

    /** The user scrolls to the list's end: its next page loads. */
    static void scrollToEnd(RecyclerView list) {
        int rows = adapter(list).getDataCount();
        list.smoothScrollBy(0, 5000);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return adapter(list).getDataCount() > rows;
        });
    }

    /** The user pulls the list down to refresh it. */
    static void pull(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }
}
