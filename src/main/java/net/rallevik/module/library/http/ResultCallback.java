package net.rallevik.module.library.http;

import com.squareup.okhttp.Request;

/**
 * The result of an OkHttpRequest.
 */
public abstract class ResultCallback<T> {

    /**
     * For OkHttpRequest.download, this gets the saved file's absolute path, on the main thread.
     */
    public abstract void onSuccess(T response);

    public abstract void onError(Request request, Exception e);

    /**
     * The share of the download received so far, 0 to 1, when its length is known.
     */
    public void inProgress(float progress) {
    }
}
