package net.rallevik.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.AppServer;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): starts the server stand-in, lets Robolectric start the
 * app through the manifest's Application, and prints what the start did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getFilesDir(), "HotFix/sz.apatch");
        SharedPreferences hotfix = app.getSharedPreferences("_hotfix_", Context.MODE_PRIVATE);
        AppTestSupport.idleUntil("the patch check", () -> !hotfix.getString("HotFixVersion", "").isEmpty()
                || ShadowLog.getLogsForTag("HotFixManager").stream().anyMatch(log -> log.msg.contains("失败")));
        System.out.println("Application: " + app.getClass().getName());
        for (AppServer.Request request : server.requests()) {
            System.out.println("request sent: " + request);
        }
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("HotFixManager")) {
            System.out.println("HotFixManager: " + log.msg);
        }
        System.out.println("patch stored: " + patch.exists() + " (version " + hotfix.getString("HotFixVersion", "") + ")");
    }
}
