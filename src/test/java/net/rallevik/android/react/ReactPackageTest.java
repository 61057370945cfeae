/*
 * Exercises the native modules and view managers that the app's React Native host packages create,
 * calling them directly with lambdas that collect their answers. Each test starts from a fresh
 * ReactApplicationContext resumed on an ExoFullScreenActivity, so modules that start screens or
 * read system services use that activity. A class-level AppServer supplies HTTP responses, images
 * and media. Asynchronous answers are awaited by idling the main looper until enough have arrived.
 * Events sent to JS are read back from the recorder behind RCTNativeAppEventEmitter.
 */
package net.rallevik.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.mobads.AdView;
import com.brentvatne.exoplayer.ExoFullScreenActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.PalauWebView;
import net.rallevik.module.framework.react.RCTDispatcher;
import net.rallevik.module.framework.react.RCTNetworkUtils;
import net.rallevik.module.framework.react.RCTUserUtils;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.news.activity.ReadingCollectActivity;
import net.rallevik.module.news.react.RCTPalauWebViewManager;
import net.rallevik.module.news.react.RCTRadioPlayer;
import net.rallevik.module.news.react.RCTRadioPlayerViewManager;
import net.rallevik.module.news.react.RCTVideoPlayer;
import net.rallevik.module.news.react.RCTVideoPlayerViewManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.AppServer;

