package net.rallevik.module.framework.network;

import java.util.concurrent.TimeUnit;

import net.rallevik.module.framework.network.builder.RequestBuilder;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app and the builders of its requests.
 */
public class HttpUtils {

    /**
     * One shared client, so all requests share its connections and threads. Every request gets 15
     * s to connect and 30 s between reads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET", false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder("POST", false);
    }

    public static RequestBuilder put() {
        return new RequestBuilder("PUT", false);
    }

    public static RequestBuilder delete() {
        return new RequestBuilder("DELETE", false);
    }

    public static RequestBuilder postJson() {
        return new RequestBuilder("POST", true);
    }

    /**
     * A form POST whose answer comes Authcode-encoded; NetworkUtils decodes it.
     */
    public static RequestBuilder postAuthCode() {
        // The request itself is an ordinary form POST, the same as post().
        return post();
    }
}
