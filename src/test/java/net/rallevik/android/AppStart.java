package net.rallevik.android;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        AppTestSupport.idleUntil("the patch check", () -> server.requests().stream().anyMatch(r -> r.path.startsWith("patches/")) && patch.exists());
        System.out.println("Application: " + app.getClass().getName());
        for (AppServer.Request request : server.requests()) {
            System.out.println("request sent: " + request);
        }
        System.out.println("patch stored: " + patch + " (version "
                + app.getSharedPreferences("_hotfix_", Context.MODE_PRIVATE).getString("HotFixVersion", "") + ")");
    }
}
