/*
 * Tests how a custom push message becomes a notification and what tapping that notification opens.
 * deliver builds the message in the push payload shape and starts the service class that the push
 * SDK reports, then waits until that service stops itself. The first case follows one message
 * through the posted notification and the tap, into the home dispatch and the channel screen, and
 * checks that a second tap with the channel screen open does not dispatch home again. The second
 * case shows that push turned off, or a message without a link, posts nothing, and that the stop
 * topic stops a running NotificationService.
 */
package net.rallevik.moudle.umpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.umeng.message.PushAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.activity.ReadingMainTabActivity;
import net.rallevik.moudle.umpush.activity.UMPushDetailActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Instance fields, so each test gets them from that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startServer() {
        // The server is started for its side effect only; no field keeps it.
        AppTestSupport.server();
    }

    /** Starts the service class the app registered with the message under "body", as the push SDK delivers one, and waits until it is handled. */
    private void deliver(JSONObject custom) throws Exception {
        // Advances the main looper by 10 ms before building the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The custom fields go in as a JSON string nested under body.custom, inside the message
        // that becomes the "body" extra.
        JSONObject message = new JSONObject().put("msg_id", "m1").put("display_type", "custom")
                .put("body", new JSONObject().put("custom", custom.toString()));
        Intent intent = new Intent().putExtra("body", message.toString());
        // startCommand(0, 1) passes no flags and start id 1. The same service class is used that
        // the app registered with PushAgent.
        Service service = Robolectric.buildService(PushAgent.getInstance(app).getPushIntentServiceClass(), intent).create().startCommand(0, 1).get();
        AppTestSupport.idleUntil("the message handled", () -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * The link's channel=1 becomes the "id" extra of the channel screen in the first case. The
     * topic chooses whether the message starts or stops NotificationService.
     */
    private static JSONObject news(String topic) throws Exception {
        return new JSONObject().put("title", "地铁14号线开通").put("text", "今日起初期运营")
                .put("link", "native://news?act=index&channel=1").put("topic", topic);
    }

    private Notification posted(int count) {
        // Waits until exactly count notifications exist, then returns the newest. A wrong count
        // times out instead of failing at once.
        AppTestSupport.idleUntil(count + " notifications", () -> shadowOf(notifications).getAllNotifications().size() == count);
        return shadowOf(notifications).getAllNotifications().get(count - 1);
    }

    @Test
    public void aMessagePostsANotificationWhoseTapOpensItsLink() throws Exception {
        deliver(news("appName:startService"));
        Notification notification = posted(1);
        assertEquals("地铁14号线开通", shadowOf(notification).getContentTitle().toString());
        assertEquals("今日起初期运营", shadowOf(notification).getContentText().toString());
        // A startService topic also starts NotificationService.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        List<String> homes = new ArrayList<>();
        // Records the act of each "homePage" dispatch. The tap should produce one with act
        // "index".
        Dispatcher.registerDispatch("homePage", (params, context, listener) -> homes.add(params.get("act")));
        // Closes every tracked activity, so the tap finds no app screen open.
        ActivityTaskManager.getInstance().closeAllActivity();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The detail activity only routes the tap and finishes at once.
        assertTrue(Robolectric.buildActivity(UMPushDetailActivity.class, tap).setup().get().isFinishing());
        assertEquals("[index]", homes.toString());
        Intent channels = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadingMainTabActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals("1", channels.getStringExtra("id"));

        Robolectric.buildActivity(ReadingMainTabActivity.class, channels).setup();
        // A second tap while ReadingMainTabActivity is open adds no home dispatch (the list stays
        // "[index]"). It still starts ReadingMainTabActivity again.
        Robolectric.buildActivity(UMPushDetailActivity.class, tap).setup();
        assertEquals("[index]", homes.toString());
        assertEquals(ReadingMainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushOffOrNoLinkPostsNothingAndTheStopTopicStopsTheRunningService() throws Exception {
        PreferenceUtil.getPreference(app).edit().putBoolean("setting_push", false).commit();
        // With setting_push false the message is handled but posts nothing. The setting is turned
        // back on before the message without a link.
        deliver(news("appName:startService"));
        PreferenceUtil.getPreference(app).edit().putBoolean("setting_push", true).commit();
        JSONObject noLink = news("appName:startService");
        noLink.remove("link");
        deliver(noLink);

        // Makes the ActivityManager shadow report NotificationService as running, so the stop
        // topic has a service to stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        deliver(news("appName:stopService"));
        // The stop message still posts its notification. It starts no service, and it stops
        // NotificationService.
        posted(1);
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
