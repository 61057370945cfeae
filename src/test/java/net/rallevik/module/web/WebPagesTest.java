package net.rallevik.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.hybrid.web.WebBridge;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoPlayer;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.web.activity.GameCenterWebActivity;
import net.rallevik.module.web.activity.LotteryWebActivity;
import net.rallevik.module.web.activity.MedicalWebActivity;
import net.rallevik.module.web.activity.PalauWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Set once for the class. Every expected page URL is built from its base().
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * The lookup id is passed in because the game centre uses R.id.webView while the other screens
     * use R.id.webview.
     */
    private static WebView webView(Activity page, int id) {
        return page.findViewById(id);
    }

    /**
     * Reads the URL the WebView was last told to load. This is not what the page displays, since
     * nothing is rendered under Robolectric.
     */
    private static String loaded(Activity page, int id) {
        return shadowOf(webView(page, id)).getLastLoadedUrl();
    }

    private static int visibility(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void theServicesTileOpensItsPageWithTitleBarAndShareAndAFailedLoadIsRetried() {
        Activity home = AppTestSupport.launch();
        AutoScrollViewPager modules = home.findViewById(R.id.module_vpg);
        // The module pager fills in asynchronously, so the case waits until a second page exists
        // before searching for the grid.
        AppTestSupport.idleUntil("the second module page", () -> modules.getChildCount() > 1);
        ListAdapter tiles = null;
        for (int i = 0; i < modules.getChildCount(); i++) {
            if (((GridView) modules.getChildAt(i)).getAdapter().getCount() == 7) {
                tiles = ((GridView) modules.getChildAt(i)).getAdapter();
            }
        }
        // Tile index 2 is the services tile. Its label is checked first so that a reordered grid
        // fails here rather than at the page URL.
        View services = tiles.getView(2, null, modules);
        assertEquals("便民服务", ((TextView) services.findViewById(R.id.title_text)).getText().toString());
        services.findViewById(R.id.image).performClick();
        // Tapping the tile only records a start intent. The activity is then built from that same
        // intent so that it receives the tile's extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PalauWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PalauWebActivity.class, intent).setup().get();

        assertEquals(server.base() + "pages/bianmin", loaded(page, R.id.webview));
        assertEquals(View.VISIBLE, visibility(page, R.id.title_layout));
        assertEquals(View.VISIBLE, visibility(page, R.id.share_btn));
        page.findViewById(R.id.share_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        WebView web = webView(page, R.id.webview);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR", server.base() + "pages/bus");
        assertEquals(View.VISIBLE, visibility(page, R.id.error_button));
        // The WebView becomes INVISIBLE rather than GONE while the error button shows.
        assertEquals(View.INVISIBLE, web.getVisibility());
        page.findViewById(R.id.error_button).performClick();
        assertEquals(View.GONE, visibility(page, R.id.error_button));
        assertEquals(server.base() + "pages/bus", loaded(page, R.id.webview));
    }

    @Test
    public void headerAndShareFollowTheExtrasAndTheBridgeTogglesHeaderAndVideo() throws Exception {
        String url = URLEncoder.encode(server.base() + "pages/taxi", "UTF-8");
        // need_header=0 hides both the title bar and the share button.
        Activity bare = AppTestSupport.open("native://web/?act=public&need_header=0&url=" + url, PalauWebActivity.class);
        assertEquals(View.GONE, visibility(bare, R.id.title_layout));
        assertEquals(View.GONE, visibility(bare, R.id.share_btn));
        // No url at all. The page still opens, and a back key then finishes it.
        Activity blank = AppTestSupport.open("native://web/?act=public", PalauWebActivity.class);
        blank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(blank.isFinishing());

        // palau_share=1, together with a share title, content and url, makes the share button
        // visible even though need_header is not given.
        Activity page = AppTestSupport.open("native://web/?act=palau&url=" + url + "&palau_share=1&palau_share_title=t"
                + "&palau_share_content=c&palau_share_url=" + url, PalauWebActivity.class);
        assertEquals(server.base() + "pages/taxi", loaded(page, R.id.webview));
        assertEquals(View.VISIBLE, visibility(page, R.id.share_btn));

        WebBridge bridge = (WebBridge) shadowOf(webView(page, R.id.webview)).getJavascriptInterface("SZJSBridge");
        bridge.hideHeader();
        // Bridge calls change the header asynchronously, so each check waits for the visibility
        // instead of asserting at once.
        AppTestSupport.idleUntil("the header hidden", () -> visibility(page, R.id.title_layout) == View.GONE);
        bridge.showHeader();
        AppTestSupport.idleUntil("the header shown", () -> visibility(page, R.id.title_layout) == View.VISIBLE);

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is installed on the shadow ConnectivityManager before
        // the video is requested.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ViewGroup content = page.findViewById(R.id.webContentView);
        bridge.playVideo(server.base() + "media/clip.wav");
        // The player is added as the last child of webContentView. Closing it is checked by the
        // last child no longer being a UniversalVideoPlayer.
        AppTestSupport.idleUntil("the player", () -> content.getChildAt(content.getChildCount() - 1) instanceof UniversalVideoPlayer);
        bridge.closeVideo();
        AppTestSupport.idleUntil("the player closed", () -> !(content.getChildAt(content.getChildCount() - 1) instanceof UniversalVideoPlayer));
    }

    @Test
    public void gameCentreLoadsTheConfiguredPageStartsOrDownloadsItsGamesAndRetriesItsFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity games = AppTestSupport.open("native://web/?act=game", GameCenterWebActivity.class);
        WebView web = webView(games, R.id.webView);
        String first = shadowOf(web).getLastLoadedUrl();
        // The first page carries cid=1 and a device_token. The token value differs between runs,
        // so only the prefix is compared.
        assertTrue(first.startsWith(server.base() + "game/index.php?cid=1&device_token="));
        String page;
        // The page is fetched straight from the test server, because the WebView does not render
        // it and so its links cannot be read from the view.
        try (InputStream in = new URL(first).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher links = Pattern.compile("href=\"(wxgame://[^\"]*)\">消消乐</a> <a href=\"([^\"]*)\"").matcher(page);
        // The page text is the failure message, so a changed page shows in the report.
        assertTrue(page, links.find());
        String link = links.group(1);
        String download = links.group(2);
        assertTrue(download.contains("download.php"));

        // A connect error on the first page shows view_container_state. Its refresh button reloads
        // exactly the first URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR", first);
        View state = games.findViewById(R.id.view_container_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        games.findViewById(R.id.view_container_refresh).performClick();
        assertEquals(first, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageFinished(web, first);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // The game is not installed yet, so its wxgame link starts an activity for the download
        // URL found in group 2.
        assertEquals(download, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, games.findViewById(R.id.view_container_progress).getVisibility());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wxgame://com.example.other");
        // A wxgame link that the page does not list starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Installs a package with a MAIN/LAUNCHER activity. After this the same link launches that
        // package instead of its download.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.xiaoxiaole";
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName("com.example.xiaoxiaole", "com.example.xiaoxiaole.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals("com.example.xiaoxiaole", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // A download link opened directly in the WebView is also handed to an activity, with the
        // link as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, download);
        assertEquals(download, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void lotteryOpensTheGivenOrItsOwnPageAndHealthItsOwn() throws Exception {
        Activity lottery = AppTestSupport.open("native://web/?act=lottery", LotteryWebActivity.class);
        // Without a url extra, the lottery screen loads its own page, pages/lottery. Given a url,
        // it loads that url instead.
        assertEquals(server.base() + "pages/lottery", loaded(lottery, R.id.webview));
        String given = server.base() + "pages/jifen";
        Activity draw = AppTestSupport.open("native://web/?act=lottery&url=" + URLEncoder.encode(given, "UTF-8"), LotteryWebActivity.class);
        assertEquals(given, loaded(draw, R.id.webview));
        Activity health = AppTestSupport.open("native://web/?act=health", MedicalWebActivity.class);
        assertEquals(server.base() + "pages/health", loaded(health, R.id.webview));
    }
}
