/*
 * Robolectric tests drive the launcher screen against a local test server that all tests in the
 * class share, checking its card list, header ads and app grid, row taps, update dialog, offline
 * cache and back-key exit. Each test reaches the screen through openHome, which launches the app
 * and polls until the adapter's header row has its ads and modules. The helpers list, adapter, row
 * and showTypes then read the RecyclerView inside the screen's pull-to-refresh wrapper. Tests that
 * change server.data() or stop the server put things back in finally blocks, so later tests see
 * the original fixture and a running server.
 */
package net.rallevik.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.network.HttpUtils;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.news.activity.NewsMainActivity;
import net.rallevik.module.news.activity.ReadingMainTabActivity;
import net.rallevik.module.news.adapter.MainRecycleAdapter;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NewsMainActivityTest {

    /**
     * Reassigned whenever a test stops the server, so code reads it through this field each time.
     */
    private static AppServer server;

    /**
     * Runs once before the class, so the same server and its data serve every test below.
     */
    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * The refresh wrapper holds the real RecyclerView, and every helper below goes through it.
     */
    private static RecyclerView list(Activity home) {
        return ((PullToRefreshRecycleView) home.findViewById(R.id.refreshRecycleView)).getRefreshableView();
    }

    private static MainRecycleAdapter adapter(Activity home) {
        return (MainRecycleAdapter) list(home).getAdapter();
    }

    /** Opens the launcher screen and waits until its cards, ads and apps have arrived. */
    private static Activity openHome() {
        Activity home = AppTestSupport.launch();
        assertTrue(home instanceof NewsMainActivity);
        // More than one item means cards beyond the header row have arrived, and ads and modules
        // on item 0 mean the header is filled, so tests can read any of them without waiting
        // further.
        AppTestSupport.idleUntil("the cards, ads and apps", () -> adapter(home).getItemCount() > 1
                && adapter(home).get(0).ads != null && adapter(home).get(0).modules != null);
        return home;
    }

    /**
     * Tests compare these ordered lists to check both the layout of each row and the order of the
     * rows in one step.
     */
    private static List<String> showTypes(Activity home) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < adapter(home).getItemCount(); i++) {
            types.add(adapter(home).get(i).show_type);
        }
        return types;
    }

    private static View row(Activity home, int position) {
        RecyclerView list = list(home);
        // Off-screen positions have no view holder, so scrolling first makes the RecyclerView lay
        // out the row, and the poll waits for that layout pass.
        list.scrollToPosition(position);
        AppTestSupport.idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeListsTheServersCardsWithTheHeaderAdsAndTheAppGrid() {
        Activity home = openHome();
        // The first ad group must sit at position 0, and the title of its first item is the hint
        // the search box shows.
        JsonArray cards = server.data().getAsJsonArray("cards");
        JsonObject searchAd = server.data().getAsJsonArray("ads").get(0).getAsJsonObject();
        assertEquals(0, searchAd.get("position").getAsInt());

        assertEquals(searchAd.getAsJsonArray("items").get(0).getAsJsonObject().get("title").getAsString(),
                ((TextView) home.findViewById(R.id.search_text)).getText().toString());
        // Page 1 holds five cards: a title row each, three rows and "more" for the first card (tpe 1, five
        // items), the server's show_type prefixed with 1 for tpe 2, video and radio for tpe 3, subject rows for tpe 5.
        List<String> titles = new ArrayList<>();
        // Show type 102 marks a card's title row, so collecting these titles lists the page's
        // cards in order.
        for (int i = 0; i < adapter(home).getItemCount(); i++) {
            if ("102".equals(adapter(home).get(i).show_type)) {
                titles.add(adapter(home).get(i).title);
            }
        }
        assertEquals(cards.get(0).getAsJsonObject().get("title").getAsString(), titles.get(0));
        assertEquals(5, titles.size());
        // The fourth card's title row carries no title.
        assertEquals(null, titles.get(3));
        // The five 102 entries match the five titles, and 101 at index 0 is the header. Tracing
        // the first card: 102 at index 1, its rows 1, 2, 1 at indexes 2 to 4, and 103 ("more") at
        // index 5, which the next test clicks.
        assertEquals("[101, 102, 1, 2, 1, 103, 102, 11, 13, 14, 102, 6, 7, 102, 3, 102, 1, 1, 103]",
                showTypes(home).toString());

        // Row 2 is the first card's first news row, and the poll waits until its picture has
        // loaded as a bitmap 320 pixels wide.
        View firstNews = row(home, 2);
        ImageView picture = firstNews.findViewById(R.id.iv_newsonepic);
        AppTestSupport.idleUntil("the first row's picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(adapter(home).get(2).title, ((TextView) firstNews.findViewById(R.id.text_title_a)).getText().toString());

        View header = row(home, 0);
        assertEquals(3, adapter(home).get(0).ads.size());
        assertEquals(1001, adapter(home).get(0).adPos);
        // The ad pager must offer at least one page per ad.
        assertTrue(((AutoScrollViewPager) header.findViewById(R.id.ato_vpg)).getAdapter().getCount() >= 3);
        AutoScrollViewPager modules = header.findViewById(R.id.module_vpg);
        // There are two module pages, and the first is a GridView of eight apps. That grid exists
        // only once the pager has laid out a child.
        assertEquals(2, modules.getAdapter().getCount());
        AppTestSupport.idleUntil("the first module page", () -> modules.getChildCount() > 0);
        assertEquals(8, ((GridView) modules.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void aRowTapOpensItsArticleAndMoreExpandsBeforeOpeningTheChannels() throws Exception {
        Activity home = openHome();
        Application app = RuntimeEnvironment.getApplication();
        NewsItem first = adapter(home).get(2);
        row(home, 2).performClick();
        // The article opens in WebActivity, with a URL built from the server base, the item id and
        // query parameters that include platform=2.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        String article = detail.getStringExtra("url");
        assertTrue(article.startsWith(server.base() + "city2500/news/Clientview/" + first.id + "?"));
        assertTrue(article.contains("platform=2"));
        // Fetching the URL from the test server proves it resolves to this item, because the page
        // heading must equal the row's title.
        try (InputStream page = new URL(article).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + first.title + "</h1>"));
        }

        assertEquals("103", adapter(home).get(5).show_type);
        int rows = adapter(home).getItemCount();
        // Clicking "more" at index 5 inserts two rows in place, which pushes "more" from index 5
        // to index 7 and starts no screen.
        row(home, 5).performClick();
        assertEquals(rows + 2, adapter(home).getItemCount());
        assertEquals("103", adapter(home).get(7).show_type);
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // A second click on "more" opens the channel tabs with select 0.
        row(home, 7).performClick();
        Intent channels = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadingMainTabActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals(0, channels.getIntExtra("select", -1));
    }

    @Test
    public void aVersionBehindShowsTheUpdateThatDownloadsAndInstallsAndAForcedOneCannotBeIgnored() throws Exception {
        // The old values are saved so that finally can put them back, because server.data() is
        // shared with the other tests. Raising latest to 4.2 puts the app behind the server.
        JsonObject version = server.data().getAsJsonObject("version");
        String latest = version.get("latest").getAsString();
        String minimum = version.get("min_version").getAsString();
        version.addProperty("latest", "4.2");
        try {
            openHome();
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals(version.get("description").getAsString(),
                    ((TextView) update.findViewById(R.id.umeng_update_content)).getText().toString());
            // An update that is not forced offers the ignore button.
            assertEquals(View.VISIBLE, update.findViewById(R.id.umeng_update_id_ignore).getVisibility());

            // Confirming starts the download, and the progress dialog becomes the latest dialog.
            update.findViewById(R.id.umeng_update_id_ok).performClick();
            ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
            Application app = RuntimeEnvironment.getApplication();
            List<Intent> started = new ArrayList<>();
            // getNextStartedActivity consumes each intent, so one seen during polling is stored in
            // started instead of being read again after the loop.
            AppTestSupport.idleUntil("the installer", () -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    started.add(next);
                }
                return !started.isEmpty();
            });
            Intent install = started.get(0);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download reached 100 and closed its dialog, and the server saw a request for the
            // APK named after the latest version.
            assertEquals(100, download.getProgress());
            assertFalse(download.isShowing());
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("apk/rallevik-4.2.apk")));

            // With min_version equal to latest, the update becomes forced. Opening home again
            // shows a dialog that hides the ignore button and uses a different confirm label.
            version.addProperty("min_version", "4.2");
            openHome();
            Dialog forced = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, forced.findViewById(R.id.umeng_update_id_ignore).getVisibility());
            assertEquals("立即更新", ((TextView) forced.findViewById(R.id.umeng_update_id_ok)).getText().toString());
        } finally {
            version.addProperty("latest", latest);
            version.addProperty("min_version", minimum);
        }
    }

    @Test
    public void withTheServerDownTheHomeScreenShowsTheCardsOfTheLastSuccess() throws Exception {
        List<String> served = showTypes(openHome());
        // With the server stopped, this launch must show the cards saved by the openHome call
        // above.
        server.stop();
        try {
            Activity home = AppTestSupport.launch();
            AppTestSupport.idleUntil("the cached cards", () -> adapter(home).getItemCount() > 1);
            assertEquals(served, showTypes(home));
            // Index 1, right after the header, is the first card's title row.
            assertEquals(server.data().getAsJsonArray("cards").get(0).getAsJsonObject().get("title").getAsString(),
                    adapter(home).get(1).title);
            // The header has no ads because ads are not restored from the cache.
            assertEquals(null, adapter(home).get(0).ads);
        } finally {
            // A fresh server replaces the stopped one whether or not the assertions passed.
            server = AppTestSupport.server();
        }

        NewsMainActivity paged = (NewsMainActivity) openHome();
        // viewLoadMore asks for page 2, and the list must grow past page 1's rows.
        paged.viewLoadMore();
        AppTestSupport.idleUntil("the second page", () -> adapter(paged).getItemCount() > served.size());
        List<String> twoPages = showTypes(paged);
        server.stop();
        try {
            paged.viewLoadMore();
            // With the server down, page 3 fails. The poll waits until OkHttp has no call running,
            // and then the list must still hold exactly pages 1 and 2.
            AppTestSupport.idleUntil("the failed third page", () -> HttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
            assertEquals(twoPages, showTypes(paged));
        } finally {
            server = AppTestSupport.server();
        }
    }

    @Test
    public void backTwiceExitsAndOnceOnlyWarns() {
        Activity home = openHome();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast and leaves the activity running, and a
        // second press right after it finishes the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