/**
 * The JS side's part is played here, as React Native would: the modules and view managers come from the app's
 * React host, on a context whose current screen is the app's React screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactPackageTest {

    /**
     * Started once for the class. This file uses only its base URL.
     */
    private static AppServer server;
    private ReactApplicationContext context;
    private Activity screen;
    /**
     * Keyed by getName, so a later class with the same name would replace an earlier one. The
     * count check in createThePackage catches that.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> views = new HashMap<>();
    /**
     * The argument arrays of every callback call, in call order. Tests index into this list, so
     * each answer's position depends on how many answers came before it.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @Before
    public void createThePackage() {
        // Built anew for each test, together with the module and view-manager maps filled below.
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(ExoFullScreenActivity.class).setup().get();
        // onHostResume makes the full-screen activity the context's current activity, which is the
        // activity the modules start screens from.
        context.onHostResume(screen);
        int count = 0;
        for (ReactPackage reactPackage : host().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
                count++;
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                views.put(manager.getName(), manager);
                count++;
            }
        }
        // Each created module and manager is counted once, so if the maps hold fewer entries than
        // the count, two of them shared a name.
        assertEquals("one class per React name", modules.size() + views.size(), count);
    }

    private static ReactNativeHost host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    /**
     * Expects an even number of arguments taken as key-value pairs. map() with no arguments gives
     * an empty map.
     */
    private static WritableMap map(String... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The event name and payload pairs emitted to JS, oldest first. The tests read the last one.
     */
    private List<Map.Entry<String, Object>> events() {
        return ((ReactContext.JSEventRecorder) context.getJSModule(RCTNativeAppEventEmitter.class)).events;
    }

    /**
     * Idles the main looper until at least count answers have arrived, and fails after ten
     * seconds.
     */
    private void waitForAnswers(int count) {
        AppTestSupport.idleUntil(count + " answers", () -> answers.size() >= count);
    }

    @Test
    public void theDispatcherModuleOpensScreensAnswersJsAndHandsDiscoveryToJs() {
        RCTDispatcher dispatcher = (RCTDispatcher) modules.get("RCTDispatcher");
        // This dispatch opens the reading-collection screen from the resumed activity. It gives no
        // answer before the next dispatch, since answers.get(0) below is the rnTest reply.
        dispatcher.nativeDispatch("native://news?act=collect[PUBLIC_PARAMS]", args -> answers.add(args));
        assertEquals(ReadingCollectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        List<HashMap<String, String>> seen = new ArrayList<>();
        // Registers a handler under the rnTest host that records its parameters and answers code
        // 200 once.
        Dispatcher.registerDispatch("rnTest", (params, ctx, listener) -> {
            seen.add(params);
            HashMap<String, Object> back = new HashMap<>();
            back.put("code", "200");
            listener.onBack(back, ctx);
        });
        // [PUBLIC_PARAMS] expands into common parameters. The assertion expects platform 2,
        // city_id 1 and the uid set here, 10086.
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\"}");
        dispatcher.nativeDispatch("native://rnTest/?act=show[PUBLIC_PARAMS]", args -> answers.add(args));
        assertEquals("show 2 1 10086", seen.get(0).get("act") + " " + seen.get(0).get("platform") + " "
                + seen.get(0).get("city_id") + " " + seen.get(0).get("uid"));
        // The listener's map reaches JS as a JSON string in the callback's first argument.
        assertEquals("{\"code\":\"200\"}", answers.get(0)[0]);

        List<HashMap<String, Object>> backs = new ArrayList<>();
        // The discovery dispatch is expected to surface as a DispatcherEvent whose payload holds
        // the params and a key for the native listener.
        Dispatcher.dispatch("native://discovery/?act=find&id=7", screen, (params, ctx) -> backs.add(params));
        Map.Entry<String, Object> event = events().get(events().size() - 1);
        assertEquals("DispatcherEvent", event.getKey());
        HashMap<String, Object> sent = ((ReadableNativeMap) event.getValue()).toHashMap();
        assertEquals("7", ((ReadableNativeMap) sent.get("params")).getString("id"));
        String key = (String) sent.get("onBackListener");
        // Replying twice with the same key reaches the native listener only once, so each key
        // works a single time.
        dispatcher.reciveRCTBackListener(key, map("result", "ok"));
        dispatcher.reciveRCTBackListener(key, map("result", "again"));
        assertEquals("[{result=ok}]", backs.toString());
    }

    @Test
    public void theNativeUtilsModuleReportsTheDeviceLocationCacheAndNotificationsDialsAndTags() throws Exception {
        // Answers arrive in call order: device info, location, cache size twice, notification
        // status, then the tag result.
        RCTNativeUtils utils = (RCTNativeUtils) modules.get("RCTNativeUtils");
        utils.getDeviceInfo(args -> answers.add(args));
        assertEquals("android", ((ReadableNativeMap) answers.get(0)[0]).getString("platform"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.1);
        // Sets a last-known GPS fix so requestLocation can answer. Its answer comes
        // asynchronously, hence the wait below.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        utils.requestLocation(args -> answers.add(args));
        waitForAnswers(2);
        // The answer is a JSON-like string that begins with the fix's latitude and longitude.
        assertTrue((String) answers.get(1)[0], ((String) answers.get(1)[0]).startsWith("{\"latitude\":22.5, \"longitude\":114.1"));

        utils.dial("10086");
        // Lets any work posted by dial run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:10086", dial.getAction() + " " + dial.getData());

        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "cached.bin"))) {
            // 3 × 1024 × 1024 bytes, so the cache size formats as "3.00MB". After clearCache the
            // answer is a single space.
            out.write(new byte[3 * 1024 * 1024]);
        }
        utils.getCacheSize(args -> answers.add(args));
        assertEquals("3.00MB", answers.get(2)[0]);
        utils.clearCache();
        utils.getCacheSize(args -> answers.add(args));
        assertEquals(" ", answers.get(3)[0]);

        utils.getNotificationStatus(args -> answers.add(args));
        // Both the notification status and the tag call answer the integer 1.
        assertEquals(1, answers.get(4)[0]);
        utils.setTagWithUpush("news", args -> answers.add(args));
        assertEquals(1, answers.get(5)[0]);
        utils.setNotificationSetting();
        // The settings intent is read from the application's started activities and carries the
        // package in EXTRA_APP_PACKAGE.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS + " " + context.getPackageName(),
                settings.getAction() + " " + settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void theNetworkAndUserModulesAnswerJsWithTheServersDataErrorsDownloadsAndTheUser() throws Exception {
        // A logged-in user with a name is set first, for loadUserInfo and checkLogin below.
        UserUtils.INSTANCE.updateInfo("{\"uid\":\"10086\",\"uname\":\"小明\"}");
        RCTNetworkUtils network = (RCTNetworkUtils) modules.get("RCTNetworkUtils");
        // Each network callback gets the error first and the body second. On success the error is
        // null and the body is the response text.
        network.GETSignature("rn", server.base() + "v4/client/apps", map("categoryid", "20"), args -> answers.add(args));
        waitForAnswers(1);
        assertNull(answers.get(0)[0]);
        assertTrue((String) answers.get(0)[1], ((String) answers.get(0)[1]).contains("积分商城"));
        network.POSTAuthCode("rn", server.base() + "news/api_v1/integral/index", map(), args -> answers.add(args));
        waitForAnswers(2);
        assertEquals("{\"scores\":\"1280\"}", answers.get(1)[1]);
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so GET2 cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        network.GET2("rn", "http://127.0.0.1:" + closed + "/", map(), args -> answers.add(args));
        waitForAnswers(3);
        // A connection failure is answered as error JSON with code "-1" and a null body.
        assertTrue((String) answers.get(2)[0], ((String) answers.get(2)[0]).contains("\"code\":\"-1\""));
        assertNull(answers.get(2)[1]);

        List<Object> progress = new ArrayList<>();
        // Download takes progress, success and error callbacks. Success answers the saved file
        // path, and the last progress value is 1.0.
        network.Download(server.base() + "img/download.png?w=200&h=200", "download.png", args -> progress.add(args[0]),
                args -> answers.add(args), args -> answers.add(new Object[]{"error", args[0]}));
        waitForAnswers(4);
        assertTrue(new File((String) answers.get(3)[0]).length() > 0);
        assertEquals(1f, (float) progress.get(progress.size() - 1), 0f);

        RCTUserUtils user = (RCTUserUtils) modules.get("RCTUserUtils");
        user.loadUserInfo(args -> answers.add(args));
        assertEquals("小明", ((ReadableNativeMap) answers.get(4)[0]).getString("userName"));
        user.checkLogin(args -> answers.add(args));
        assertEquals(true, answers.get(5)[0]);
        // Logging out emits UserUpdateEvent to JS, and checkLogin then answers false.
        user.loginOut(args -> answers.add(args));
        assertEquals("UserUpdateEvent", events().get(events().size() - 1).getKey());
        user.checkLogin(args -> answers.add(args));
        assertEquals(false, answers.get(6)[0]);
    }

    @Test
    public void theViewManagersDriveThePlayersLoadTheWebViewAndBuildTheAdView() {
        ThemedReactContext themed = new ThemedReactContext(context, screen);
        String media = server.base() + "media/rn-video.wav";
        // Registers media of 1000 ms duration with no preparation delay for this URL, so the
        // players can reach the playing state and later complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RCTVideoPlayerViewManager videos = (RCTVideoPlayerViewManager) views.get("RCTVideoPlayer");
        RCTVideoPlayer video = videos.createView(themed);
        videos.setTitle(video, "晚间新闻");
        videos.setUrl(video, media);
        videos.setThumbImage(video, server.base() + "img/rn-thumb.png?w=320&h=180");
        assertEquals("晚间新闻", video.titleTextView.getText().toString());
        // The thumbnail loads from the server asynchronously and counts as loaded once a
        // BitmapDrawable is set.
        AppTestSupport.idleUntil("the thumb", () -> video.thumbImageView.getDrawable() instanceof BitmapDrawable);
        drive(videos, video, views.get("RCTVideoPlayer").getCommandsMap());
        // The state strings play, pause and stop should lead to the same pause and normal states
        // as the commands.
        videos.setState(video, "play");
        shadowOf(Looper.getMainLooper()).idle();
        videos.setState(video, "pause");
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, video.getState());
        videos.setState(video, "stop");
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, video.getState());
        // After stop, play is sent once more and the media is allowed to run to its end.
        assertCompletes(video, () -> videos.setState(video, "play"));
        videos.setState(video, null);
        // Turning full screen off when it was never on opens no dialog. Turning it on shows one,
        // and turning it off again hides that same dialog.
        videos.setFullScreen(video, false);
        assertNull(ShadowDialog.getLatestDialog());
        videos.setFullScreen(video, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        videos.setFullScreen(video, false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RCTRadioPlayerViewManager radios = (RCTRadioPlayerViewManager) views.get("RCTRadioPlayer");
        RCTRadioPlayer radio = radios.createView(themed);
        radios.setTitle(radio, "FM94.2");
        radios.setUrl(radio, media);
        assertEquals("FM94.2", radio.titleTextView.getText().toString());
        drive(radios, radio, radios.getCommandsMap());
        // The radio player is passed as a JCVideoPlayer, so the same command sequence and
        // completion check apply, here started through the play command.
        assertCompletes(radio, () -> radios.receiveCommand(radio,
                radios.getCommandsMap().get("play"), null));

        RCTPalauWebViewManager webs = (RCTPalauWebViewManager) views.get("RCTPalauWebView");
        PalauWebView web = webs.createView(themed);
        // [APPVERSIONNAME] becomes the version, 4.1 here, and [MYPARAMS] becomes query parameters
        // that include platform=2.
        webs.setUrl(web, server.base() + "pages/jifen?v=[APPVERSIONNAME][MYPARAMS]");
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.base() + "pages/jifen?v=4.1&") && loaded.contains("platform=2"));

        // Each ad view is checked for an AdView child after it is set as the screen's content and
        // the looper idles. The second view confirms that a later view also gets one.
        ViewGroup ads = (ViewGroup) views.get("RCTBaiduModAdsView").createView(themed);
        ViewGroup later = (ViewGroup) views.get("RCTBaiduModAdsView").createView(themed);
        screen.setContentView(ads);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.getChildAt(0) instanceof AdView);
        screen.setContentView(later);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(later.getChildAt(0) instanceof AdView);
    }

    /** Pause, play and release commands on a player whose media is playable. */
    @SuppressWarnings("unchecked")
    private static void drive(ViewManager manager, JCVideoPlayer player, Map<String, Integer> commands) {
        // Waits for the playing state because preparation is asynchronous. Pause and release then
        // take effect at once.
        manager.receiveCommand(player, commands.get("play"), null);
        AppTestSupport.idleUntil("playing", () -> player.getState() == JCVideoPlayer.CURRENT_STATE_PLAYING);
        manager.receiveCommand(player, commands.get("pause"), null);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.getState());
        manager.receiveCommand(player, commands.get("release"), null);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, player.getState());
    }

    /** Starts a player and lets its media end: the JS component hears onCompletion. */
    private void assertCompletes(JCVideoPlayer player, Runnable start) {
        start.run();
        AppTestSupport.idleUntil("playing", () -> player.getState() == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // Advancing the looper two seconds lets the 1000 ms media end, which should emit
        // onCompletion for this view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<ReactContext.ViewEvent> viewEvents = ((ReactContext.JSEventRecorder) context.getJSModule(RCTNativeAppEventEmitter.class)).viewEvents;
        ReactContext.ViewEvent last = viewEvents.get(viewEvents.size() - 1);
        // Each view event pairs a target tag with an event name. The last one must be this
        // player's completion.
        assertEquals(player.getId() + " onCompletion", last.targetTag + " " + last.eventName);
    }

    @Test
    public void playOpensTheFullScreenReactScreenInLandscapeWithTheLaunchOptions() throws Exception {
        // The url parameter is URL-encoded so its own query characters survive dispatch. The title
        // is passed unencoded.
        Dispatcher.dispatch("native://play/?act=vod&url=" + URLEncoder.encode(server.base() + "media/vod.wav", "UTF-8") + "&title=回放");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the started screen from the captured intent, since Robolectric only records the
        // start.
        Activity player = Robolectric.buildActivity(ExoFullScreenActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The host records which React component and launch options were started. A missing
        // thumbImage means no key was put at all, not an empty value.
        assertEquals("FullScreenVideoPlayer", host().getStartedComponent());
        Bundle options = host().getStartedLaunchOptions();
        assertEquals(server.base() + "media/vod.wav 回放 false true", options.getString("url") + " " + options.getString("title") + " "
                + options.getBoolean("isLive") + " " + options.getBoolean("autoPlay"));
        assertFalse(options.containsKey("thumbImage"));
    }
}
