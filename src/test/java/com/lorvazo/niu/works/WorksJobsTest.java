/*
 * Robolectric tests that drive the works screens as a user would: the works tab's list with
 * paging, retry, refresh and praise, the detail screen with its reviews, the review form behind
 * the login and teacher checks, and the own-works list. Each test arranges backend data with
 * AppBridge calls and inherited helpers such as login and newWork. It then builds the screens with
 * Robolectric and taps their views. Backend answers arrive asynchronously, so assertions after a
 * tap first wait with waitUntil or settle. The access_token preference picks the user the next
 * request acts for, so a test can switch it to act as another teacher and back.
 */
package com.lorvazo.niu.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.plug.StarRatingView;
import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.plug.dialog.AlertDialog;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.core.util.MediaUtil;
import com.lorvazo.core.util.PreferencesUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.EvaluationAddActivity;
import com.lorvazo.niu.activity.LoginActivity;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.OpusDetailActivity;
import com.lorvazo.niu.activity.OpusShowActivity;
import com.lorvazo.niu.fragment.FragmentOpusSub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends WorksTestSupport {

    @Test
    public void showcasePagesRefreshesPraisesAndOpensDetail() {
        login();
        // 21 works fill two pages of 10, the page size the first load shows, and leave one more,
        // so a third page still remains after page 2.
        for (int k = 0; k < 21; k++) {
            newWork("work" + k);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragmentIndex", 1)).setup().get();
        RecyclerView list = list(main, 10);
        assertEquals(10, adapter(list).getDataCount());
        JSONObject first = (JSONObject) adapter(list).getData(0);
        // The list is newest first: work20 was created last and is row 0.
        assertEquals("work20", JsonUtil.getString(first, "creationName"));
        // page 2 failed: retry is tapped, and the list is scrolled to its end before the page comes back
        adapter(list).loadMoreFailed();
        row(list, 0);
        // Scrolling far past the end lays out the footer, so row 10, just after the 10 data rows,
        // exists to be tapped.
        list.scrollBy(0, 100000);
        ((ViewGroup) row(list, 10)).getChildAt(0).performClick();
        // Going from dragging to idle gives the list the scroll-state changes a real fling would.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        settle();
        // The retried page 2 has arrived: 10 + 10 rows.
        assertEquals(20, adapter(list).getDataCount());
        list.scrollBy(0, 100000);
        scrollToEnd(list);
        // Pulling refreshes from page 1, so the count drops back from 20 to 10.
        pull(main.findViewById(R.id.plug_swipe_layout));
        waitUntil(() -> adapter(list).getDataCount() == 10);
        // F4 from the cell
        View cell = row(list, 0);
        cell.findViewById(R.id.ll_praise).performClick();
        // The server toggles the praise, so a work with no praise shows 1.
        waitUntil(() -> text(cell, R.id.tv_parise_count).equals("1"));
        cell.performClick();
        // Tapping the cell opens the detail for the creation id of row 0.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OpusDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(JsonUtil.getString(first, "id"), next.getStringExtra("creationId"));
        // bound again (scrolled off and back), the cell still shows the praise
        adapter(list).notifyDataSetChanged();
        // The count comes back after a rebind, so the praise is held in the row's data and not
        // only in the view.
        assertEquals("1", text(row(list, 0), R.id.tv_parise_count));
    }

    /** The user pulls the works list and leaves before it has come back (the backend answers once the screen is gone). */
    @Test
    public void worksLeftBeforeTheListArrives() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragmentIndex", 1)).setup();
        settle();
        // Holding the bridge's lock across the pull and the teardown keeps backend work that
        // synchronizes on it waiting until the screen is destroyed.
        synchronized (ReflectionHelpers.getField(SERVER, "bridge")) {
            pull(main.get().findViewById(R.id.plug_swipe_layout));
            main.pause().stop().destroy();
        }
        // The held answer is delivered only now; the test passes if handling it after destroy
        // throws nothing.
        settle();
    }

    @Test
    public void detailShowsReviewsAndPraisesLikesAndDeletes() throws Exception {
        login();
        // The work has a voice, which the viewer plays at the end of the test.
        String work = newWork("ship", newVoice());
        // teacher() returns an access token, which is put into access_token below; after the
        // second call the current user is the author of "nice".
        String other = teacher();
        AppBridge.commentDo(work, 4, "good");
        String mine = teacher();
        AppBridge.commentDo(work, 5, "nice");
        OpusDetailActivity detail = Robolectric.buildActivity(OpusDetailActivity.class,
                new Intent().putExtra("creationId", work)).setup().get();
        // Row 0 is the header, row 1 the own review "nice" and row 2 the other teacher's "good".
        RecyclerView list = list(detail, 2);
        assertEquals("ship", text(detail, R.id.tv_opus_name));
        assertEquals("点评(2)", text(detail, R.id.tv_evaluation_count));
        // F4: the server toggles the praise; the header spans the list, so its row can be tapped
        tapLaidOut(detail.findViewById(R.id.ll_praise));
        waitUntil(() -> text(detail, R.id.tv_praise_count).equals("1"));
        tapLaidOut(detail.findViewById(R.id.ll_praise));
        waitUntil(() -> text(detail, R.id.tv_praise_count).equals("0"));
        // F6: like the other teacher's review; the header takes the work's counts from the answer
        PreferencesUtil.putString("access_token", other);
        AppBridge.praiseCreation(work);
        PreferencesUtil.putString("access_token", mine);
        View liked = row(list, 2);
        // Only the user's own review shows a remove control.
        assertEquals(View.GONE, liked.findViewById(R.id.img_remove).getVisibility());
        liked.findViewById(R.id.tv_praise_count).performClick();
        waitUntil(() -> text(liked, R.id.tv_praise_count).equals("1"));
        // The header's 1 is the other teacher's praise, taken from the like's answer and not from
        // a reload.
        assertEquals("1", text(detail, R.id.tv_praise_count));
        // F7: delete the own review after its confirm
        View own = row(list, 1);
        own.findViewById(R.id.img_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // One review is left, so "good" moves to data index 0.
        waitUntil(() -> adapter(list).getDataCount() == 1);
        assertEquals("点评(1)", text(detail, R.id.tv_evaluation_count));
        assertEquals("good", JsonUtil.getString((JSONObject) adapter(list).getData(0), "commentInfo"));
        // F3: the picture opens the viewer page
        detail.findViewById(R.id.img_opus).performClick();
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(OpusShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("ship", show.getStringExtra("title"));
        assertEquals("URL", show.getStringExtra("type"));
        assertTrue(show.getStringExtra("content").endsWith("page/view/" + work));
        OpusShowActivity viewer = Robolectric.buildActivity(OpusShowActivity.class, show).setup().get();
        WebView page = (WebView) ((X5WebView) viewer.findViewById(R.id.plug_x5_web)).getView();
        assertEquals(show.getStringExtra("content"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Playback starts after a delay once the page has finished; 600 ms of main-looper time
        // covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(MediaUtil.getMediaPlayer().isPlaying());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.plug_media_layout).getVisibility());
        // the play control shows its picture: pause while the voice plays
        ImageView state = (ImageView) ((ViewGroup) viewer.findViewById(R.id.plug_media_layout)).getChildAt(0);
        assertNotNull(state.getDrawable());
        assertEquals(R.mipmap.ic_opus_preview_pause, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reviewPassesTheTeacherGateChecksAndRefreshesTheDetail() throws Exception {
        login();
        String work = newWork("kite");
        // An empty token is what the screen treats as logged out.
        PreferencesUtil.putString("access_token", "");
        OpusDetailActivity detail = Robolectric.buildActivity(OpusDetailActivity.class,
                new Intent().putExtra("creationId", work)).setup().get();
        waitUntil(() -> text(detail, R.id.tv_opus_name).equals("kite"));
        // logged out: 11, its alert, then the login screen
        tapLaidOut(detail.findViewById(R.id.tv_add_evaluation));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog loginAlert = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", text(loginAlert.getWindow().getDecorView(), R.id.tv_message));
        loginAlert.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login();
        // A real second passes before the same button is tapped again.
        Thread.sleep(1000);
        // not a teacher: 41, its alert, then the teacher code dialog
        tapLaidOut(detail.findViewById(R.id.tv_add_evaluation));
        // The new alert must differ from the login one, or the wait would pass at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != loginAlert && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("点评需要名师认证，请输入名师邀请码", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.plug_clear_invitation_code)).setText("NIU-TEACHER");
        verify.findViewById(R.id.tv_submit).performClick();
        // The dialog closes once the invitation code is accepted.
        waitUntil(() -> !verify.isShowing());
        Thread.sleep(1000);
        tapLaidOut(detail.findViewById(R.id.tv_add_evaluation));
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(EvaluationAddActivity.class.getName(), next[0].getComponent().getClassName());
        // The form gets the work as JSON; its creationImage is checked against the picture below.
        JSONObject opus = JsonUtil.toJsonObject(next[0].getStringExtra("opusData"));

        EvaluationAddActivity add = Robolectric.buildActivity(EvaluationAddActivity.class, next[0]).setup().get();
        assertEquals("kite", text(add, R.id.tv_creation_ame));
        // Glide keeps its request target on the view, and the target's model is the address it
        // loads.
        Object picture = add.findViewById(R.id.img_opus).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertEquals(JsonUtil.getString(opus, "creationImage"), ReflectionHelpers.getField(picture, "model"));
        View submit = add.findViewById(R.id.tv_submit);
        tap(submit);
        // An empty text is refused before the rating is checked.
        assertEquals("点评内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.plug_clear_evaluation)).setText("bright colours");
        tap(submit);
        // The rating is checked after the text, so this toast needs a text but no rating.
        assertEquals("请给名师打评分", ShadowToast.getTextOfLatestToast());
        ((StarRatingView) add.findViewById(R.id.plug_star_rating_bar_2)).setRating(4f);
        submit.performClick();
        // The button is disabled right after the click, before the answer comes, so a second tap
        // cannot send the review twice.
        assertFalse(submit.isEnabled());
        waitUntil(add::isFinishing);
        // The finished form makes the detail reload its reviews; the new review is the only one.
        RecyclerView list = list(detail, 1);
        assertEquals("bright colours", JsonUtil.getString((JSONObject) adapter(list).getData(0), "commentInfo"));
        assertEquals(4, JsonUtil.getInt((JSONObject) adapter(list).getData(0), "commentPoint"));
    }

    @Test
    public void myWorksReloadOnLoginAndDeleteAfterConfirm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragmentIndex", 1).putExtra("opusMeFlag", true)).setup().get();
        Fragment mine = null;
        // Of the works tab's child fragments, the one whose meFlag argument is true is the
        // own-works list; if several match, the last one wins.
        for (Fragment sub : main.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().getFragments()) {
            mine = sub instanceof FragmentOpusSub && sub.getArguments().getBoolean("meFlag") ? sub : mine;
        }
        View root = mine.getView();
        // Logged out, the list shows an item while its data is empty.
        waitUntil(() -> adapter(root.findViewById(R.id.list_view)).getItemCount() > 0);
        assertEquals(0, adapter(root.findViewById(R.id.list_view)).getDataCount());
        login();
        String first = newWork("first");
        newWork("second");
        // The login broadcast makes the list load the newly logged-in user's works.
        main.sendBroadcast(new Intent("broadcast.task.user.login"));
        RecyclerView list = list(root, 2);
        assertEquals("second", JsonUtil.getString((JSONObject) adapter(list).getData(0), "creationName"));
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> adapter(list).getDataCount() == 1);
        assertEquals(first, JsonUtil.getString((JSONObject) adapter(list).getData(0), "id"));
        // The backend also keeps only one work, on a single page.
        assertEquals(1, JsonUtil.getInt(AppBridge.getMyCreationList(1, ""), "pageCount"));
    }
}
