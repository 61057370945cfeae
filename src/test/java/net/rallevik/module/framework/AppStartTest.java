/*
 * Checks what app start-up does against the local server from AppTestSupport. The start fetches
 * the signed server configuration, downloads the first served patch and records its version in the
 * "_hotfix_" preferences. The test then serves a newer patch with an altered md5, runs
 * Framework.checkUpdate and waits for the HotFixManager log entry. It asserts that the stored
 * version and the patch file are unchanged. Finally HotFixManager.init moves the stored file into
 * the apatch folder.
 */
package net.rallevik.module.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.rallevik.android.AppTestSupport;
import net.rallevik.android.util.MyApplication;
import net.rallevik.module.framework.hybrid.hotfix.HotFixManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        // Kept in a static field so the test can change the served data and read the recorded
        // requests.
        server = AppTestSupport.server();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startFetchesTheSignedConfigAndKeepsOnlyAVerifiedPatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        SharedPreferences hotfix = app.getSharedPreferences("_hotfix_", Context.MODE_PRIVATE);
        File patch = new File(app.getFilesDir(), "HotFix/sz.apatch");
        JsonObject served = server.data().getAsJsonArray("patches").get(0).getAsJsonObject();

        // Start-up runs asynchronously, so the test idles the app until the stored version becomes
        // "2".
        AppTestSupport.idleUntil("the patch of the start", () -> "2".equals(hotfix.getString("HotFixVersion", "")));
        assertEquals(served.get("content").getAsString(), read(patch));
        // The configuration request must go to v4/serverconfigs with an empty pv and a signature
        // parameter.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("v4/serverconfigs")
                && "".equals(r.params.get("pv")) && r.params.containsKey("signature")));

        // The copy gets version 3 so that it counts as an update, and its md5 is changed so that
        // the hash check must reject it.
        JsonObject tampered = served.deepCopy();
        tampered.addProperty("version", "3");
        tampered.addProperty("md5", "00000000000000000000000000000000");
        server.data().getAsJsonArray("patches").add(tampered);
        try {
            Framework.checkUpdate();
            AppTestSupport.idleUntil("the check of the tampered patch", () -> ShadowLog.getLogsForTag("HotFixManager")
                    .stream().anyMatch(log -> log.msg.contains("校验补丁hash失败")));
        } finally {
            // Removed in finally so that the served list is restored even when the wait times out.
            server.data().getAsJsonArray("patches").remove(tampered);
        }
        // A rejected patch leaves both the stored version and the file as the first start left
        // them.
        assertEquals("2", hotfix.getString("HotFixVersion", ""));
        assertEquals(served.get("content").getAsString(), read(patch));

        // The next start hands the stored patch to AndFix.
        HotFixManager.init(app);
        // init moves the file rather than copying it, so nothing is left at the HotFix path.
        assertFalse(patch.exists());
        assertEquals(served.get("content").getAsString(), read(new File(app.getFilesDir(), "apatch/0/sz.apatch")));
    }
}
