/*
 * Tests NetworkUtils against two local servers. The shared one from AppTestSupport records
 * requests and holds tokens. The JDK HttpServer built here serves an authcode-encoded JSON body at
 * /authcode and non-JSON text at every other path. Each call gets an Answer callback, and the test
 * idles until done() holds. The tests cover the request signature, decoding and binding of
 * answers, error reporting and the access-token refresh. Before each test the 20-second refresh
 * window is reset through reflection.
 */
package net.rallevik.module.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.framework.bean.DataResult;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.RefreshTask;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.framework.utils.AppCenter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Holds the recorded requests and the served data that the assertions read and change.
     */
    private static AppServer server;
    /**
     * Bound to a free port chosen at start; local() builds URLs from that port.
     */
    private static HttpServer bodies;

    /** What a call answered: the bound result, or the failure. */
    static class Answer<T> extends PalauCallback<T> {
        T result;
        RespondBean failure;

        @Override
        public void onSuccess(T response) {
            result = response;
        }

        @Override
        public void onFailure(RespondBean respond) {
            failure = respond;
        }

        /**
         * True once either callback has run; a success whose response is null would leave it
         * false.
         */
        boolean done() {
            return result != null || failure != null;
        }
    }

    /**
     * A concrete subclass that names DataResult<HashMap> as the type the answers are bound to.
     */
    static class MapAnswer extends Answer<DataResult<HashMap>> {
    }

    @BeforeClass
    public static void startServers() throws IOException {
        server = AppTestSupport.server();
        // Answers the bodies the server stand-in has no endpoint for: an authcode one and a broken one.
        bodies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bodies.createContext("/", exchange -> {
            // Only /authcode gets the encoded body; /broken and any other path get the HTML
            // fragment.
            String body = exchange.getRequestURI().getPath().equals("/authcode")
                    ? AppServer.authcodeEncode("{\"code\":0,\"message\":\"ok\",\"data\":{\"title\":\"城市新闻\"}}")
                    : "<html>not json";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count of the UTF-8 body, which differs from the
            // character count once the body holds non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        bodies.start();
    }

    @AfterClass
    public static void stopBodies() {
        bodies.stop(0);
    }

    private static String local(String path) {
        return "http://127.0.0.1:" + bodies.getAddress().getPort() + path;
    }

    @Test
    public void signedRequestCarriesTheSha256OfTheSortedPairsButNotTheSecret() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("pv", "2");
        params.put("client_id", "1");
        MapAnswer answer = new MapAnswer();
        // GETSignature adds the signature itself; the test passes only pv and client_id.
        NetworkUtils.GETSignature("Test", Constant.IP + "v4/serverconfigs", params, answer);
        AppTestSupport.idleUntil("the answer", answer::done);
        assertEquals(0, answer.result.getCode());

        // Picks the first recorded request with pv "2" and no access_token.
        Map<String, String> sent = server.requests().stream()
                .filter(r -> "2".equals(r.params.get("pv")) && !r.params.containsKey("access_token")).findFirst().get().params;
        // The secret may only enter the hash input and must never be sent as a parameter.
        assertFalse(sent.containsKey("client_secret_key"));
        // A TreeMap orders keys by natural string order, which rebuilds the sorted pairs. The
        // signature is taken out and the secret put back before hashing. For example client_id=1
        // sorts before pv=2 in the joined key=value&key=value string.
        TreeMap<String, String> signed = new TreeMap<>(sent);
        String signature = signed.remove("signature");
        signed.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            pairs.add(entry.getKey() + "=" + entry.getValue());
        }
        StringBuilder hex = new StringBuilder();
        // Lower-case two-digit hex of the SHA-256 digest of the UTF-8 joined string must equal the
        // signature that was sent.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(String.join("&", pairs).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), signature);
    }

    @Test
    public void answersAreDecodedAndBoundOrReportTheirFault() {
        MapAnswer decoded = new MapAnswer();
        // All four calls start before a single wait, so they run concurrently.
        NetworkUtils.POSTAuthCode("Test", local("/authcode"), new HashMap<>(), decoded);
        MapAnswer wrongEncoding = new MapAnswer();
        // POSTAuthCode given a body that is not authcode-encoded must fail with some exception.
        NetworkUtils.POSTAuthCode("Test", local("/broken"), new HashMap<>(), wrongEncoding);
        MapAnswer malformed = new MapAnswer();
        // GET2 does no decoding, so the HTML reaches Gson and fails as a JsonSyntaxException.
        NetworkUtils.GET2(local("/broken"), new HashMap<>(), malformed);
        MapAnswer unreachable = new MapAnswer();
        // Nothing listens on loopback port 1 here, so the connection fails with an IOException.
        NetworkUtils.GET2("http://127.0.0.1:1/", new HashMap<>(), unreachable);
        AppTestSupport.idleUntil("the answers", () -> decoded.done() && wrongEncoding.done() && malformed.done() && unreachable.done());

        assertEquals("城市新闻", decoded.result.getData().get("title"));
        assertTrue(wrongEncoding.failure.getE() != null);
        assertTrue(malformed.failure.getE() instanceof JsonSyntaxException);
        assertTrue(unreachable.failure.getE() instanceof IOException);
    }

    /** Lets the next refresh reach the server, as it does 20 seconds after the last one. */
    @Before
    public void forgetTheLastRefresh() throws Exception {
        // time is a private static double in RefreshTask, and zero makes the last refresh look
        // long past.
        Field time = RefreshTask.class.getDeclaredField("time");
        time.setAccessible(true);
        time.set(null, 0d);
    }

    @Test
    public void aRefreshThatFailsOrFollowsTheLastOneStillAnswersTheCall() {
        // The server refuses the stale token, which starts a refresh.
        AppCenter.INSTANCE.appConfig().setAccessToken("stale-token");
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", "stale-token");
        MapAnswer failed = new MapAnswer();
        String ip = Constant.IP;
        // The call itself goes to the saved address, while the refresh is expected to use
        // Constant.IP, which points at the closed port. The original value is restored in finally
        // so that later tests reach the server.
        Constant.IP = "http://127.0.0.1:1/";
        try {
            NetworkUtils.GETSignature("Profile", ip + "v4/serverconfigs", params, failed);
            AppTestSupport.idleUntil("the failed refresh", failed::done);
        } finally {
            Constant.IP = ip;
        }
        // The refresh failure is passed to the original call's callback.
        assertTrue(failed.failure.getE() instanceof IOException);

        // Within 20 seconds of that refresh the call is resent with the stored token, which is refused again.
        params = new HashMap<>();
        params.put("access_token", "stale-token");
        MapAnswer refused = new MapAnswer();
        // The call is resent without a new refresh, so the refusal comes back as a result carrying
        // its code rather than as a failure.
        NetworkUtils.GETSignature("Profile", Constant.IP + "v4/serverconfigs", params, refused);
        AppTestSupport.idleUntil("the resent call", refused::done);
        assertEquals(20002, refused.result.getCode());
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallResent() {
        // Adds a token record holding the same refresh token the app is given below.
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "current-token");
        token.addProperty("access_token_secret", "current-secret");
        token.addProperty("refresh_token", "refresh-1");
        server.data().getAsJsonArray("tokens").add(token);
        AppCenter.INSTANCE.appConfig().setAccessToken("expired-token");
        AppCenter.INSTANCE.appConfig().setAccessTokenSecret("expired-secret");
        AppCenter.INSTANCE.appConfig().setRefreshToken("refresh-1");

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        params.put("pv", "2");
        MapAnswer answer = new MapAnswer();
        NetworkUtils.GETSignature("Profile", Constant.IP + "v4/serverconfigs", params, answer);
        AppTestSupport.idleUntil("the resent call", answer::done);

        assertEquals(0, answer.result.getCode());
        List<AppServer.Request> sent = server.requests().stream()
                .filter(r -> r.params.containsKey("access_token") || r.params.containsKey("refresh_token"))
                .collect(Collectors.toList());
        // Three token-carrying requests: the refused call, the refresh sending refresh-1, and the
        // resent call.
        assertEquals(3, sent.size());
        assertEquals("v4/oauth/refreshtoken", sent.get(1).path);
        assertEquals("refresh-1", sent.get(1).params.get("refresh_token"));
        // The app stores the new token, and the resent call carries it.
        String newToken = AppCenter.INSTANCE.appConfig().getAccessToken();
        assertFalse(newToken.equals("expired-token"));
        assertEquals(newToken, sent.get(2).params.get("access_token"));
    }
}
