/*
 * Tests the news channel list hosted by ReadingMainTabActivity, against the shared test server. It
 * covers feeds with their header ads, paging and pull-to-refresh, articles, the web channel and
 * the channel editor. It also covers the district picker and district links, and checks that order
 * and district survive a restart or a stopped server. openChannels, openEditor and returnResult
 * drive screens that Robolectric records but does not start: each is built from its recorded
 * intent and its result is handed back by hand. touch, tap, longPress and pull send MotionEvents
 * at chosen points, so drags and pulls act as they would for a finger. newsPages reads the
 * server's request log to show which feed pages a channel asked for.
 */
package net.rallevik.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.news.activity.AreaListActivity;
import net.rallevik.module.news.activity.ReadingCloumActivity;
import net.rallevik.module.news.activity.ReadingListActivity;
import net.rallevik.module.news.adapter.CloumAdapter;
import net.rallevik.module.news.activity.ReadingMainTabActivity;
import net.rallevik.module.news.model.Channel;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NewsChannelsTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /** Opens the channel screen for a dispatch URL, and its list tab as the tab host starts it (Robolectric's TabHost starts no tab content). */
    private static ReadingListActivity openChannels(String url) {
        // Robolectric's tab host starts no tab content, so the list tab is opened through
        // AppTestSupport.tab; the tabs count as loaded once there is more than one.
        ReadingListActivity channels = AppTestSupport.tab(AppTestSupport.open(url, ReadingMainTabActivity.class), ReadingListActivity.class).get();
        AppTestSupport.idleUntil("the channels", () -> tabTitles(channels).size() > 1);
        return channels;
    }

    private static List<String> tabTitles(Activity channels) {
        TabLayout tabs = channels.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private static int selected(Activity channels) {
        return ((TabLayout) channels.findViewById(R.id.tabLayout)).getSelectedTabPosition();
    }

    /** The feed of a channel's page, once the page has been made. */
    private static RecyclerView feed(Activity channels, String channelId) {
        for (Fragment page : ((FragmentActivity) channels).getSupportFragmentManager().getFragments()) {
            // Pages whose view is not made yet are skipped, so callers poll with idleUntil until
            // this stops returning null.
            if (channelId.equals(page.getArguments().getString("channelid")) && page.getView() != null) {
                return ((PullToRefreshRecycleView) page.getView().findViewById(R.id.refreshRecycleView)).getRefreshableView();
            }
        }
        return null;
    }

    private static List<String> newsPages(String cid) {
        List<String> pages = new ArrayList<>();
        for (AppServer.Request request : server.requests()) {
            // Keeps, in request order, the page parameter of each newslist request for that cid; a
            // refresh followed by the next page gives [1, 1, 2].
            if (request.path.endsWith("api_v1/news/newslist") && cid.equals(request.params.get("cid"))) {
                pages.add(request.params.get("page"));
            }
        }
        return pages;
    }

    @Test
    public void channelsShowTheServersTabsAndFeedsPagedWithTheirAdsAndComeBackFromTheStoreWhenTheServerFails() {
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");
        server.clearRequests();
        // A third second-row ad, without images and with a news link that has no act.
        JsonArray secondRow = null;
        // Every collection is checked, and the last one at position 5303 is the row that gets the
        // extra ad.
        for (JsonElement collection : server.data().getAsJsonArray("ads")) {
            if ("5303".equals(collection.getAsJsonObject().get("position").getAsString())) {
                secondRow = collection.getAsJsonObject().getAsJsonArray("items");
            }
        }
        JsonObject noAct = new JsonObject();
        noAct.addProperty("url", "native://news?channel=3");
        noAct.add("images", new JsonArray());
        secondRow.add(noAct);
        ReadingListActivity channels = openChannels("native://news?act=index&channel=1");
        List<String> titles = tabTitles(channels);
        assertEquals("[要闻, 本地, 时政, 财经, 读图, 视频, 原创, 区县, 便民]", titles.subList(0, 9).toString());
        assertEquals(0, selected(channels));
        // The score lives in the parent tab activity, not in the list activity.
        AppTestSupport.idleUntil("the score", () -> "1280".equals(((TextView) channels.getParent().findViewById(R.id.integral_text)).getText().toString()));

        AppTestSupport.idleUntil("the first feed", () -> feed(channels, "1") != null && feed(channels, "1").getAdapter().getItemCount() > 10);
        RecyclerView news = feed(channels, "1");
        // Page 1 gives 12 rows; page 2 later adds exactly one, to 13.
        assertEquals(12, news.getAdapter().getItemCount());
        View header = AppTestSupport.row(news, 0);
        AppTestSupport.idleUntil("the header ads", () -> ((ViewPager) header.findViewById(R.id.ato_vpg)).getAdapter() != null
                && header.findViewById(R.id.pos2_ad_layout).getVisibility() == View.VISIBLE);
        assertTrue(((ViewPager) header.findViewById(R.id.ato_vpg)).getAdapter().getCount() >= 3);
        // Clicking the added ad, whose link has no act, must leave the selected channel unchanged;
        // the ad is then removed from the server data.
        header.findViewById(R.id.pos2_ad_03).performClick();
        assertEquals(0, selected(channels));
        secondRow.remove(noAct);

        // A pull only refreshes from the top, so the list is scrolled up and the test waits until
        // it cannot scroll further up.
        news.scrollToPosition(0);
        AppTestSupport.idleUntil("the top", () -> !news.canScrollVertically(-1));
        // Climbs the parents to the PullToRefreshRecycleView, since that view, not the
        // RecyclerView, handles the pull.
        View refresh = (View) news.getParent();
        while (!(refresh instanceof PullToRefreshRecycleView)) {
            refresh = (View) refresh.getParent();
        }
        pull((ViewGroup) refresh);
        // The refresh requests page 1 a second time, giving [1, 1].
        AppTestSupport.idleUntil("page 1 again", () -> newsPages("1").size() == 2);
        assertEquals("[1, 1]", newsPages("1").toString());
        AppTestSupport.idleUntil("page 2", () -> {
            news.scrollBy(0, 10000);
            return news.getAdapter().getItemCount() == 13;
        });
        assertEquals("[1, 1, 2]", newsPages("1").toString());
        // Small scrolls after page 2 has loaded must not ask for it again; idleUntil with true
        // only lets the looper run once.
        news.scrollBy(0, -200);
        news.scrollBy(0, 400);
        AppTestSupport.idleUntil("the last row", () -> true);
        assertEquals("[1, 1, 2]", newsPages("1").toString());

        AppTestSupport.row(news, 1).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        // Takes the numeric id that follows /Clientview/ in the article URL; opening the article
        // stores that id under "newsid" plus the id.
        String id = article.getStringExtra("url").replaceAll(".*/Clientview/([0-9]+)\\?.*", "$1");
        assertEquals(id, PreferenceUtil.getString(channels, "newsid" + id));

        ((TabLayout) channels.findViewById(R.id.tabLayout)).getTabAt(8).select();
        // Tab 8 is channel 11, a web page that must load pages/bianmin from the server.
        AppTestSupport.idleUntil("the web channel", () -> webChannel(channels) != null);
        assertEquals(server.base() + "pages/bianmin", shadowOf(webChannel(channels)).getLastLoadedUrl());

        // A dispatch with new=0 reuses this screen and selects channel 13's tab, index 3; a newly
        // opened screen for channel 14 selects index 4.
        Dispatcher.dispatch("native://news?act=index&new=0&channel=13", channels);
        assertEquals(3, selected(channels));
        assertEquals(4, selected(openChannels("native://news?act=index&channel=14")));

        // With the server stopped, the first nine titles must come back from the stored channels,
        // also when the URL names channel 32.
        server.stop();
        try {
            assertEquals(titles.subList(0, 9), tabTitles(openChannels("native://news?act=index&channel=1")).subList(0, 9));
            assertEquals(titles.subList(0, 9), tabTitles(openChannels("native://news?act=index&channel=32")).subList(0, 9));
        } finally {
            // Restarts the server even on failure, for later tests.
            server = AppTestSupport.server();
        }
    }

    @Test
    public void theEditorMovesAndReordersChannelsAndTheListKeepsItsOrderAcrossARestart() {
        ReadingListActivity channels = openChannels("native://news?act=index&channel=1");
        ReadingCloumActivity editor = openEditor(channels);
        RecyclerView mine = editor.findViewById(R.id.myTab_recyclerView);
        RecyclerView others = editor.findViewById(R.id.system_recyClerView);
        // The grid of channels not in the list starts as [教育, 健康].
        assertEquals("[教育, 健康]", titles(others).toString());

        // A long press puts the editor in edit mode, which shows the complete button.
        longPress(mine, 2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_tv_complete).getVisibility());

        // Drags cell 2: finger down at its centre, held past the long-press timeout, then moved
        // right in 16 steps of a tenth of a cell width each, up to 1.6 widths. The looper idles 50
        // ms per step so the drag sees each move, then 1 s after the lift for animations. The drag
        // swaps 时政 and 财经.
        View shizheng = cell(mine, 2);
        long down = SystemClock.uptimeMillis();
        touch(mine, down, MotionEvent.ACTION_DOWN, shizheng, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 16; step++) {
            touch(mine, down, MotionEvent.ACTION_MOVE, shizheng, shizheng.getWidth() * step / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touch(mine, down, MotionEvent.ACTION_UP, shizheng, shizheng.getWidth() * 16 / 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[要闻, 本地, 财经, 时政, 读图, 视频, 原创, 区县, 便民]", titles(mine).toString());

        // In edit mode, tapping 读图 moves it to the front of the other grid, giving [读图, 教育, 健康],
        // so index 1 there is 教育. Tapping 要闻 leaves it in place, and 教育 joins the list at index 2.
        tap(mine, 4);
        tap(mine, 0);
        tap(others, 1);
        assertEquals("[要闻, 本地, 教育, 财经, 时政, 视频, 原创, 区县, 便民]", titles(mine).toString());
        assertEquals("[读图, 健康]", titles(others).toString());
        ((CommonTitle) editor.findViewById(R.id.cloumTitle)).findViewById(R.id.common_title_left_img).performClick();
        // The left title image finished the editor, and its result is handed back to the list.
        returnResult(channels, editor);
        String order = "[要闻, 本地, 教育, 财经, 时政, 视频, 原创, 区县, 便民]";
        assertEquals(order, tabTitles(channels).subList(0, 9).toString());

        // A fresh screen shows the same order, so the order was saved and not just kept in memory.
        ReadingListActivity restarted = openChannels("native://news?act=index&channel=1");
        assertEquals(order, tabTitles(restarted).subList(0, 9).toString());
        ReadingCloumActivity again = openEditor(restarted);
        // Outside edit mode, tapping a cell picks that channel, so the list selects tab 4.
        tap(again.findViewById(R.id.myTab_recyclerView), 4);
        returnResult(restarted, again);
        assertEquals(4, selected(restarted));

        ReadingCloumActivity back = openEditor(restarted);
        // Edit mode and then a tap remove 财经; leaving by back still returns a result, and a fresh
        // screen no longer lists 财经.
        longPress(back.findViewById(R.id.myTab_recyclerView), 3);
        tap(back.findViewById(R.id.myTab_recyclerView), 3);
        back.onBackPressed();
        returnResult(restarted, back);
        assertFalse(tabTitles(openChannels("native://news?act=index&channel=1")).contains("财经"));
    }

    @Test
    public void theDistrictPickerAndADistrictLinkSwitchTheDistrictChannel() {
        ReadingListActivity channels = openChannels("native://news?act=index&channel=1");
        ((TabLayout) channels.findViewById(R.id.tabLayout)).getTabAt(7).select();
        // Tab 7 is the district channel, 30 when opened here.
        AppTestSupport.idleUntil("the district feed", () -> feed(channels, "30") != null && feed(channels, "30").getAdapter().getItemCount() > 1);
        AppTestSupport.row(feed(channels, "30"), 0).findViewById(R.id.area_switch_btn).performClick();
        // Peeked and not taken, so returnResult can consume the same intent later.
        Intent intent = shadowOf(channels).peekNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(AreaListActivity.class, intent).setup().get();
        // The picker's list is the first child of its content view.
        ListView districts = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, districts.getAdapter().getCount());
        assertEquals("南山", districts.getAdapter().getItem(2));
        // Picking 南山 at index 2 renames tab 7, keeps it selected and requests channel 33's first
        // page once.
        shadowOf(districts).performItemClick(2);
        returnResult(channels, picker);
        assertEquals("南山", tabTitles(channels).get(7));
        assertEquals(7, selected(channels));
        AppTestSupport.idleUntil("the 南山 feed", () -> feed(channels, "33") != null && newsPages("33").size() == 1);

        // A link to district channel 31 while 南山 is chosen asks for confirmation; the positive
        // button switches tab 7 to 福田.
        Dispatcher.dispatch("native://news?act=index&new=0&channel=31", channels);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("当前为南山,是否要切换到福田?", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
        confirm.findViewById(R.id.btn_pos).performClick();
        assertEquals("福田", tabTitles(channels).get(7));
        assertEquals(7, selected(channels));
        AppTestSupport.idleUntil("the 福田 feed", () -> feed(channels, "31") != null && newsPages("31").size() == 1);

        // Leaving the editor by back without changes still returns a result; a restarted screen
        // keeps 福田 at tab 7.
        ReadingCloumActivity editor = openEditor(channels);
        editor.onBackPressed();
        returnResult(channels, editor);
        List<String> restarted = tabTitles(openChannels("native://news?act=index&channel=1"));
        assertEquals("要闻", restarted.get(0));
        assertEquals("福田", restarted.get(7));
    }

    /**
     * peek leaves the intent queued for returnResult; idling lets the editor fill its grids before
     * use.
     */
    private static ReadingCloumActivity openEditor(ReadingListActivity channels) {
        channels.findViewById(R.id.order_img).performClick();
        Intent intent = shadowOf(channels).peekNextStartedActivityForResult().intent;
        ReadingCloumActivity editor = Robolectric.buildActivity(ReadingCloumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * The screen must already be finishing. Takes the recorded for-result intent and delivers the
     * screen's result code and intent to the channel list, then idles so it can apply them.
     */
    private static void returnResult(ReadingListActivity channels, Activity screen) {
        assertTrue(screen.isFinishing());
        Intent request = shadowOf(channels).getNextStartedActivityForResult().intent;
        shadowOf(channels).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the adapter's data, not its views, so items scrolled off screen are counted too.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (Channel channel : ((CloumAdapter) grid.getAdapter()).getData()) {
            titles.add(channel.title);
        }
        return titles;
    }

    /**
     * Idles first so the grid is laid out; findViewHolderForAdapterPosition gives null for a
     * position that has no view.
     */
    private static View cell(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Holds a finger on the cell past the long-press timeout, and lifts it. */
    private static void longPress(RecyclerView grid, int position) {
        View cell = cell(grid, position);
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, cell, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(grid, down, MotionEvent.ACTION_UP, cell, 0);
    }

    private static void tap(RecyclerView grid, int position) {
        View cell = cell(grid, position);
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, cell, 0);
        touch(grid, down, MotionEvent.ACTION_UP, cell, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at the middle of the cell, moved right by dx. */
    private static void touch(RecyclerView grid, long down, int action, View cell, int dx) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f + dx, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // The event is recycled once the grid has handled it.
        event.recycle();
    }

    private static WebView webChannel(Activity channels) {
        for (Fragment page : ((FragmentActivity) channels).getSupportFragmentManager().getFragments()) {
            // The web channel is the page whose channelid is 11; its WebView is the first child of
            // the body view.
            if ("11".equals(page.getArguments().getString("channelid")) && page.getView() != null) {
                return (WebView) ((ViewGroup) page.getView().findViewById(R.id.body)).getChildAt(0);
            }
        }
        return null;
    }

    /** Drags a finger down the list from its top by three times the height of its pull header, and lifts it. */
    private static void pull(ViewGroup list) {
        long down = SystemClock.uptimeMillis();
        float y = 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (; y < 10 + 3 * list.getChildAt(0).getHeight(); y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
    }
}
