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
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppServer {

    static final String CONFIG_FILE = "src/main/assets/config.json";
    static final String SEED_FILE = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Cards in one page of api_v1/cards/index. */
    static final int CARDS_PER_PAGE = 5;
    /** Rows in one page of the paged lists (news, on-demand videos). */
    static final int NEWS_PER_PAGE = 10;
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
        void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException;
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

        boolean matches(String requestMethod, String requestPath) {
            if (!method.equals(requestMethod)) return false;
            return path.endsWith("*") ? requestPath.startsWith(path.substring(0, path.length() - 1)) : path.equals(requestPath);
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final String clientSecretKey;
    private final int port;
    private final String newsPath; // CityNewsIp's path, e.g. "news/"
    private final String city2500Path; // City2500Ip's path, e.g. "city2500/"
    private final String gamePath; // GameCenterUrl's path, e.g. "game/index.php"
    private final String gameDownloadPath; // the download.php beside it, e.g. "game/download.php"
    private JsonObject data;
    private HttpServer http;
    private ExecutorService executor;

    private AppServer(JsonObject config, JsonObject seed) {
        clientSecretKey = config.get("ClientSecretKey").getAsString();
        port = URI.create(config.get("AppIp").getAsString()).getPort();
        newsPath = URI.create(config.get("CityNewsIp").getAsString()).getPath().replaceFirst("^/+", "");
        city2500Path = URI.create(config.get("City2500Ip").getAsString()).getPath().replaceFirst("^/+", "");
        gamePath = URI.create(config.get("GameCenterUrl").getAsString()).getPath().replaceFirst("^/+", "");
        gameDownloadPath = gamePath.substring(0, gamePath.lastIndexOf('/') + 1) + "download.php";
        data = seed;

        routes.add(new Route("GET", "v4/serverconfigs", true, this::serverConfigs));
        routes.add(new Route("GET", "v4/oauth/refreshtoken", true, this::refreshToken));
        routes.add(new Route("GET", "patches/*", false, this::patchFile));
        routes.add(new Route("POST", newsPath + "api_v1/cards/index", false, this::cardsIndex));
        routes.add(new Route("POST", newsPath + "api_v1/category/index", false, this::categoryIndex));
        routes.add(new Route("POST", newsPath + "api_v1/news/newslist", false, this::newsList));
        routes.add(new Route("POST", newsPath + "api_v1/integral/index", false, this::integral));
        routes.add(new Route("POST", newsPath + "api_v1/program/get_channel_list", false, this::programs));
        routes.add(new Route("POST", newsPath + "api_v1/program/get_dibbling", false, this::dibbling));
        routes.add(new Route("POST", newsPath + "api_v1/program/get_reviews", false, this::reviews));
        routes.add(new Route("POST", newsPath + "api_v1/news/newsdetail", false, this::newsDetail));
        routes.add(new Route("POST", newsPath + "api_v1/news/getrelationnewsbyid", false, this::relatedAlbums));
        routes.add(new Route("POST", newsPath + "api_v1/favs/*", false, this::favs));
        routes.add(new Route("POST", newsPath + "api_v1/Comment/onadd", false, this::addComment));
        routes.add(new Route("POST", newsPath + "api_v1/comment/*", false, this::userComments));
        routes.add(new Route("POST", newsPath + "api_v1/news/add_share_event", false, this::shareEvent));
        routes.add(new Route("POST", newsPath + "api_v1/search/hot_search_tag", false, this::hotSearch));
        routes.add(new Route("POST", newsPath + "api_v1/search/newslist", false, this::search));
        routes.add(new Route("POST", newsPath + "api_v1/huodong/onlist", false, this::events));
        routes.add(new Route("GET", "conf/v3/treasures", false, this::treasures));
        routes.add(new Route("GET", newsPath + "web/comment/common_list/*", false, this::commentPage));
        routes.add(new Route("GET", city2500Path + "news/Clientview/*", false, this::clientView));
        routes.add(new Route("GET", "v4/ads", true, this::ads));
        routes.add(new Route("GET", "v4/client/apps", true, this::clientApps));
        routes.add(new Route("GET", "v4/version", true, this::version));
        routes.add(new Route("GET", "apk/*", false, this::apkFile));
        routes.add(new Route("GET", "img/*", false, this::image));
        routes.add(new Route("GET", "media/*", false, this::mediaFile));
        routes.add(new Route("GET", "pages/*", false, this::page));
        routes.add(new Route("GET", gamePath, false, this::gameCenter));
        routes.add(new Route("GET", gameDownloadPath, false, this::gameApk));
    }

    public static synchronized AppServer start() throws IOException {
        if (instance != null) return instance;
        AppServer server = new AppServer(readJson(CONFIG_FILE), readJson(SEED_FILE));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port), 0);
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "app-server");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::dispatch);
        server.http.start();
        instance = server;
        return server;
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
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (!"GET".equals(method)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("application/x-www-form-urlencoded")) parseForm(body, params);
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join(",", values)));
            requests.add(new Request(method, path, params, headers));

            Route route = null;
            for (Route candidate : routes) {
                if (candidate.matches(method, path)) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                notFound(ex);
                return;
            }
            if (route.signed && !checkSigned(ex, params)) return;
            route.handler.handle(ex, path, params);
        } catch (RuntimeException e) {
            sendJson(ex, 500, status(500, 500, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Answers and returns false when a signed request must not reach its endpoint. */
    private boolean checkSigned(HttpExchange ex, Map<String, String> params) throws IOException {
        if (params.containsKey("client_secret_key") || params.containsKey("access_token_secret")) {
            sendJson(ex, 400, status(400, 400, "secret must not be sent"));
            return false;
        }
        TreeMap<String, String> signed = new TreeMap<>(params);
        signed.remove("signature");
        String token = params.get("access_token");
        if (token == null) {
            signed.put("client_secret_key", clientSecretKey);
        } else {
            JsonObject entry = find("tokens", "access_token", token);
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
        if (!hex(digest("SHA-256", sb.toString().getBytes(StandardCharsets.UTF_8))).equals(params.get("signature"))) {
            sendJson(ex, 403, status(403, 20001, "invalid signature"));
            return false;
        }
        return true;
    }

    // ---- endpoints ----

    /** GET v4/serverconfigs: offers the newest patch (last in "patches") when its version differs from pv. */
    private void serverConfigs(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray patches = data.has("patches") ? data.getAsJsonArray("patches") : new JsonArray();
            if (patches.size() > 0) {
                JsonObject patch = patches.get(patches.size() - 1).getAsJsonObject();
                String version = patch.get("version").getAsString();
                if (!version.equals(params.getOrDefault("pv", ""))) {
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
        sendJson(ex, 200, ok(out));
    }

    /** GET patches/<name>: the patch bytes. */
    private void patchFile(HttpExchange ex, String path, Map<String, String> params) throws IOException {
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
    private void refreshToken(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (this) {
            String refresh = params.get("refresh_token");
            JsonObject entry = refresh == null ? null : find("tokens", "refresh_token", refresh);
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

    /**
     * POST news/api_v1/cards/index: the home screen's cards, CARDS_PER_PAGE a page ("page" from 1), each with
     * its news items looked up in "news" by id. A page past the end is an empty list.
     */
    private void cardsIndex(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        long page = Math.max(1, longParam(params, "page", 1));
        JsonArray list = new JsonArray();
        synchronized (this) {
            JsonArray cards = array("cards");
            Map<String, JsonObject> news = new LinkedHashMap<>();
            for (JsonElement e : array("news")) news.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            long from = (page - 1) * CARDS_PER_PAGE;
            for (long i = from; i < Math.min(cards.size(), from + CARDS_PER_PAGE); i++) {
                JsonObject card = cards.get((int) i).getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("news_pid", text(card, "news_pid", ""));
                out.addProperty("tpe", text(card, "tpe", ""));
                out.addProperty("title", text(card, "title", ""));
                out.addProperty("third_url", resolve(text(card, "third_url", "")));
                JsonArray items = new JsonArray();
                if (card.has("items")) {
                    for (JsonElement id : card.getAsJsonArray("items")) {
                        JsonObject item = news.get(id.getAsString());
                        if (item != null) items.add(newsItem(item));
                    }
                }
                out.add("items", items);
                list.add(out);
            }
        }
        sendAuthcodeJson(ex, 200, ok(list));
    }

    /** POST news/api_v1/category/index: the "channels" of pid, in list those shown by default and in list2 those marked "shown": false. */
    private void categoryIndex(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String pid = params.getOrDefault("pid", "");
        JsonArray list = new JsonArray();
        JsonArray list2 = new JsonArray();
        synchronized (this) {
            for (JsonElement e : array("channels")) {
                JsonObject channel = e.getAsJsonObject();
                if (pid.equals(text(channel, "pid", ""))) ("false".equals(text(channel, "shown", "true")) ? list2 : list).add(channel(channel));
            }
        }
        JsonObject out = list(list);
        out.add("list2", list2);
        sendAuthcodeJson(ex, 200, ok(out));
    }

    /** POST news/api_v1/news/newslist: the "news" of cid in seed order, paged. */
    private void newsList(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String cid = params.getOrDefault("cid", "");
        JsonArray rows = new JsonArray();
        synchronized (this) {
            for (JsonElement e : array("news")) {
                if (cid.equals(text(e.getAsJsonObject(), "cid", ""))) rows.add(newsItem(e.getAsJsonObject()));
            }
        }
        sendAuthcodeJson(ex, 200, ok(paged(rows, params)));
    }

    /** POST news/api_v1/program/get_channel_list: the TV and radio "programs" ("tpe" "1" is radio), URLs made absolute. */
    private void programs(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        sendAuthcodeJson(ex, 200, ok(list(copies("programs", null, null, "play_url", "bgpic", "ico"))));
    }

    /** POST news/api_v1/program/get_dibbling: the on-demand videos ("dibbling") of the programme cid, paged. */
    private void dibbling(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        sendAuthcodeJson(ex, 200, ok(paged(copies("dibbling", "cid", params.getOrDefault("cid", ""), "pic", "play_url"), params)));
    }

    /**
     * POST news/api_v1/program/get_reviews: the shows ("reviews") of the programme cid on day_time ("day" in the
     * seed counts days back from today), one page; is_cur 0 when the show has ended, 1 while it runs, 2 before it
     * begins (btime/etime "HH:mm", "24:00" for midnight).
     */
    private void reviews(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String cid = params.getOrDefault("cid", "");
        long day;
        try {
            day = ChronoUnit.DAYS.between(LocalDate.parse(params.getOrDefault("day_time", "")), LocalDate.now());
        } catch (DateTimeParseException e) {
            sendAuthcodeJson(ex, 200, status(200, 400, "bad day_time"));
            return;
        }
        LocalTime now = LocalTime.now();
        int minute = now.getHour() * 60 + now.getMinute();
        JsonArray rows = new JsonArray();
        synchronized (this) {
            for (JsonElement e : array("reviews")) {
                JsonObject show = e.getAsJsonObject();
                if (!cid.equals(text(show, "cid", "")) || day != Long.parseLong(text(show, "day", "0"))) continue;
                JsonObject out = new JsonObject();
                out.addProperty("title", text(show, "title", ""));
                out.addProperty("btime", text(show, "btime", ""));
                out.addProperty("play_url", resolve(text(show, "play_url", "")));
                out.addProperty("is_cur", day > 0 || minute >= minutes(text(show, "etime", "24:00")) ? 0
                        : day < 0 || minute < minutes(text(show, "btime", "00:00")) ? 2 : 1);
                rows.add(out);
            }
        }
        sendAuthcodeJson(ex, 200, ok(paged(rows, params)));
    }

    /**
     * POST news/api_v1/news/newsdetail: the album of id (a "news" entry with "album" pictures): title, captions,
     * its article page as share link, its first picture as share image, can_reply, and its comments' count.
     */
    private void newsDetail(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String id = params.getOrDefault("id", "");
        JsonObject item = find("news", "id", id);
        if (item == null || !item.has("album")) {
            sendAuthcodeJson(ex, 200, status(200, 404, "not found"));
            return;
        }
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "release_time", "can_reply"}) out.addProperty(key, text(item, key, ""));
        JsonArray content = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("album")) {
            JsonObject picture = e.getAsJsonObject().deepCopy();
            picture.addProperty("path", resolve(text(picture, "path", "")));
            content.add(picture);
        }
        out.add("content", content);
        out.addProperty("sharelink", base() + city2500Path + "news/Clientview/" + id);
        out.addProperty("link", base() + city2500Path + "news/Clientview/" + id);
        out.addProperty("shareimg", content.size() > 0 ? text(content.get(0).getAsJsonObject(), "path", "") : "");
        out.addProperty("comment_num", String.valueOf(select("comments", "oid", id).size()));
        sendAuthcodeJson(ex, 200, ok(out));
    }

    /** POST news/api_v1/news/getrelationnewsbyid: the first num albums other than id. */
    private void relatedAlbums(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String id = params.getOrDefault("id", "");
        long num = longParam(params, "num", 3);
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonElement e : array("news")) {
                JsonObject item = e.getAsJsonObject();
                if (list.size() < num && item.has("album") && !id.equals(text(item, "id", ""))) list.add(newsItem(item));
            }
        }
        sendAuthcodeJson(ex, 200, ok(list(list)));
    }

    /**
     * POST news/api_v1/favs/onadd|ondel|oncheck {news_id} and myfavs {page}: the signed-in user's favourites in
     * "favs" (uid to news ids); oncheck answers "1" or "0"; myfavs pages the news, newest first, and answers code 1
     * when there are none.
     */
    private void favs(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String uid = user(params);
        if (uid == null) {
            sendAuthcodeJson(ex, 200, status(200, 401, "请先登录"));
            return;
        }
        JsonPrimitive news = new JsonPrimitive(params.getOrDefault("news_id", ""));
        JsonArray rows = new JsonArray();
        JsonElement answer = new JsonPrimitive("1");
        synchronized (this) {
            if (!data.has("favs")) data.add("favs", new JsonObject());
            JsonObject favs = data.getAsJsonObject("favs");
            if (!favs.has(uid)) favs.add(uid, new JsonArray());
            JsonArray mine = favs.getAsJsonArray(uid);
            if (path.endsWith("/onadd") && !mine.contains(news)) mine.add(news);
            if (path.endsWith("/ondel")) mine.remove(news);
            if (path.endsWith("/oncheck")) answer = new JsonPrimitive(mine.contains(news) ? "1" : "0");
            if (path.endsWith("/myfavs")) {
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject item = find("news", "id", mine.get(i).getAsString());
                    if (item != null) rows.add(newsItem(item));
                }
            }
        }
        if (!path.endsWith("/myfavs")) {
            sendAuthcodeJson(ex, 200, ok(answer));
        } else {
            sendAuthcodeJson(ex, 200, rows.size() == 0 ? status(200, 1, "暂无收藏") : ok(paged(rows, params)));
        }
    }

    /** POST news/api_v1/Comment/onadd {oid, pid, nickname, content}: adds the signed-in user's comment to "comments". */
    private void addComment(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String uid = user(params);
        String content = params.getOrDefault("content", "").trim();
        if (uid == null || content.isEmpty()) {
            sendAuthcodeJson(ex, 200, status(200, uid == null ? 401 : 400, uid == null ? "请先登录" : "评论内容为空"));
            return;
        }
        JsonObject comment = new JsonObject();
        synchronized (this) {
            comment.addProperty("id", String.valueOf(array("comments").size() + 1));
            comment.addProperty("oid", params.getOrDefault("oid", ""));
            comment.addProperty("pid", params.getOrDefault("pid", "0"));
            comment.addProperty("uid", uid);
            comment.addProperty("nickname", params.getOrDefault("nickname", ""));
            comment.addProperty("content", content);
            comment.addProperty("addtime_str", "刚刚");
            if (!data.has("comments")) data.add("comments", new JsonArray());
            data.getAsJsonArray("comments").add(comment);
        }
        sendAuthcodeJson(ex, 200, ok(comment.get("id")));
    }

    /**
     * POST news/api_v1/comment/my_comment and receive_comment {page}: the signed-in user's comments, or the replies
     * to them (pid naming one of the user's comments), newest first, paged, each with its news' title and dispatch.
     */
    private void userComments(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String uid = user(params);
        if (uid == null) {
            sendAuthcodeJson(ex, 200, status(200, 401, "请先登录"));
            return;
        }
        boolean received = path.endsWith("/receive_comment");
        JsonArray rows = new JsonArray();
        synchronized (this) {
            JsonArray comments = array("comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                JsonObject parent = find("comments", "id", text(comment, "pid", "0"));
                if (received ? parent == null || !uid.equals(text(parent, "uid", "")) : !uid.equals(text(comment, "uid", ""))) continue;
                JsonObject found = find("news", "id", text(comment, "oid", ""));
                JsonObject news = found == null ? null : newsItem(found);
                JsonObject row = new JsonObject();
                row.addProperty("content", text(comment, "content", ""));
                row.addProperty("addtime_str", text(comment, "addtime_str", ""));
                row.addProperty("news_title", text(news, "title", ""));
                row.addProperty("dispatch", text(news, "dispatch", ""));
                if (received) {
                    row.addProperty("header", resolve(text(comment, "header", "")));
                    row.addProperty("nick_name", text(comment, "nickname", ""));
                    row.addProperty("y_comment", text(parent, "content", ""));
                }
                rows.add(row);
            }
        }
        sendAuthcodeJson(ex, 200, ok(paged(rows, params)));
    }

    /** POST news/api_v1/news/add_share_event {id}: counts a share of the news in "shares". */
    private void shareEvent(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        synchronized (this) {
            if (!data.has("shares")) data.add("shares", new JsonObject());
            JsonObject shares = data.getAsJsonObject("shares");
            String id = params.getOrDefault("id", "");
            shares.addProperty(id, Long.parseLong(text(shares, id, "0")) + 1);
        }
        sendAuthcodeJson(ex, 200, ok(new JsonPrimitive("1")));
    }

    /** POST news/api_v1/search/hot_search_tag: the "hot_search" words. */
    private void hotSearch(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonArray words;
        synchronized (this) {
            words = array("hot_search").deepCopy();
        }
        sendAuthcodeJson(ex, 200, ok(list(words)));
    }

    /** POST news/api_v1/search/newslist {kwd, page}: the news whose title holds kwd, paged; on page 1 also the channels (list2) whose title holds it. */
    private void search(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String kwd = params.getOrDefault("kwd", "");
        JsonArray rows = new JsonArray();
        JsonArray list2 = new JsonArray();
        synchronized (this) {
            for (JsonElement e : array("news")) {
                if (text(e.getAsJsonObject(), "title", "").contains(kwd)) rows.add(newsItem(e.getAsJsonObject()));
            }
            List<JsonObject> channels = new ArrayList<>();
            for (JsonElement e : array("channels")) {
                channels.add(e.getAsJsonObject());
                if (e.getAsJsonObject().has("district_child")) {
                    for (JsonElement district : e.getAsJsonObject().getAsJsonArray("district_child")) channels.add(district.getAsJsonObject());
                }
            }
            for (JsonObject channel : channels) {
                if (longParam(params, "page", 1) == 1 && text(channel, "title", "").contains(kwd)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("title", text(channel, "title", ""));
                    hit.addProperty("dispatch", "native://news?act=index&channel=" + text(channel, "id", ""));
                    list2.add(hit);
                }
            }
        }
        JsonObject out = paged(rows, params);
        out.add("list2", list2);
        sendAuthcodeJson(ex, 200, ok(out));
    }

    /** POST news/api_v1/huodong/onlist {page}: the "events", paged, URLs made absolute. */
    private void events(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        sendAuthcodeJson(ex, 200, ok(paged(copies("events", null, null, "top_pic", "dispatch"), params)));
    }

    /** GET conf/v3/treasures: the other apps ("treasures") with their pictures, plain JSON, URLs made absolute. */
    private void treasures(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonArray list = copies("treasures", null, null, "icon_url");
        for (JsonElement app : list) withImages(app.getAsJsonObject());
        sendJson(ex, 200, ok(list(list)));
    }

    /** GET news/web/comment/common_list/<city>/<id>: the comment page of the news id, its comments oldest first. */
    private void commentPage(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1);
        JsonObject news = find("news", "id", id);
        if (news == null) {
            notFound(ex);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (JsonObject comment : select("comments", "oid", id)) {
            body.append(text(comment, "nickname", "")).append("：").append(text(comment, "content", "")).append("；");
        }
        sendPage(ex, "评论：" + text(news, "title", ""), body.toString());
    }

    /** POST news/api_v1/integral/index: the score of uid in "scores", "0" for an unknown uid. */
    private void integral(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (this) {
            out.addProperty("scores", text(data.has("scores") ? data.getAsJsonObject("scores") : null, params.getOrDefault("uid", ""), "0"));
        }
        sendAuthcodeJson(ex, 200, ok(out));
    }

    /**
     * GET v4/ads: the ad collections ("ads") at the positions listed in batch, e.g. "0,1001", in the order
     * asked; positions without a collection are left out.
     */
    private void ads(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        Set<String> positions = new LinkedHashSet<>();
        for (String part : params.getOrDefault("batch", "").split(",")) {
            if (!part.trim().isEmpty()) positions.add(part.trim());
        }
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (String position : positions) {
                for (JsonElement e : array("ads")) {
                    JsonObject collection = e.getAsJsonObject();
                    if (!position.equals(collection.get("position").getAsString())) continue;
                    JsonObject out = collection.deepCopy();
                    JsonArray items = new JsonArray();
                    if (collection.has("items")) {
                        for (JsonElement ad : collection.getAsJsonArray("items")) items.add(withImages(ad.getAsJsonObject().deepCopy()));
                    }
                    out.add("items", items);
                    out.addProperty("total", items.size());
                    list.add(out);
                }
            }
        }
        sendJson(ex, 200, ok(list(list)));
    }

    /** GET v4/client/apps: the apps of categoryid, in seed order. */
    private void clientApps(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String category = params.getOrDefault("categoryid", "");
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonElement e : array("apps")) {
                JsonObject app = e.getAsJsonObject();
                if (!category.equals(text(app, "categoryid", ""))) continue;
                JsonObject out = new JsonObject();
                out.add("id", app.get("id"));
                out.addProperty("name", text(app, "name", ""));
                out.addProperty("icon_url", resolve(text(app, "icon_url", "")));
                out.addProperty("url", resolve(text(app, "url", "")));
                list.add(out);
            }
        }
        sendJson(ex, 200, ok(list(list)));
    }

    /**
     * GET v4/version: need_update 1 with the APK's URL and the description when the client's version
     * (appVersion when version is missing) is below version.latest; forced when version.forced_update is 1
     * or the client is below version.min_version.
     */
    private void version(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String client = params.getOrDefault("version", "");
        if (client.isEmpty()) client = params.getOrDefault("appVersion", "");
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonObject version = data.has("version") ? data.getAsJsonObject("version") : null;
            String latest = text(version, "latest", "");
            boolean behind = compareVersions(client, latest) < 0;
            boolean forced = "1".equals(text(version, "forced_update", "0")) || compareVersions(client, text(version, "min_version", "")) < 0;
            out.addProperty("need_update", behind ? 1 : 0);
            out.addProperty("forced_update", behind && forced ? 1 : 0);
            out.addProperty("version", latest);
            if (behind) {
                out.addProperty("url", base() + "apk/" + apkName(latest));
                out.addProperty("description", text(version, "description", ""));
            }
        }
        sendJson(ex, 200, ok(out));
    }

    /** GET apk/<name>: the APK of version.latest, a zip of about version.apk_size bytes. */
    private void apkFile(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String name = path.substring("apk/".length());
        byte[] bytes = null;
        synchronized (this) {
            JsonObject version = data.has("version") ? data.getAsJsonObject("version") : null;
            String latest = text(version, "latest", "");
            if (!latest.isEmpty() && name.equals(apkName(latest))) {
                bytes = apkBytes(latest, text(version, "description", ""), Integer.parseInt(text(version, "apk_size", "65536")));
            }
        }
        if (bytes == null) {
            notFound(ex);
            return;
        }
        send(ex, 200, "application/vnd.android.package-archive", bytes);
    }

    /** GET img/<name>?w=&h=: a PNG (default 320x200) coloured after its name. */
    private void image(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String name = path.substring("img/".length());
        int w = (int) Math.min(1024, Math.max(1, longParam(params, "w", 320)));
        int h = (int) Math.min(1024, Math.max(1, longParam(params, "h", 200)));
        send(ex, 200, "image/png", png(name, w, h));
    }

    /** GET media/<name>: the play_url of video and radio items, a two-second tone as WAV. */
    private void mediaFile(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        send(ex, 200, "audio/wav", wav(path.substring("media/".length())));
    }

    /** GET pages/<name>: the web page of that name in "pages", as HTML. */
    private void page(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonObject page = find("pages", "name", path.substring("pages/".length()));
        if (page == null) {
            notFound(ex);
            return;
        }
        sendPage(ex, text(page, "title", ""), text(page, "body", ""));
    }

    /**
     * GET game/index.php?cid= (GameCenterUrl's path): the games of cid in "games" as links, each one starting the
     * game, or downloading it when it is not installed (wxgame://<package>-<encoded download URL>), and its
     * download.php link.
     */
    private void gameCenter(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (JsonObject game : select("games", "cid", params.getOrDefault("cid", ""))) {
            String download = base() + gameDownloadPath + "?id=" + text(game, "id", "");
            body.append("<p><a href=\"wxgame://").append(text(game, "package", "")).append('-')
                    .append(URLEncoder.encode(download, StandardCharsets.UTF_8)).append("\">").append(html(text(game, "name", "")))
                    .append("</a> <a href=\"").append(download).append("\">下载</a></p>");
        }
        sendHtml(ex, "游戏中心", body.toString());
    }

    /** GET game/download.php?id=: the APK of that game in "games", a zip naming its package. */
    private void gameApk(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonObject game = find("games", "id", params.getOrDefault("id", ""));
        if (game == null) {
            notFound(ex);
            return;
        }
        send(ex, 200, "application/vnd.android.package-archive", apkBytes(text(game, "package", ""), text(game, "name", ""), 16384));
    }

    /** GET city2500/news/Clientview/<id>: the article page of that id in "news", its content (else its title) as the body. */
    private void clientView(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        JsonObject item = find("news", "id", path.substring((city2500Path + "news/Clientview/").length()));
        if (item == null) {
            notFound(ex);
            return;
        }
        sendPage(ex, text(item, "title", ""), text(item, "content", text(item, "title", "")));
    }

    // ---- data helpers ----

    /** The first object in the array at key whose field holds value, or null. */
    private synchronized JsonObject find(String key, String field, String value) {
        for (JsonElement e : array(key)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(field) && value.equals(item.get(field).getAsString())) return item;
        }
        return null;
    }

    /** Page "page" (from 1) of rows, NEWS_PER_PAGE a page, as list with cur_page and total_page; all rows when no page is asked. */
    private static JsonObject paged(JsonArray rows, Map<String, String> params) {
        long page = Math.max(1, longParam(params, "page", 1));
        int per = params.containsKey("page") ? NEWS_PER_PAGE : Math.max(1, rows.size());
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * per; i < Math.min(rows.size(), page * per); i++) list.add(rows.get((int) i));
        JsonObject out = list(list);
        out.addProperty("cur_page", page);
        out.addProperty("total_page", Math.max(1, (rows.size() + per - 1) / per));
        return out;
    }

    /** Minutes since midnight of "HH:mm". */
    private static int minutes(String time) {
        String[] hoursAndMinutes = time.split(":");
        return Integer.parseInt(hoursAndMinutes[0]) * 60 + Integer.parseInt(hoursAndMinutes[1]);
    }

    /** Copies of the objects in the array at key (only those whose field holds value, when field is given), their urlKeys made absolute. */
    private synchronized JsonArray copies(String key, String field, String value, String... urlKeys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(key)) {
            JsonObject copy = e.getAsJsonObject().deepCopy();
            if (field != null && !value.equals(text(copy, field, ""))) continue;
            for (String url : urlKeys) copy.addProperty(url, resolve(text(copy, url, "")));
            out.add(copy);
        }
        return out;
    }

    /** An ad or app with its url and its images' urls made absolute. */
    private JsonObject withImages(JsonObject item) {
        item.addProperty("url", resolve(text(item, "url", "")));
        if (item.has("images")) {
            for (JsonElement image : item.getAsJsonArray("images")) image.getAsJsonObject().addProperty("url", resolve(text(image.getAsJsonObject(), "url", "")));
        }
        return item;
    }

    /** An answer's data holding list. */
    private static JsonObject list(JsonElement list) {
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** The objects in the array at key whose field holds value. */
    private synchronized List<JsonObject> select(String key, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(key)) {
            if (value.equals(text(e.getAsJsonObject(), field, null))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The signed-in user of a request (its uid), or null when it has none ("0"). */
    private static String user(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "0");
        return uid.isEmpty() || "0".equals(uid) ? null : uid;
    }

    /** The array at key in data, or an empty one. */
    private JsonArray array(String key) {
        return data.has(key) && data.get(key).isJsonArray() ? data.getAsJsonArray(key) : new JsonArray();
    }

    /** A news entry as the app reads it: URLs made absolute, a detail dispatch when it has none. */
    private JsonObject newsItem(JsonObject item) {
        JsonObject out = item.deepCopy();
        JsonArray pics = new JsonArray();
        if (item.has("pics")) {
            for (JsonElement pic : item.getAsJsonArray("pics")) pics.add(resolve(pic.getAsString()));
        }
        out.add("pics", pics);
        String id = text(item, "id", "");
        out.addProperty("dispatch", item.has("dispatch") ? resolve(text(item, "dispatch", "")) : "native://news?act=newsDetail&id=" + id);
        if (item.has("video_pic")) out.addProperty("video_pic", resolve(text(item, "video_pic", "")));
        if (item.has("play_url")) out.addProperty("play_url", resolve(text(item, "play_url", "")));
        return out;
    }

    /** A channel as the app reads it: without "shown", third_url made absolute, its district_child alike. */
    private JsonObject channel(JsonObject seed) {
        JsonObject out = seed.deepCopy();
        out.remove("shown");
        out.addProperty("third_url", resolve(text(seed, "third_url", "")));
        JsonArray children = new JsonArray();
        if (seed.has("district_child")) {
            for (JsonElement child : seed.getAsJsonArray("district_child")) children.add(channel(child.getAsJsonObject()));
        }
        out.add("district_child", children);
        return out;
    }

    /** Seed URLs without a scheme (e.g. "img/a.png") are paths on this server; "{base}" in a dispatch URL is its encoded address. */
    private String resolve(String url) {
        return url.isEmpty() || url.contains("://") ? url.replace("{base}", URLEncoder.encode(base(), StandardCharsets.UTF_8)) : base() + url;
    }

    private static String apkName(String version) {
        return "rallevik-" + version + ".apk";
    }

    private static byte[] patchBytes(JsonObject patch) {
        return patch.get("content").getAsString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- answers ----

    private static JsonObject status(int status, int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** A successful answer carrying data. */
    private static JsonObject ok(JsonElement data) {
        JsonObject answer = status(200, 0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        sendJson(ex, 404, status(404, 404, "not found"));
    }

    /** Sends a small HTML page with title as its heading and body as one paragraph. */
    private static void sendPage(HttpExchange ex, String title, String body) throws IOException {
        sendHtml(ex, title, "<p>" + html(body) + "</p>");
    }

    /** Sends a small HTML page with title as its heading above the HTML of body. */
    private static void sendHtml(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + html(title) + "</h1>"
                + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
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
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String text(JsonObject object, String key, String fallback) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
    }

    private static long longParam(Map<String, String> params, String key, long fallback) {
        try {
            return Long.parseLong(params.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Compares dotted versions by their numbers, "4.10" after "4.9"; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) return m < n ? -1 : 1;
        }
        return 0;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** An RGB PNG of w x h: a gradient of a colour taken from the name's MD5, with a lighter diagonal band. */
    static byte[] png(String name, int w, int h) {
        byte[] md5 = digest("MD5", name.getBytes(StandardCharsets.UTF_8));
        int[] base = {64 + (md5[0] & 0x7f), 64 + (md5[1] & 0x7f), 64 + (md5[2] & 0x7f)};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflated = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double shade = 0.7 + 0.5 * (x + y) / (w + h);
                    boolean band = Math.abs((x - y) % Math.max(w, h)) < Math.max(w, h) / 6;
                    for (int c = 0; c < 3; c++) {
                        int value = (int) (base[c] * shade) + (band ? 40 : 0);
                        row[1 + 3 * x + c] = (byte) Math.min(255, value);
                    }
                }
                deflated.write(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, w);
        putInt(header, 4, h);
        header[8] = 8; // bit depth
        header[9] = 2; // RGB
        pngChunk(out, "IHDR", header);
        pngChunk(out, "IDAT", pixels.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] len = new byte[4];
        putInt(len, 0, body.length);
        out.writeBytes(len);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(typeBytes);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.writeBytes(sum);
    }

    private static void putInt(byte[] into, int at, int v) {
        into[at] = (byte) (v >>> 24);
        into[at + 1] = (byte) (v >>> 16);
        into[at + 2] = (byte) (v >>> 8);
        into[at + 3] = (byte) v;
    }

    /** Two seconds of 8 kHz 8-bit mono WAV, a tone whose pitch follows the name. */
    static byte[] wav(String name) {
        int rate = 8000;
        int frames = 2 * rate;
        double hz = 330 + 55 * ((digest("MD5", name.getBytes(StandardCharsets.UTF_8))[0] & 0xff) % 8);
        byte[] out = new byte[44 + frames];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, out, 0, 4);
        putIntLE(out, 4, 36 + frames);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, out, 8, 8);
        putIntLE(out, 16, 16);
        out[20] = 1; // PCM
        out[22] = 1; // mono
        putIntLE(out, 24, rate);
        putIntLE(out, 28, rate); // bytes per second
        out[32] = 1; // block align
        out[34] = 8; // bits per sample
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, out, 36, 4);
        putIntLE(out, 40, frames);
        for (int i = 0; i < frames; i++) {
            out[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate));
        }
        return out;
    }

    private static void putIntLE(byte[] into, int at, int v) {
        into[at] = (byte) v;
        into[at + 1] = (byte) (v >>> 8);
        into[at + 2] = (byte) (v >>> 16);
        into[at + 3] = (byte) (v >>> 24);
    }

    /** A zip holding the version and its description, padded with incompressible bytes to about size. */
    static byte[] apkBytes(String version, String description, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("version=" + version + "\n" + description + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            byte[] filler = new byte[Math.max(0, size - 512)];
            new Random(version.hashCode()).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("assets/filler.bin"));
            zip.write(filler);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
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
