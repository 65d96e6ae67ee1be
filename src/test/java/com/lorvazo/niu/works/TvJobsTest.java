/*
 * Covers the news tab: paging and pull-to-refresh in the list, the intent a row starts, and the
 * article screen's URL load and share. It also checks the toast shown when storage is refused.
 * ShadowShareAction records the share so shareTo can check it.
 */
package com.lorvazo.niu.works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvazo.core.plug.X5WebView;
import com.lorvazo.core.util.JsonUtil;
import com.lorvazo.niu.AppBridge;
import com.lorvazo.niu.R;
import com.lorvazo.niu.activity.MainActivity;
import com.lorvazo.niu.activity.NewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowShareAction.class)
public class TvJobsTest extends WorksTestSupport {

    @Test
    public void newsListPagesRefreshesAndOpensAnArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragmentIndex", 3)).setup().get();
        RecyclerView list = list(main, 10);
        // The first page holds 10 items.
        assertEquals(10, adapter(list).getDataCount());
        JSONObject first = (JSONObject) adapter(list).getData(0);
        assertEquals(JsonUtil.getString(first, "articleName"), text(row(list, 0), R.id.tv_tv_title));
        assertEquals(JsonUtil.getString(first, "createDate"), text(row(list, 0), R.id.tv_tv_date));
        // Scrolling to the end loads the next page, which adds one item, 10 to 11.
        scrollToEnd(list);
        assertEquals(11, adapter(list).getDataCount());
        pull(main.findViewById(R.id.swipe_refresh_layout));
        // Pulling to refresh reloads from page 1, back to 10 items.
        waitUntil(() -> adapter(list).getDataCount() == 10);

        row(list, 1).performClick();
        // Row 1's intent carries type URL, the article name as title, articleUrl as content and
        // the whole item as JSON under news.
        Intent next = shadowOf(main).getNextStartedActivity();
        JSONObject second = (JSONObject) adapter(list).getData(1);
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("URL", next.getStringExtra("type"));
        assertEquals(JsonUtil.getString(second, "articleName"), next.getStringExtra("title"));
        assertEquals(JsonUtil.getString(second, "articleUrl"), next.getStringExtra("content"));
        assertEquals(JsonUtil.getString(second, "id"), JsonUtil.getString(JsonUtil.toJsonObject(next.getStringExtra("news")), "id"));
    }

    @Test
    public void articleLoadsAndSharesFromItsTitleBar() {
        // Takes item 2 of page 1 straight from the bridge and builds the same extras a row tap
        // sends.
        JSONObject news = JsonUtil.getJsonObject(JsonUtil.getJsonArray(AppBridge.getTvList(1), "dataList"), 2);
        Intent intent = new Intent().putExtra("type", "URL").putExtra("title", JsonUtil.getString(news, "articleName"))
                .putExtra("content", JsonUtil.getString(news, "articleUrl")).putExtra("news", JsonUtil.toString(news));
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        WebView page = (WebView) ((X5WebView) article.findViewById(R.id.plug_x5_web)).getView();
        // The web view must have loaded exactly the article URL passed as content.
        assertEquals(JsonUtil.getString(news, "articleUrl"), shadowOf(page).getLastLoadedUrl());
        article.findViewById(R.id.ll_title_right).performClick();
        // The news id goes in the first id slot, with no work or scene id.
        shareTo(article, 1, JsonUtil.getString(news, "id"), "", "");
        // storage refused
        article.onRequestPermissionsResult(200, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {-1});
        assertEquals("请开启相应的授权", ShadowToast.getTextOfLatestToast());
    }
}
