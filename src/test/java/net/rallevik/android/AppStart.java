/*
 * Starts the local AppServer once for the class, then launches the app's launcher activity and
 * waits for it to settle in two stages. It then prints the screen's class, every request the
 * server received and the visible texts. Last, it draws the decor view into a PNG under target.
 */
package net.rallevik.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): starts the server stand-in, opens the manifest's
 * launcher screen through the app's Application, waits until it has loaded, prints its texts and the requests it
 * sent, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    @Test
    public void start() throws Exception {
        Activity home = AppTestSupport.launch();
        View root = home.getWindow().getDecorView();
        // First stage: more than ten visible texts means the home cards have been filled in.
        AppTestSupport.idleUntil("the home screen's cards", () -> AppTestSupport.texts(root).size() > 10);
        // requests[0] holds the last request count seen and requests[1] the time it last changed.
        // An array is used so the lambda can update both.
        long[] requests = {0, System.currentTimeMillis()};
        AppTestSupport.idleUntil("its pictures", () -> {
            if (server.requests().size() != requests[0]) {
                requests[0] = server.requests().size();
                requests[1] = System.currentTimeMillis();
            }
            // The second stage ends after a full second with no new request. For example, counts
            // of 12, then 15, then 15 again, with the last change more than 1000 ms ago.
            return System.currentTimeMillis() - requests[1] > 1000;
        });
        System.out.println("Screen: " + home.getClass().getName());
        for (AppServer.Request request : server.requests()) {
            System.out.println("request sent: " + request);
        }
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("text: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
