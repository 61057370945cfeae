/*
 * Collects url, tag, headers and params through chained setters that each return this; build then
 * turns them into one OkHttp Request wrapped in a RequestCall. The method fixed at construction
 * decides the encoding. GET appends params to the URL's query, and any other method sends them as
 * a form body, or as a Gson-serialised JSON object when json is true.
 */
package net.rallevik.module.framework.network.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import net.rallevik.module.framework.network.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a request of one method: GET carries the params in the query, the others as a form body, or as a JSON
 * object when json is set.
 */
public class RequestBuilder extends OkHttpRequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String method;
    private final boolean json;

    public RequestBuilder(String method, boolean json) {
        this.method = method;
        this.json = json;
    }

    @Override
    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public RequestBuilder headers(Map<String, String> headers) {
        // Keeps the caller's map itself, so a later addHeader writes into it; params works the
        // same way.
        this.headers = headers;
        return this;
    }

    @Override
    public RequestBuilder addHeader(String key, String val) {
        // LinkedHashMap keeps insertion order, so headers and params go out in the order added.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            return new RequestCall(builder.url(query.build()).get().build());
        }
        RequestBody body;
        if (json) {
            // With no params, {} is sent rather than an empty body.
            body = RequestBody.create(JSON, new Gson().toJson(params == null ? new LinkedHashMap<>() : params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // A null value is sent as an empty field.
                    form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
            body = form.build();
        }
        return new RequestCall(builder.url(url).method(method, body).build());
    }
}
