package net.rallevik.module.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.news.activity.ReadingMainTabActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /**
     * Maps each host to the params its handler last received, so a later dispatch to the same host
     * replaces the entry.
     */
    private final HashMap<String, HashMap<String, String>> seen = new HashMap<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Before
    public void setUp() {
        // Registered before each test so that the handlers write into this test instance's seen
        // map.
        for (final String host : new String[]{"test", "share", "login"}) {
            Dispatcher.registerDispatch(host, (params, context, listener) -> {
                params.put("onMainThread", String.valueOf(Looper.myLooper() == Looper.getMainLooper()));
                seen.put(host, params);
            });
        }
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @Test
    public void nativeUrlReachesItsHandlerWithDecodedParamsOnTheMainThread() throws Exception {
        // Dispatched from a worker thread without a context, and the handler must still run on the
        // main thread. For that reason the test waits for the handler instead of asserting right
        // after join. The query holds a percent-encoded UTF-8 title with '+' for a space, and a
        // flag with no value.
        Thread worker = new Thread(() -> Dispatcher.dispatch("native://test/?act=show&title=%E6%96%B0%E9%97%BB+1&flag"));
        worker.start();
        worker.join();
        AppTestSupport.idleUntil("the handler", () -> seen.containsKey("test"));
        HashMap<String, String> params = seen.get("test");
        assertEquals("show", params.get("act"));
        assertEquals("新闻 1", params.get("title"));
        // A key without '=' maps to an empty string.
        assertEquals("", params.get("flag"));
        assertEquals("true", params.get("onMainThread"));

        // With an activity passed, the handler has run by the time dispatch returns, so no wait is
        // needed.
        Dispatcher.dispatch("native://test?act=index", activity);
        assertEquals("index", seen.get("test").get("act"));

        seen.clear();
        // An unknown host, the literal text "null" and an empty string must reach no handler.
        Dispatcher.dispatch("native://nohandler/?act=index", activity);
        Dispatcher.dispatch("null", activity);
        Dispatcher.dispatch("", activity);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void behaviorUrlsActThroughBehaviorManager() {
        Dispatcher.dispatch("behavior://tel?no=051268888888", activity);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel://051268888888", dial.getDataString());

        Dispatcher.dispatch("behavior://share/?act=share&title=t&url=http%3A%2F%2Fnews.example%2F1", activity);
        assertEquals("share", seen.get("share").get("act"));
        assertEquals("http://news.example/1", seen.get("share").get("url"));

        // login is forwarded to the login handler with act set to index and cb percent-decoded.
        Dispatcher.dispatch("behavior://login?cb=page%3Fid%3D1", activity);
        assertEquals("index", seen.get("login").get("act"));
        assertEquals("page?id=1", seen.get("login").get("cb"));

        // back finishes the activity the URL was dispatched from.
        Dispatcher.dispatch("behavior://back", activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void httpUrlOpensTheWebContainerAndWithoutAContextScreensOpenInANewTask() {
        Dispatcher.dispatch("https://news.example/page?id=1", activity);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/page?id=1", web.getStringExtra("url"));

        // Without a context the application starts the screen, which needs FLAG_ACTIVITY_NEW_TASK.
        Dispatcher.dispatch("http://news.example/");
        Intent withoutContext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://news.example/", withoutContext.getStringExtra("url"));
        assertTrue((withoutContext.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The news host with act=index opens ReadingMainTabActivity, again in a new task because
        // no context is given.
        Dispatcher.dispatch("native://news?act=index&channel=1");
        Intent channels = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadingMainTabActivity.class.getName(), channels.getComponent().getClassName());
        assertTrue((channels.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
