/*
 * Tests WebActivity and its JavaScript bridge. Before each test, handlers are registered for four
 * hosts; each records its params and, when given a listener, answers with code 200 and response 1.
 * A page URL is dispatched without a context, and the started intent builds the activity whose
 * WebView and SZJSBridge interface are kept. Scripts sent back to the page are read as the
 * WebView's last loaded URL. The tests cover bridge storage, events, location, dispatch from the
 * page, the video player on Wi-Fi and the file chooser.
 */
package net.rallevik.module.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.hybrid.web.WebBridge;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Maps each host to the params its handler last received.
     */
    private final HashMap<String, HashMap<String, String>> seen = new HashMap<>();
    private WebActivity activity;
    private WebView webView;
    private WebBridge bridge;

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void openPage() {
        for (final String host : new String[]{"test", "share", "login", "imageViewer"}) {
            Dispatcher.registerDispatch(host, (params, context, listener) -> {
                seen.put(host, params);
                // Only calls that expect an answer pass a listener, and the answer becomes a
                // script call back into the page.
                if (listener != null) {
                    HashMap<String, Object> back = new HashMap<>();
                    back.put("code", "200");
                    back.put("response", "1");
                    listener.onBack(back, context);
                }
            });
        }
        // Dispatching without a context records the started intent on the application, and the
        // activity is built from that intent.
        Dispatcher.dispatch("https://news.example/page");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = activity.getWebView();
        bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("SZJSBridge");
    }

    /**
     * The shadow keeps the last loadUrl argument, so this returns page URLs and javascript: calls
     * alike.
     */
    private String lastScript() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void bridgeKeepsValuesAndAnswersThePage() throws Exception {
        // Before any bridge call, the last load is the page itself.
        assertEquals("https://news.example/page", lastScript());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The page calls the bridge on WebView's JS thread.
        Throwable[] zoomFault = new Throwable[1];
        // ZoomIn runs off the main thread as a page call would. Any throwable is caught there
        // because an exception on that thread would not fail the test.
        Thread js = new Thread(() -> {
            try {
                bridge.ZoomIn(150);
            } catch (Throwable e) {
                zoomFault[0] = e;
            }
        });
        js.start();
        js.join();
        // Runs whatever was posted to the main looper before checking that no fault was caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(zoomFault[0]);
        bridge.setValueForKey("v1", "k1");
        assertEquals("v1", bridge.valueForKey("k1"));
        bridge.setPreferencesForKey("p1", "k2");
        assertEquals("p1", bridge.preferencesForKey("k2"));
        bridge.setFontSize(3);
        assertEquals(3, bridge.getFontSize());
        assertTrue(bridge.getDeviceInfo().contains("\"platform\":\"android\""));
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");
        assertTrue(bridge.getUserInfo().contains("\"userName\":\"小明\""));

        bridge.addEventListenerCallback("refresh", "cb1");
        bridge.addEventListenerCallback("close", "cb2");
        // Registering two different events must leave exactly one receiver for the refresh action.
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(WebBridge.ACTION_PREFIX + "refresh")).size());
        // The broadcast reaches the receiver asynchronously, so the test waits for cb1 to appear
        // in a loaded script.
        bridge.sendEvent("refresh");
        AppTestSupport.idleUntil("the event", () -> lastScript().contains("cb1"));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cb1')", lastScript());

        // Supplies a last known GPS fix whose coordinates must appear in the script that answers
        // 'loc'.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        bridge.requestLocation("loc");
        AppTestSupport.idleUntil("the location", () -> lastScript().contains("'loc'"));
        assertTrue(lastScript().contains("\"latitude\":31.3, \"longitude\":120.6"));
    }

    @Test
    public void bridgeCallsReachTheDispatcher() {
        bridge.dispatch("native://test/?act=open&id=7");
        assertEquals("7", seen.get("test").get("id"));

        // The first argument is null; the handler's answer reaches the page as the shared callback
        // with response 1.
        bridge.share(null, "标题", "内容", "http://news.example/1", "http://news.example/1.jpg", "shared");
        assertEquals("标题", seen.get("share").get("title"));
        assertEquals("http://news.example/1", seen.get("share").get("url"));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('shared','1')", lastScript());

        // login, given only a callback, is dispatched with act index.
        bridge.login("logged");
        assertEquals("index", seen.get("login").get("act"));
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('logged','1')", lastScript());

        // The image list is forwarded as one comma-separated url value, with the index as a
        // string.
        bridge.viewImages("http://a/1.jpg,http://a/2.jpg", 1);
        assertEquals("http://a/1.jpg,http://a/2.jpg", seen.get("imageViewer").get("url"));
        assertEquals("1", seen.get("imageViewer").get("index"));
    }

    @Test
    public void playVideoOnWifiShowsThePlayerOverThePage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, the case in which the player is shown.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The player is attached asynchronously beside the WebView, so the test polls player().
        bridge.playVideo("http://127.0.0.1:18080/video.mp4");
        AppTestSupport.idleUntil("the player", () -> player() != null);
        assertEquals(View.VISIBLE, player().getVisibility());
    }

    /**
     * Searches the WebView's siblings for the player and returns null when none is attached yet.
     */
    private UniversalVideoPlayer player() {
        ViewGroup root = (ViewGroup) webView.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof UniversalVideoPlayer) {
                return (UniversalVideoPlayer) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pickedImageIsHandedToThePage() throws Exception {
        // Starts as an empty array so that assertNull shows the chooser really passed null.
        final Uri[][] handed = {new Uri[0]};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> handed[0] = uris, null);
        assertNull(handed[0]);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> handed[0] = uris, null);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        // Item 1 of the chooser dialog starts a GET_CONTENT pick.
        shadowOf(items).performItemClick(1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a real PNG so that the file handed on is not empty.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result comes back through the activity result, and the page's callback receives
        // exactly one URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(1, handed[0].length);
        assertTrue(new File(handed[0][0].getPath()).length() > 0);
    }
}
