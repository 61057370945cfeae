/*
 * Hands onResponse the whole response body, read as one string.
 */
package net.rallevik.module.framework.network.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
