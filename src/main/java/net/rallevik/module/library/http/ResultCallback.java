package net.rallevik.module.library.http;

import com.squareup.okhttp.Request;

/**
 * The result of an OkHttpRequest.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Request request, Exception e);
}
