/*
 * Sends one prepared Request through the shared OkHttp client, either blocking or queued. The
 * queued path parses the body through the callback on OkHttp's worker thread. It then posts
 * onResponse or onError to the main looper, so callback code runs on the UI thread.
 */
package net.rallevik.module.framework.network.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import net.rallevik.module.framework.network.HttpUtils;
import net.rallevik.module.framework.network.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: execute(callback) sends it in the background and answers on the main thread; execute() sends it
 * on the calling thread.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Blocks the calling thread, and the caller must close the returned Response.
     */
    public Response execute() throws IOException {
        return HttpUtils.getOkHttpClient().newCall(request).execute();
    }

    public <T> void execute(final Callback<T> callback) {
        HttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                error(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // The response is closed when this block ends, so parseNetworkResponse must read
                // all it needs from the body before returning.
                try (Response r = response) {
                    if (call.isCanceled()) {
                        error(callback, call, new IOException("Canceled"));
                    } else if (!r.isSuccessful()) {
                        // Codes outside 200–299 become an error carrying the code, and the body
                        // isn't parsed.
                        error(callback, call, new IOException("request failed, response's code is: " + r.code()));
                    } else {
                        final T result = callback.parseNetworkResponse(r);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions from parsing, such as a failed file write, also go to onError.
                    error(callback, call, e);
                }
            }
        });
    }

    private static void error(final Callback<?> callback, final Call call, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
