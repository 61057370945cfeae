package net.rallevik.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.activity.FindTabActivity;
import net.rallevik.module.news.activity.OtherAppListActivity;
import net.rallevik.module.news.activity.ReadingActivitiesActivity;
import net.rallevik.module.news.activity.ReadingAlbumDetailActivity;
import net.rallevik.module.news.activity.ReadingCollectActivity;
import net.rallevik.module.news.activity.ReadingCommentMain;
import net.rallevik.module.news.activity.ReadingCommentMine;
import net.rallevik.module.news.activity.ReadingCommentRecieve;
import net.rallevik.module.news.activity.ReadingMainTabActivity;
import net.rallevik.module.news.activity.ReadingSearchActivity;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderListsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * Takes a view rather than an activity so that tab content, whose lists live in a child
     * activity's window, can be searched through its decor view.
     */
    private static RecyclerView list(View screen, int id) {
        return ((PullToRefreshRecycleView) screen.findViewById(id)).getRefreshableView();
    }

    /** Waits for a paged list's first page of ten and a footer, scrolls to its end and waits for the rest without the footer (view type -1). */
    private static void pagesToTheEnd(RecyclerView list, String endpoint, int rows) {
        // Page 1 holds ten rows plus the loading footer, giving 11.
        AppTestSupport.idleUntil("page 1", () -> list.getAdapter().getItemCount() == 11);
        // Each poll scrolls to the bottom again so the list reaches its end and asks for page 2.
        // The list is complete when it holds rows items and the last one is not the footer type
        // -1. For example, 12 rows means page 2 brought two rows and the footer was removed.
        AppTestSupport.idleUntil("page 2", () -> {
            list.scrollBy(0, 10000);
            return list.getAdapter().getItemCount() == rows && list.getAdapter().getItemViewType(rows - 1) != -1;
        });
        // Scrolling to the end once more and idling would let out any third request, so the server
        // log must show only pages 1 and 2.
        list.scrollBy(0, 10000);
        AppTestSupport.idleUntil("the end", () -> true);
        assertEquals("[1, 2]", AppTestSupport.sent(endpoint, "page").toString());
    }

    /** The article a row tap opened (its URL without the public params). */
    private static String article(RecyclerView list, int position) {
        // Cuts everything from the first ?, so .../Clientview/1301?platform=2 becomes
        // .../Clientview/1301.
        return tap(list, position).getStringExtra("url").replaceAll("\\?.*", "");
    }

    /** Taps a row and returns the screen it started. */
    private static Intent tap(RecyclerView list, int position) {
        AppTestSupport.row(list, position).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchShowsHotTagsListsMatchesKeepsSixSearchesAndDispatchesAGivenUrl() {
        // Six stored searches fill the history before the screen opens, with a first in the stored
        // order.
        server.clearRequests();
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "reading_search_histroy", "[\"a\",\"b\",\"c\",\"d\",\"e\",\"f\"]");
        ReadingSearchActivity search = AppTestSupport.open("native://news?act=search", ReadingSearchActivity.class);
        GridView tags = search.findViewById(R.id.tagflowlayout);
        AppTestSupport.idleUntil("the hot tags", () -> tags.getAdapter() != null);
        assertEquals(4, tags.getAdapter().getCount());
        Button button = search.findViewById(R.id.search_BT);
        button.performClick();
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());

        RecyclerView results = list(search.getWindow().getDecorView(), R.id.search_result_LV);
        ((EditText) search.findViewById(R.id.search_text)).setText("市");
        button.performClick();
        // Searching for the typed text yields 12 matches over two pages.
        pagesToTheEnd(results, "search/newslist", 12);
        // Tapping the hot tag at position 1 searches with that tag, and the search returns four
        // rows.
        tags.performItemClick(null, 1, 1);
        AppTestSupport.idleUntil("the results", () -> results.getAdapter().getItemCount() == 4);
        // Row 0 names the matching channel and opens the channel tabs, while row 1 is an article
        // that opens with its own id.
        assertEquals("南山", AppTestSupport.texts(AppTestSupport.row(results, 0)).get(0));
        assertEquals("南山区新建九所公办学校秋季开学", AppTestSupport.texts(AppTestSupport.row(results, 1)).get(0));
        assertEquals(server.base() + "city2500/news/Clientview/1301", article(results, 1));
        assertEquals(ReadingMainTabActivity.class.getName(), tap(results, 0).getComponent().getClassName());
        ListView history = search.findViewById(R.id.searchHistoryList_LV);
        // History stays at six entries with the newest first. The two new searches push the
        // presets down, giving 南山, 市, a, b, c, d, so e and f are dropped.
        assertEquals(6, history.getAdapter().getCount());
        assertEquals("南山 市 d", history.getAdapter().getItem(0) + " " + history.getAdapter().getItem(1) + " " + history.getAdapter().getItem(5));

        ((EditText) search.findViewById(R.id.search_text)).setText("火星");
        button.performClick();
        // A term with no matches shows the no-result layout, and clearing the history then hides
        // the history list.
        AppTestSupport.idleUntil("no result", () -> search.findViewById(R.id.noresult_LL).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.clearHistroy_BT).performClick();
        assertEquals(View.GONE, history.getVisibility());

        Activity given = AppTestSupport.open("native://news?act=search&q=地铁&url=native%3A%2F%2Fnews%3Fact%3Dlive", ReadingSearchActivity.class);
        assertEquals("地铁", ((EditText) given.findViewById(R.id.search_text)).getText().toString());
        given.findViewById(R.id.search_BT).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, live.getIntExtra("select", 0));
    }

    @Test
    public void favouritesArePagedAndDispatchedAndNoneShowTheEmptyView() {
        // Favourites are looked up on the server by uid, as the favs object keyed by 10010 below
        // shows, and user 10086 has 11 of them.
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");
        server.clearRequests();
        Activity favourites = AppTestSupport.open("native://news?act=collect", ReadingCollectActivity.class);
        RecyclerView list = list(favourites.getWindow().getDecorView(), R.id.refreshRecycleView);
        // The first favourite is an album, so tapping it opens the album screen with id 1303
        // instead of a web article.
        pagesToTheEnd(list, "favs/myfavs", 11);
        assertEquals("图集：航拍雨后的莲花山公园", AppTestSupport.texts(AppTestSupport.row(list, 0)).get(0));
        Intent album = tap(list, 0);
        assertEquals(ReadingAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1303", album.getStringExtra("id"));

        // User 10010 has no favourites at this point, so the list holds only the empty row with
        // its empty-state text.
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10010\",\"uname\":\"阿华\"}");
        RecyclerView none = list(AppTestSupport.open("native://news?act=collect", ReadingCollectActivity.class).getWindow().getDecorView(),
                R.id.refreshRecycleView);
        AppTestSupport.idleUntil("the empty view", () -> none.getAdapter().getItemCount() == 1
                && AppTestSupport.texts(AppTestSupport.row(none, 0)).contains("暂无数据"));

        // A favourite without a show_type, and one whose list ad has no images.
        JsonObject untyped = new JsonObject();
        untyped.addProperty("id", "1991");
        untyped.addProperty("title", "无版式的收藏");
        JsonObject listAd = new JsonObject();
        listAd.addProperty("title", "无图广告");
        listAd.addProperty("url", "native://news?act=live");
        listAd.add("images", new JsonArray());
        JsonObject withAd = new JsonObject();
        withAd.addProperty("id", "1992");
        withAd.addProperty("show_type", "5");
        withAd.add("list_ad", new JsonArray());
        withAd.getAsJsonArray("list_ad").add(listAd);
        // Both items join the shared news data, and then the favs array makes them 10010's
        // favourites in that order.
        server.data().getAsJsonArray("news").add(untyped);
        server.data().getAsJsonArray("news").add(withAd);
        JsonArray favs = new JsonArray();
        favs.add("1991");
        favs.add("1992");
        server.data().getAsJsonObject("favs").add("10010", favs);
        RecyclerView odd = list(AppTestSupport.open("native://news?act=collect", ReadingCollectActivity.class).getWindow().getDecorView(),
                R.id.refreshRecycleView);
        // The list must render both odd shapes: the ad row's title without any image, and the
        // untyped favourite's title.
        AppTestSupport.idleUntil("the two favourites", () -> odd.getAdapter().getItemCount() >= 2);
        assertTrue(AppTestSupport.texts(AppTestSupport.row(odd, 0)).contains("无图广告"));
        assertTrue(AppTestSupport.texts(AppTestSupport.row(odd, 1)).contains("无版式的收藏"));
    }

    @Test
    public void myCommentsShowReceivedAndOwnCommentsPagedUnderABannerThatStaysClosed() {
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");
        // Resetting the stored flag lets the banner appear, which the poll below waits for.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "sztv", "news_comment_ad", false);
        server.clearRequests();
        TabActivity comments = AppTestSupport.open("native://news?act=comment", ReadingCommentMain.class);
        AppTestSupport.idleUntil("the banner", () -> comments.findViewById(R.id.adv_layout).getVisibility() == View.VISIBLE);

        // Each tab is a child activity, and the received tab is current when the screen opens.
        RecyclerView received = list(AppTestSupport.tab(comments, ReadingCommentRecieve.class).get().getWindow().getDecorView(),
                R.id.refreshRecycleView);
        pagesToTheEnd(received, "comment/receive_comment", 11);
        List<String> reply = AppTestSupport.texts(AppTestSupport.row(received, 0));
        // Passing the texts as the assertion message shows the row's content on failure.
        assertTrue(reply.toString(), reply.containsAll(List.of("阿华", "药店扫码就行", "医保电子凭证很方便")));
        assertEquals(server.base() + "city2500/news/Clientview/1210", article(received, 0));

        // The own-comments tab is made current before its activity is fetched.
        comments.getTabHost().setCurrentTab(1);
        RecyclerView mine = list(AppTestSupport.tab(comments, ReadingCommentMine.class).get().getWindow().getDecorView(),
                R.id.refreshRecycleView);
        pagesToTheEnd(mine, "comment/my_comment", 11);
        // Row 10 is the 11th and last comment, which came with page 2.
        assertTrue(AppTestSupport.texts(AppTestSupport.row(mine, 10)).contains("莲花山雨后真美"));
        assertEquals(server.base() + "city2500/news/Clientview/1210", article(mine, 0));

        // Closing the banner is remembered. A new screen opens with the banner hidden, and because
        // the log was cleared just before, it must send no ads request.
        comments.findViewById(R.id.iv_adv_xx).performClick();
        assertEquals(View.GONE, comments.findViewById(R.id.adv_layout).getVisibility());
        server.clearRequests();
        TabActivity again = AppTestSupport.open("native://news?act=comment", ReadingCommentMain.class);
        assertEquals(View.GONE, again.findViewById(R.id.adv_layout).getVisibility());
        assertTrue(AppTestSupport.sent("v4/ads", "page").isEmpty());
    }

    @Test
    public void discoverListsTheEventsPagedAndTheOtherApps() {
        server.clearRequests();
        // The discover screen is built directly instead of through a native link.
        TabActivity discover = Robolectric.buildActivity(FindTabActivity.class).setup().get();
        RecyclerView events = list(AppTestSupport.tab(discover, ReadingActivitiesActivity.class).get().getWindow().getDecorView(),
                R.id.refreshRecycleView);
        // There are twelve events over two pages, and tapping an event opens its page URL with the
        // event id.
        pagesToTheEnd(events, "huodong/onlist", 12);
        assertEquals(server.base() + "pages/huodong?id=701", tap(events, 0).getStringExtra("url"));

        // The second tab lists three other apps in a single load.
        discover.getTabHost().setCurrentTab(1);
        RecyclerView apps = list(AppTestSupport.tab(discover, OtherAppListActivity.class).get().getWindow().getDecorView(),
                R.id.refreshRecycleView);
        AppTestSupport.idleUntil("the other apps", () -> apps.getAdapter().getItemCount() == 3);
        assertTrue(AppTestSupport.texts(AppTestSupport.row(apps, 0)).contains("深圳地铁"));
        // An app row opens its page in WebActivity.
        Intent app = tap(apps, 0);
        assertEquals(WebActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(server.base() + "pages/metro", app.getStringExtra("url"));
    }
}
