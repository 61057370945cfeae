package net.rallevik.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.hybrid.web.WebBridge;
import net.rallevik.module.web.activity.PalauWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ShareBoardTest {

    /**
     * Shared by all cases. Its base() is the prefix of every image, page and default share URL
     * expected below.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /**
     * Each dispatch opens a new popup, so the latest one recorded by the application shadow is the
     * board that is currently open.
     */
    private static PopupWindow board() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Gives the newest "ShareAction" log message. This throws if nothing has been logged yet, so
     * call it only after a platform button has been tapped.
     */
    private static String lastShare() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void aPlatformTapSharesAndAnswersOnceWithCode200() {
        Activity screen = Robolectric.buildActivity(WebActivity.class).setup().get();
        List<Object> codes = new ArrayList<>();
        // The title and content stay unencoded, the url is percent-encoded, and the image points
        // at the test server. The callback only records the "code" entry of each answer.
        Dispatcher.dispatch("native://share/?act=share&title=标题&url=http%3A%2F%2Fnews.example%2F1&ct=内容&img="
                + server.base() + "img/a.png", screen, (map, context) -> codes.add(map.get("code")));
        assertTrue(board().isShowing());
        assertTrue(screen.getWindow().getAttributes().alpha < 1);

        board().getContentView().findViewById(R.id.wechat).performClick();
        // The logged share has the form "PLATFORM title | content | url | image", in that order.
        assertEquals("WEIXIN 标题 | 内容 | http://news.example/1 | " + server.base() + "img/a.png", lastShare());
        board().getContentView().findViewById(R.id.qq).performClick();
        // Two platforms were tapped, but only one code was recorded. So the board answers the
        // dispatch once, with 200, and the first tap also closed it.
        assertEquals("[200]", codes.toString());
        assertFalse(board().isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void copyPutsTitleAndUrlOnTheClipboardAndEmptyValuesTakeTheDefaults() {
        Activity screen = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The url and ct parameters are present but empty. They are treated like missing values,
        // so the copied link falls back to server.base() + "share/".
        Dispatcher.dispatch("native://share/?act=share&title=标题&url=&ct=", screen);
        board().getContentView().findViewById(R.id.copy).performClick();
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text is the title and the link joined by " : ".
        assertEquals("标题 : " + server.base() + "share/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Dispatcher.dispatch("native://share/?act=share&title=标题", screen);
        board().getContentView().findViewById(R.id.sms).performClick();
        assertTrue(lastShare().startsWith("SMS 标题 | \u3000 | " + server.base() + "share/ | drawable "));
    }

    @Test
    public void aPagesShareAnswersItsJavaScriptCallback() throws Exception {
        Activity page = AppTestSupport.open("native://web/?act=palau&url=" + URLEncoder.encode(server.base() + "pages/jifen", "UTF-8"),
                PalauWebActivity.class);
        WebView web = page.findViewById(R.id.webview);
        WebBridge bridge = (WebBridge) shadowOf(web).getJavascriptInterface("SZJSBridge");
        // The arguments are a null first argument, title, content, url, an empty image, and the
        // callback name "shared".
        bridge.share(null, "积分商城", "兑换礼品", server.base() + "pages/jifen", "", "shared");
        board().getContentView().findViewById(R.id.sina).performClick();
        // The answer goes back by loading a javascript: URL that calls
        // PalauAPI._handleMessageFromObjC with the callback name and '1'.
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('shared','1')", shadowOf(web).getLastLoadedUrl());
    }
}
