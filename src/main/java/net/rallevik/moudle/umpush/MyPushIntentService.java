/*
 * Receives push messages and, while the "setting_push" preference is on, parses the custom JSON
 * payload into a UMPushBean, posts a system notification and reports the message as clicked. The
 * payload's topic can also start or stop NotificationService. The notification id comes from
 * getRandom, an eight-digit string seeded by the clock. When the payload has a link, tapping the
 * notification opens UMPushDetailActivity with that link as its "dispatch" extra. Any exception
 * ends handling at that point and is logged.
 */
package net.rallevik.moudle.umpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import net.rallevik.module.library.app.BaiduStat;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.moudle.umpush.activity.UMPushDetailActivity;
import net.rallevik.moudle.umpush.bean.UMPushBean;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();

    private final String numberChar = "0123456789";

    @Override
    public void onMessage(Context context, Intent intent) {
        // Push is on by default: a missing preference counts as true, so only an explicit false
        // skips all handling.
        boolean pushEnabled = PreferenceUtil.getBoolean(context, "setting_push", true);
        try {
            if (pushEnabled) {
                String message = intent.getStringExtra("body");
                // The "body" extra is the whole message JSON; msg.custom holds a second JSON
                // string that is parsed below.
                UMessage msg = new UMessage(new JSONObject(message));
                UmLog.d(TAG, "message=" + message);    //消息体
                UmLog.d(TAG, "custom=" + msg.custom);    //自定义消息的内容
                JSONObject json = new JSONObject(msg.custom);
                // getString throws when a key is absent, so a payload missing title, text or link
                // fails before any notification is shown and lands in the catch.
                String title = json.getString("title");
                String text = json.getString("text");
                String url = json.getString("link");

                UMPushBean mUMPushBean = new UMPushBean();
                mUMPushBean.title = title;
                mUMPushBean.description = text;
                mUMPushBean.url = TextUtils.isEmpty(url) ? "" : url;
                newsNotification(context, mUMPushBean);

                // 对自定义消息的处理方式，点击或者忽略
                boolean isClickOrDismissed = true;
                if (isClickOrDismissed) {
                    //通知栏被点击
                    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                } else {
                    //通知栏被清除
                    UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                }

                // The topic is read only after the notification is posted, so a payload without
                // "topic" still shows its notification before the exception is logged.
                String topic = json.getString("topic");
                UmLog.d(TAG, "topic=" + topic);
                // A start is sent only when Helper.isServiceRunning reports the service stopped,
                // and a stop only when it reports it running.
                if (topic != null && topic.equals("appName:startService")) {
                    if (!Helper.isServiceRunning(context, NotificationService.class.getName())) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(context, NotificationService.class);
                        context.startService(serviceIntent);
                    }
                } else if (topic != null && topic.equals("appName:stopService")) {
                    if (Helper.isServiceRunning(context, NotificationService.class.getName())) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(context, NotificationService.class);
                        context.stopService(serviceIntent);
                    }
                }
            }
        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }

    private void newsNotification(Context context, UMPushBean item) {
        StatService.onEvent(context, BaiduStat.NEWS_PUSH, item.title + " " + item.url);
        // Parsing drops leading zeros, e.g. "00420317" becomes 420317; the largest value,
        // 99999999, fits in an int.
        int notificationId = Integer.parseInt(getRandom());
        String title = item.title;
        String msgContent = item.description;
        PendingIntent pendingIntent = null;
        if (item != null && !TextUtils.isEmpty(item.url)) {
            StatService.onEvent(context, BaiduStat.NEWS_PUSH, item.title + " " + item.url);
            //点击通知栏的跳转
            Intent intent = new Intent(context, UMPushDetailActivity.class);
            intent.putExtra("dispatch", item.url);
            intent.putExtra("title", item.title);
            intent.putExtra("content", item.description);
            // Using the notification id as the request code keeps each notification's
            // PendingIntent separate, so FLAG_UPDATE_CURRENT does not rewrite the extras of a
            // notification with another id.
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(title).setDefaults(Notification.DEFAULT_SOUND).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(msgContent);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        Notification notification = builder.build();
        // Plain assignment replaces whatever flags the builder set; auto-cancel removes the
        // notification once it is tapped, and the next step adds lights on top.
        notification.flags = (Notification.FLAG_AUTO_CANCEL);
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Vibration pattern in milliseconds: start at once, vibrate 100, pause 200, vibrate 300.
        notification.vibrate = new long[]{0, 100, 200, 300};
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.GREEN;
        // The green LED blinks 300 ms on and 1000 ms off.
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding a
        // new one.
        notificationManager.notify(notificationId, notification);
    }

    // 8-digit random number used as the notification id
    private String getRandom() {
        // Seeding with the current millisecond makes the digits depend only on the clock, so two
        // calls in the same millisecond give the same id.
        Long seed = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        Random random = new Random(seed);
        int range = numberChar.length();
        // Each of the eight passes picks one of the ten digits, so the result is always eight
        // characters long and may start with zeros.
        for (int i = 0; i < 8; i++) {
            sb.append(numberChar.charAt(random.nextInt(range)));
        }
        return sb.toString();
    }
}
