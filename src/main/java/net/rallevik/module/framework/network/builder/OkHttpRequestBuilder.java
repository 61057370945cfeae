/*
 * Declares a chainable builder for HTTP requests: subclasses collect the URL, tag, headers and
 * params into the protected fields and turn them into a RequestCall.
 */
package net.rallevik.module.framework.network.builder;

import java.util.Map;

import net.rallevik.module.framework.network.request.RequestCall;

public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    /**
     * build is the final step; every setter returns the builder, so calls can be chained before
     * it.
     */
    public abstract RequestCall build();

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);
}
