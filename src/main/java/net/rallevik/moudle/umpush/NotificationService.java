/*
 * A service meant only to be started: onBind returns null, so clients cannot bind to it.
 */
package net.rallevik.moudle.umpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送通知服务，由推送消息的 topic 启动和停止
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
