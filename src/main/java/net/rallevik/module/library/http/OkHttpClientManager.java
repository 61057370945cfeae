package net.rallevik.module.library.http;

import net.rallevik.module.framework.network.HttpUtils;

import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * Cancels the app's requests by the tag they were sent with.
 */
public class OkHttpClientManager {

    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels the queued and running calls whose tag is the given one or its string (a screen's
     * requests are tagged with its TAG, the screen's toString).
     */
    public void cancelTag(Object tag) {
        // Only calls sent through the shared HttpUtils client are seen here.
        Dispatcher dispatcher = HttpUtils.getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            cancelIfTagged(call, tag);
        }
        for (Call call : dispatcher.runningCalls()) {
            cancelIfTagged(call, tag);
        }
    }

    private void cancelIfTagged(Call call, Object tag) {
        Object callTag = call.request().tag();
        // Matching the tag's string lets a caller pass the screen itself when its requests were
        // tagged with its toString.
        if (callTag != null && (callTag.equals(tag) || callTag.equals(String.valueOf(tag)))) {
            call.cancel();
        }
    }
}
