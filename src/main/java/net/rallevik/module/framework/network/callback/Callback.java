package net.rallevik.module.framework.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What RequestCall hands an answer to: the body is parsed off the main thread, the results arrive on it.
 */
public abstract class Callback<T> {

    /**
     * Runs on OkHttp's background thread. Throwing here ends the call in onError.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * Download progress, 0 to 1.
     */
    public void inProgress(float progress) {
    }
}
