// Stand-in for the app's servers (Constant.IP etc.), which cannot be reached here. It answers only
// the endpoints the app calls, computed from in-memory data loaded from seed.json beside this file.
// To add an endpoint: write one handler method and add one line to the routing table in the
// constructor.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {

    static final String CONFIG_FILE = "src/main/assets/config.json";
    static final String SEED_FILE = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static AppServer instance;

    /** One recorded request. path is relative to base(), e.g. "v4/serverconfigs". */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private interface Handler {
        void handle(HttpExchange ex, String path, Map<String, String> p) throws IOException;
    }

    private static final class Route {
        final String method;
        final String path; // a trailing '*' matches any rest of the path
        final boolean signed;
        final Handler handler;

        Route(String method, String path, boolean signed, Handler handler) {
            this.method = method;
            this.path = path;
            this.signed = signed;
            this.handler = handler;
        }

        boolean matches(String m, String p) {
            if (!method.equals(m)) return false;
            return path.endsWith("*") ? p.startsWith(path.substring(0, path.length() - 1)) : path.equals(p);
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final String clientSecretKey;
    private final int port;
    private JsonObject data;
    private HttpServer http;
    private ExecutorService executor;

    private AppServer(JsonObject config, JsonObject seed) {
        clientSecretKey = config.get("ClientSecretKey").getAsString();
        port = URI.create(config.get("AppIp").getAsString()).getPort();
        data = seed;

        routes.add(new Route("GET", "v4/serverconfigs", true, this::serverConfigs));
        routes.add(new Route("GET", "v4/oauth/refreshtoken", true, this::refreshToken));
        routes.add(new Route("GET", "patches/*", false, this::patchFile));
    }

    public static synchronized AppServer start() throws IOException {
        if (instance != null) return instance;
        AppServer s = new AppServer(readJson(CONFIG_FILE), readJson(SEED_FILE));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", s.port), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::dispatch);
        s.http.start();
        instance = s;
        return s;
    }

    public void stop() {
        synchronized (AppServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (instance == this) instance = null;
        }
    }

    public String base() {
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized JsonObject data() {
        return data;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (!"GET".equals(method)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("application/x-www-form-urlencoded")) parseForm(body, p);
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            requests.add(new Request(method, path, p, headers));

            Route route = null;
            for (Route r : routes) {
                if (r.matches(method, path)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                notFound(ex);
                return;
            }
            if (route.signed && !checkSigned(ex, p)) return;
            route.handler.handle(ex, path, p);
        } catch (RuntimeException e) {
            sendJson(ex, 500, status(500, 500, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Answers and returns false when a signed request must not reach its endpoint. */
    private boolean checkSigned(HttpExchange ex, Map<String, String> p) throws IOException {
        if (p.containsKey("client_secret_key") || p.containsKey("access_token_secret")) {
            sendJson(ex, 400, status(400, 400, "secret must not be sent"));
            return false;
        }
        TreeMap<String, String> signed = new TreeMap<>(p);
        signed.remove("signature");
        String token = p.get("access_token");
        if (token == null) {
            signed.put("client_secret_key", clientSecretKey);
        } else {
            JsonObject entry = findToken("access_token", token);
            if (entry == null) {
                sendJson(ex, 200, status(200, 20002, "access token expired"));
                return false;
            }
            signed.put("access_token_secret", entry.get("access_token_secret").getAsString());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (e.getKey().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!hex(digest("SHA-256", sb.toString().getBytes(StandardCharsets.UTF_8))).equals(p.get("signature"))) {
            sendJson(ex, 403, status(403, 20001, "invalid signature"));
            return false;
        }
        return true;
    }

    // ---- endpoints ----

    /** GET v4/serverconfigs: offers the newest patch (last in "patches") when its version differs from pv. */
    private void serverConfigs(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray patches = data.has("patches") ? data.getAsJsonArray("patches") : new JsonArray();
            if (patches.size() > 0) {
                JsonObject patch = patches.get(patches.size() - 1).getAsJsonObject();
                String version = patch.get("version").getAsString();
                if (!version.equals(p.getOrDefault("pv", ""))) {
                    String name = patch.get("name").getAsString();
                    JsonObject info = new JsonObject();
                    info.addProperty("update", true);
                    info.addProperty("md5", patch.has("md5") ? patch.get("md5").getAsString() : md5(patchBytes(patch)));
                    info.addProperty("url", base() + "patches/" + name);
                    info.addProperty("patch_name", name);
                    info.addProperty("version", version);
                    out.add("patch", info);
                }
            }
        }
        JsonObject answer = status(200, 0, "ok");
        answer.add("data", out);
        sendJson(ex, 200, answer);
    }

    /** GET patches/<name>: the patch bytes. */
    private void patchFile(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String name = path.substring("patches/".length());
        byte[] bytes = null;
        synchronized (this) {
            if (data.has("patches")) {
                for (JsonElement e : data.getAsJsonArray("patches")) {
                    if (name.equals(e.getAsJsonObject().get("name").getAsString())) bytes = patchBytes(e.getAsJsonObject());
                }
            }
        }
        if (bytes == null) {
            notFound(ex);
            return;
        }
        send(ex, 200, "application/octet-stream", bytes);
    }

    /** GET v4/oauth/refreshtoken: replaces the token set holding refresh_token with a fresh one. */
    private void refreshToken(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (this) {
            String refresh = p.get("refresh_token");
            JsonObject entry = refresh == null ? null : findToken("refresh_token", refresh);
            if (entry == null) {
                answer.addProperty("code", 21020);
                answer.addProperty("message", "refresh token invalid");
            } else {
                JsonObject fresh = entry.deepCopy();
                fresh.addProperty("access_token", randomHex());
                fresh.addProperty("access_token_secret", randomHex());
                fresh.addProperty("refresh_token", randomHex());
                JsonArray tokens = data.getAsJsonArray("tokens");
                for (int i = 0; i < tokens.size(); i++) {
                    if (tokens.get(i) == entry) tokens.set(i, fresh);
                }
                JsonObject out = new JsonObject();
                out.add("access_token", fresh.get("access_token"));
                out.add("access_token_secret", fresh.get("access_token_secret"));
                out.add("refresh_token", fresh.get("refresh_token"));
                answer.addProperty("code", 0);
                answer.addProperty("message", "ok");
                answer.add("data", out);
            }
        }
        sendJson(ex, 200, answer);
    }

    // ---- data helpers ----

    private synchronized JsonObject findToken(String field, String value) {
        if (!data.has("tokens")) return null;
        for (JsonElement e : data.getAsJsonArray("tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has(field) && value.equals(t.get(field).getAsString())) return t;
        }
        return null;
    }

    private static byte[] patchBytes(JsonObject patch) {
        return patch.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- answers ----

    private static JsonObject status(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        sendJson(ex, 404, status(404, 404, "not found"));
    }

    static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends body as Authcode-encoded JSON text, for the endpoints the app reads with POSTAuthCode. */
    static void sendAuthcodeJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", authcodeEncode(GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- Authcode ----

    /**
     * Classic Discuz authcode ENCODE (ckey_length 4, expiry 0) with the config's SignSecret. It
     * mirrors what the app's network.Authcode.Decode reads.
     */
    public static String authcodeEncode(String text) {
        String signSecret;
        try {
            signSecret = readJson(CONFIG_FILE).get("SignSecret").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String key = md5(signSecret.getBytes(StandardCharsets.UTF_8));
        String keya = md5(key.substring(0, 16).getBytes(StandardCharsets.UTF_8));
        String keyb = md5(key.substring(16, 32).getBytes(StandardCharsets.UTF_8));
        String time = System.nanoTime() + ":" + RANDOM.nextLong();
        String keyc = md5(time.getBytes(StandardCharsets.UTF_8)).substring(28);
        byte[] cryptkey = (keya + md5((keya + keyc).getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);

        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] check = md5(concat(textBytes, keyb.getBytes(StandardCharsets.UTF_8))).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        byte[] plain = concat(concat("0000000000".getBytes(StandardCharsets.UTF_8), check), textBytes);

        int[] box = new int[256];
        int[] rndkey = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
            rndkey[i] = cryptkey[i % cryptkey.length] & 0xff;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + rndkey[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] result = new byte[plain.length];
        for (int i = 0, a = 0, j = 0; i < plain.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            result[i] = (byte) (plain[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return keyc + Base64.getEncoder().withoutPadding().encodeToString(result);
    }

    // ---- small utilities ----

    private static JsonObject readJson(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String md5(byte[] bytes) {
        return hex(digest("MD5", bytes));
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
