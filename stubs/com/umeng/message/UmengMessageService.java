// Stand-in for the Umeng push SDK's custom-message service: the push servers and device channel can't be reached
// here, so a message arrives as an intent starting this service (the "body" extra), which hands it to onMessage off
// the main thread, one message after another, and stops itself when that is done.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class UmengMessageService extends Service {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                onMessage(UmengMessageService.this, intent);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
