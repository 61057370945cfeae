/*
 * Static helpers that send HTTP requests through HttpUtils and report each reply to a
 * PalauCallback or FileCallBack, plus three checks of the device's active network. Every request
 * except Download gets a User-Agent header from publicHeaders. The GET, POST, 2, AuthCode and Json
 * variants also add device, version, city, user and time fields through publicParams. The
 * Signature variants instead pass the caller's own map through appendSign, which adds a nonce, a
 * timestamp and a SHA-256 signature. Replies are used raw, decoded with Authcode or decrypted with
 * AESUtils, then passed through or parsed by JSONUtils into the callback's mType. Asynchronous
 * signed calls that carry access_token and get a parsed reply with code 20002 run one RefreshTask
 * on a shared single-thread executor, then repeat the call once, marking the repeat with a
 * "_retry" suffix on the tag.
 */
package net.rallevik.module.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.bean.BaseResult;
import net.rallevik.module.framework.bean.DataResult;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.callback.FileCallBack;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.framework.network.callback.StringCallback;
import net.rallevik.module.framework.network.utils.UserAgentUtils;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.utils.JSONUtils;
import net.rallevik.module.framework.utils.UserUtils;

import okhttp3.Call;
import okhttp3.Response;

public class NetworkUtils {
    /**
     * The request methods' own TAG parameters shadow this field, so inside them TAG means the
     * caller's tag, not this constant.
     */
    private static final String TAG = "NetworkUtils";
    /**
     * Single worker thread passed to every RefreshTask through executeOnExecutor. Because it has
     * one thread, work queued on it runs one item at a time in submission order, so refreshes
     * started by several requests at once do not overlap on this executor.
     */
    private static ExecutorService singleTaskExecutor = null;
    /**
     * One shared generator supplies the six-digit nonce that appendSign adds to every signed
     * request.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    static {
        // Runs once at class load, so the executor exists before any request method can reach it.
        singleTaskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns the given map, or a new one when it is null, after setting User-Agent; any caller
     * value under that key is overwritten. Every caller in this class passes null, so each request
     * gets a fresh map that holds only this header.
     */
    private static HashMap<String, String> publicHeaders(HashMap<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("User-Agent", UserAgentUtils.getUserAgent());
        return headers;
    }

    /**
     * Adds the shared query fields to the caller's map in place and returns that same map, so the
     * caller's HashMap keeps them afterwards; null gets a new map. Any keys the caller already set
     * under these names are overwritten.
     */
    private static HashMap<String, String> publicParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        Calendar calendar = Calendar.getInstance();
        // Seconds since the epoch, truncated by integer division: 12345678 ms gives 12345.
        long timestamp = calendar.getTimeInMillis() / 1000;

        params.put("pf", "android");
        params.put("di", DeviceUtils.deviceInfo().getDeviceId());
        params.put("rv", AppCenter.INSTANCE.runtimeVersion());
        params.put("cv", AppCenter.INSTANCE.appVersionName());
        params.put("ci", AppCenter.INSTANCE.appConfig().getCityId());
        params.put("uid", UserUtils.INSTANCE.getUid());
        params.put("ts", "" + timestamp);
        return params;
    }

    /**
     * Same as the three-argument GET with no extra parameters; publicParams then builds the map
     * from scratch.
     */
    public static void GET(final String url, final PalauCallback callback) {
        GET(url, null, callback);
    }

    /**
     * Sends an untagged GET with the public headers and params and reads the reply as a
     * RespondBean envelope. Only a body whose status is 200 and whose code equals Constant.SUCCESS
     * reaches onSuccess. Every other outcome, including transport errors and unparsable bodies,
     * ends in onFailure.
     */
    public static void GET(final String url, HashMap<String, String> params, final PalauCallback callback) {

        HttpUtils.get().url(url)
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    // Transport failures are reported with the exception wrapped in a new
                    // RespondBean. Unlike GET2, cancellations are not filtered out here, so they
                    // also reach onFailure.
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        callback.onFailure(respondBean);
                    }

                    @Override
                    public void onResponse(String response) {
                        RespondBean respondBean;
                        try {
                            // Starts as an empty bean, so a null body still gives onFailure a
                            // non-null object.
                            respondBean = new RespondBean();
                            if (response != null) {
                                // This replaces the empty bean. If fromJson returns null, that
                                // null is what the else branch below hands to onFailure.
                                respondBean = JSONUtils.fromJson(response, RespondBean.class);
                                if (respondBean != null) {
                                    // Both parts must hold. Status 200 with any other code, or
                                    // code SUCCESS with status 500, goes to onFailure with the
                                    // parsed bean, so the caller still gets what the server sent.
                                    if (respondBean.getStatus() == 200 && respondBean.getCode() == Constant.SUCCESS) {
                                        callback.onSuccess(respondBean);
                                    } else {
                                        callback.onFailure(respondBean);
                                    }
                                } else {
                                    callback.onFailure(respondBean);
                                }
                            } else {
                                callback.onFailure(respondBean);
                            }
                        } catch (Exception e) {
                            // Covers parse errors and also anything thrown by the callback itself,
                            // so an exception inside onSuccess leads to a later onFailure call for
                            // the same reply.
                            respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Untagged form of GET2; the request is built with a null tag.
     */
    public static <T> void GET2(final String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        GET2(null, url, params, callback);
    }

    /**
     * Generic GET. The reply is handed over unchanged when the callback's mType is String and is
     * parsed by JSONUtils into mType otherwise. Unlike GET, no status or code check is made, so
     * any body that parses goes to onSuccess.
     */
    public static <T> void GET2(final String TAG,final String url, HashMap<String, String> params, final PalauCallback<T> callback) {

        HttpUtils.get().tag(TAG).url(url)
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    // Failures are reported unless they are IOExceptions whose message contains
                    // "canceled" in any letter case. Those are dropped, so a cancelled request
                    // gets no callback at all; an IOException with a null message is still
                    // reported.
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            // Identity comparison on the callback's mType. Only exactly
                            // String.class takes the pass-through branch, and the unchecked cast
                            // holds because T is then String.
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                // Whatever fromJson returns, including null, is delivered to
                                // onSuccess; a parse exception is caught below and becomes
                                // onFailure.
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                callback.onSuccess(respondBean);
                            }

                        } catch (Exception e) {
                            // Wraps parse errors and exceptions thrown by onSuccess itself into a
                            // RespondBean for onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * POST counterpart of GET with the same envelope check: onSuccess only for status 200 together
     * with code Constant.SUCCESS.
     */
    public static void POST(final String url, HashMap<String, String> params, final PalauCallback callback) {
        HttpUtils.post().url(url)
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    // Every transport error, cancellation included, goes to onFailure.
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        callback.onFailure(respondBean);
                    }

                    @Override
                    public void onResponse(String response) {
                        RespondBean respondBean;
                        try {
                           // Empty bean for the null-body case; the parse result below replaces
                           // it.
                           respondBean = new RespondBean();
                            if (response != null) {
                                respondBean = JSONUtils.fromJson(response, RespondBean.class);
                                if (respondBean != null) {
                                    // Same two-part test as in GET. A body that parses but fails
                                    // either part still reaches the caller, through onFailure.
                                    if (respondBean.getStatus() == 200 && respondBean.getCode() == Constant.SUCCESS) {
                                        callback.onSuccess(respondBean);
                                    } else {
                                        callback.onFailure(respondBean);
                                    }
                                } else {
                                    callback.onFailure(respondBean);
                                }
                            } else {
                                callback.onFailure(respondBean);
                            }
                        } catch (Exception e) {
                            // Parse errors and exceptions from the callbacks end here.
                            respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * POST counterpart of GET2: tagged request, public headers and params, cancellations filtered,
     * reply passed through or parsed by mType with no status check.
     */
    public static <T> void POST2(final String TAG,final String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        HttpUtils.post().tag(TAG).url(url)
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // A cancelled request, seen as an IOException whose message mentions
                        // "canceled", gets no callback; any other error does.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            // String callbacks get the body as it arrived.
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                // The parsed body goes straight to onSuccess whatever code it
                                // carries.
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                callback.onSuccess(respondBean);
                            }

                        } catch (Exception e) {
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Signed POST with at most one automatic token refresh. params must be non-null and is changed
     * in place. appendSign adds nonce, timestamp and signature, and the same map is reused if the
     * call repeats, so handing it to another request while this one is in flight lets both change
     * it. publicParams is not applied. TAG must be non-null, because replace is called on it.
     */
    public static <T> void POSTSignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        // Signing happens before the builder reads params. The sent map therefore already holds
        // signature, nonce and timestamp, and the secret used in the hash has been removed again.
        appendSign(params);
        // replace strips every "_retry" in the tag, so a repeated call is tagged like the first.
        // For example, TAG "order_retry" is sent as "order".
        HttpUtils.post().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // Cancelled requests, meaning IOExceptions whose message contains
                        // "canceled", are dropped without a callback.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            // Raw String replies skip the 20002 check entirely, so no refresh is
                            // ever tried for them.
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                // Only calls signed with a user token can start a refresh. Calls
                                // signed with client_secret_key pass any code through.
                                if (params.containsKey("access_token")) {
                                    // The cast needs mType to parse into a BaseResult subtype. If
                                    // it does not, or fromJson returned null, the exception is
                                    // caught below and the caller gets onFailure instead of a
                                    // result.
                                    if (((BaseResult)respondBean).getCode() == 20002) {
                                        // This limits it to one refresh per call. On the retry
                                        // attempt a second 20002 is passed on like any other code.
                                        if (!TAG.endsWith("_retry")) {
                                            // A new task for each refresh. It is given the
                                            // stripped tag, the url, this same params map, the
                                            // inner callback below and the verb "POST".
                                            RefreshTask task = new RefreshTask();
                                            // Queued on the single-thread executor, so refreshes
                                            // triggered by several replies run one after another
                                            // there.
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                // After a successful refresh, the request is rebuilt
                                                // from the same map with the token and token secret
                                                // now held by the app config.
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The old signature must go before re-signing.
                                                    // Otherwise appendSign would sort it in with the
                                                    // other fields and include it in the new hash.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    // access_token_secret is put back only briefly:
                                                    // appendSign sets it again from the config and
                                                    // removes it after hashing.
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // The "_retry" suffix marks the second attempt, so a
                                                    // second 20002 is delivered instead of refreshing
                                                    // again. The request itself is still tagged with the
                                                    // stripped TAG.
                                                    POSTSignature(TAG + "_retry",url,params,callback);
                                                }

                                                // A failed refresh ends the call. The caller sees
                                                // the refresh failure, not the original 20002 reply.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"POST");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    // Requests without access_token deliver any parsed reply,
                                    // whatever its code.
                                    callback.onSuccess(respondBean);
                                }
                            }

                        } catch (Exception e) {
                            // Exceptions from parsing, the BaseResult cast, starting the refresh,
                            // or the caller's onSuccess all end in one onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * GET form of POSTSignature with the same signing, cancellation filter and single
     * refresh-and-retry on code 20002. params goes through appendSign in place and is reused on
     * the retry.
     */
    public static <T> void GETSignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        // The tag has every "_retry" removed, so the first attempt and the retry share one tag.
        HttpUtils.get().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // Same cancellation rule as the other tagged methods: an IOException whose
                        // message contains "canceled" produces no callback.
                        if(e instanceof IOException) {
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            // String replies bypass the refresh logic and reach onSuccess
                            // directly.
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                // A refresh applies only to token-signed requests whose parsed
                                // reply carries code 20002.
                                if (params.containsKey("access_token")) {
                                    if ( ((BaseResult)respondBean).getCode() == 20002) {
                                        // A first attempt refreshes. A call already tagged
                                        // "_retry" passes the 20002 result to onSuccess instead.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // The refresh runs on the shared single-thread
                                            // executor and is told the verb "GET".
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // Dropping the stale signature keeps it out of the
                                                    // string hashed for the next attempt.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // The call repeats with the suffixed tag; appendSign
                                                    // then supplies a fresh nonce, timestamp and
                                                    // signature.
                                                    GETSignature(TAG + "_retry",url,params,callback);
                                                }

                                                // A refresh failure goes to the caller in place of
                                                // the 20002 reply.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"GET");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }
                        } catch (Exception e) {
                            // Parse, cast and callback exceptions all become one onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Signed DELETE that follows the same signing and refresh-retry flow as POSTSignature. The
     * caller's params map is mutated and reused.
     */
    public static <T> void DELETESignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        // The request is tagged with TAG stripped of every "_retry", so a retry shares the first
        // attempt's tag.
        HttpUtils.delete().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // IOExceptions mentioning "canceled" are swallowed; all other errors reach
                        // onFailure.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            // String callbacks take the raw body, and no 20002 check runs for
                            // them.
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                // Without access_token, the reply is delivered whatever its code.
                                if (params.containsKey("access_token")) {
                                    // Cast to BaseResult to read the code. A type that cannot be
                                    // cast, or a null parse result, throws and lands in the catch
                                    // below.
                                    if (((BaseResult)respondBean).getCode() == 20002) {
                                        // A first attempt refreshes once; on the "_retry" attempt
                                        // a 20002 reply is delivered as it is.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // The refresh task gets the verb "DELETE" along with
                                            // the stripped tag, url and shared params.
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The previous signature is removed so appendSign
                                                    // does not hash it into the new one.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    // New credentials come from the app config, which
                                                    // the refresh is expected to have updated before
                                                    // this callback runs.
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // Second and final attempt; the suffixed tag stops
                                                    // any further refresh.
                                                    DELETESignature(TAG + "_retry", url, params, callback);
                                                }

                                                // The caller sees the refresh failure instead of the
                                                // 20002 reply.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"DELETE");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }

                        } catch (Exception e) {
                            // Any exception during handling, including one thrown from the
                            // caller's onSuccess, is reported once through onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Signed PUT with the same in-place signing, cancellation filter and one refresh-and-retry on
     * code 20002 as POSTSignature.
     */
    public static <T> void PUTSignature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        // Tag without "_retry", matching the first attempt.
        HttpUtils.put().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // Cancellations, seen as IOExceptions with "canceled" in the message,
                        // produce no callback.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            // Raw String replies skip the refresh check.
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                // Refresh is considered only when the request was signed with a
                                // user token.
                                if (params.containsKey("access_token")) {
                                    // Cast fails for non-BaseResult types or null results, and the
                                    // catch below reports that as onFailure.
                                    if (((BaseResult)respondBean).getCode() == 20002) {
                                        // Only the first attempt may start a refresh; the "_retry"
                                        // attempt delivers whatever it gets.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // Refresh queued on the single-thread executor with
                                            // the verb "PUT".
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The stale signature is removed so it is not hashed
                                                    // into the next one.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    // The refreshed token and its secret are read from
                                                    // the app config.
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // Repeat with "_retry", which prevents a second
                                                    // refresh for this call.
                                                    PUTSignature(TAG + "_retry", url, params, callback);
                                                }

                                                // A refresh failure ends the call with onFailure.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"PUT");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }

                        } catch (Exception e) {
                            // Exceptions anywhere in handling become a single onFailure carrying
                            // the exception.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }


    /**
     * Synchronous signed GET. It signs params in place and returns the okhttp Response from
     * execute, throwing IOException instead of calling back. It does no cancellation filtering and
     * no refresh on code 20002. The caller reads the body itself and, as with any okhttp Response,
     * must close it.
     */
    public static Response GETSignature(final String TAG, final String url, final HashMap<String, String> params) throws IOException {
        appendSign(params);
        // The tag loses every "_retry", as in the asynchronous methods.
        return HttpUtils.get().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute();
    }

    /**
     * Adds the signing secret, a nonce and a timestamp, hashes all key=value pairs in key order
     * with SHA-256, stores the hash as "signature", then removes the secret. Mutates params in
     * place and needs it non-null. A map that already holds "signature" has it included in the
     * hash, which is why the retry paths remove it first.
     */
    private static void appendSign(HashMap<String, String> params) {
        // The secret used depends only on whether access_token is present: token calls sign with
        // access_token_secret, all others with client_secret_key.
        if (!params.containsKey("access_token"))
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        else
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());

        // Six-digit nonce: nextInt(900000) gives 0 to 899999, so the value lies between 100000 and
        // 999999; a draw of 42 yields "100042".
        params.put("nonce", String.valueOf(100000 + NONCE_RANDOM.nextInt(900000)));
        // Seconds, not milliseconds: 1234567 ms becomes "1234". A repeated call overwrites both
        // nonce and timestamp.
        params.put("timestamp", "" + System.currentTimeMillis()/ 1000);

        // Sorting by key keeps the signed string independent of HashMap iteration order.
        List<Map.Entry<String, String>> list = mapSort(params);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> mapping : list) {
            // Entries with a null or empty key are left out. Values are appended as they are, with
            // no encoding, so a null value appears as the text null.
            if(mapping.getKey()!=null&&mapping.getKey().length()>0){
                sb.append(mapping.getKey()+"="+mapping.getValue());
                sb.append("&");
            }
        }
        // Drops the trailing '&'. For {uid=7, access_token=t} with secret s, nonce 100042 and
        // timestamp 1234, the hashed text is
        // access_token=t&access_token_secret=s&nonce=100042&timestamp=1234&uid=7.
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        // The hash of the sorted string from StringEncrypt.EncryptSHA256 overwrites any signature
        // already in the map.
        params.put("signature", StringEncrypt.EncryptSHA256(sb.toString()));
        // Both secret keys are removed whichever one was added, so neither is among the params the
        // builder sends; they shape only the signature value.
        params.remove("client_secret_key");
        params.remove("access_token_secret");
    }

    /**
     * Returns the map's entries as a new list sorted ascending by key with String.compareTo, which
     * orders by UTF-16 code units: "Z" sorts before "a", and a key sorts before any longer key it
     * prefixes. The list holds the map's own entries, so setting an entry's value changes the map.
     */
    public static List<Map.Entry<String, String>> mapSort(HashMap map) {
        List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return list;
    }

    /**
     * POST built by HttpUtils.postAuthCode with tag, public headers and params. The reply body
     * goes through Authcode.Decode before it is passed on as a String or parsed into mType. There
     * is no status check and no refresh.
     */
    public static <T> void POSTAuthCode(final String TAG,final String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        HttpUtils.postAuthCode().tag(TAG).url(url)
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // Cancellations, meaning IOExceptions whose message contains "canceled",
                        // are dropped without a callback.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Decoding happens before the type branch, so even String callbacks
                            // get decoded text; a decoding exception goes to onFailure.
                            String decoded = Authcode.Decode(response);
                            T respondBean;
                            if (callback.mType == String.class) {
                                respondBean = (T) decoded;
                                callback.onSuccess(respondBean);
                            } else {
                                // The decoded text, not the raw body, is what JSONUtils parses.
                                respondBean = JSONUtils.fromJson(decoded, callback.mType);
                                callback.onSuccess(respondBean);
                            }
                        } catch (Exception e) {
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * POST built by HttpUtils.postJson with the same public headers and params as POST2 and the
     * same pass-through-or-parse handling of the reply. There is no signing and no status check.
     */
    public static <T> void POSTJson(final String TAG,final String url, HashMap<String, String> params, final PalauCallback<T> callback) {
        HttpUtils.postJson().tag(TAG).url(url)
                .headers(publicHeaders(null))
                .params(publicParams(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // A cancelled request gets no callback; every other failure reaches
                        // onFailure.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            if (callback.mType == String.class) {
                                respondBean = (T) response;
                                callback.onSuccess(respondBean);
                            } else {
                                // The parsed result goes to onSuccess whatever code it holds.
                                respondBean = JSONUtils.fromJson(response, callback.mType);
                                callback.onSuccess(respondBean);
                            }

                        } catch (Exception e) {
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Fetches url with no headers or params, so neither User-Agent nor the public fields are sent.
     * The FileCallBack is handed straight to execute, so all reply and error handling,
     * cancellation included, belongs to that callback.
     */
    public static void Download(final String url, final FileCallBack callback) {
        HttpUtils.get().url(url)
                .headers(null)
                .params(null)
                .build()
                .execute(callback);
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) PalauApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Looks only at the type of the active network, not at isConnected. A null manager or no
     * active network gives false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) PalauApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return false;
    }

    /**
     * Same test as isWifiConnected but for TYPE_MOBILE, so an active Wi-Fi network gives false
     * here.
     */
    public static boolean isMobileConnected() {
        ConnectivityManager cm = (ConnectivityManager) PalauApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return false;
    }

    /**
     * Signed POST whose reply is decrypted with AESUtils.decrypt before use. Otherwise it has the
     * same in-place signing, cancellation filter and single refresh-and-retry on code 20002 as
     * POSTSignature, and the retry comes back through this method.
     */
    public static <T> void POST_AES_Signature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        HttpUtils.post().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        if(e instanceof IOException){
                            // An IOException mentioning "canceled" produces no callback.
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            if (callback.mType == String.class) {
                                // String callbacks get the decrypted text, not the raw body. A
                                // decryption failure is caught and becomes onFailure.
                                respondBean = (T) AESUtils.decrypt(response);
                                callback.onSuccess(respondBean);
                            } else {
                                 // The parsed object comes from the decrypted text, and the 20002
                                 // test then runs on it.
                                 String express = AESUtils.decrypt(response);
                                 respondBean = JSONUtils.fromJson(express, callback.mType);
                                // Only token-signed requests can start a refresh.
                                if (params.containsKey("access_token")) {
                                    if (((BaseResult)respondBean).getCode() == 20002) {
                                        // The first attempt refreshes; the "_retry" attempt
                                        // delivers a second 20002 as it is.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // The refresh is queued on the single-thread executor
                                            // with the verb "POST".
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The old signature is removed so it is left out of
                                                    // the re-signed string.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // The retry goes back through the AES variant, so
                                                    // its reply is decrypted too.
                                                    POST_AES_Signature(TAG + "_retry",url,params,callback);
                                                }

                                                // A refresh failure is reported in place of the
                                                // encrypted 20002 reply.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"POST");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }

                        } catch (Exception e) {
                            // Decryption, parse, cast and callback exceptions end in one
                            // onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Signed GET whose reply is AES-decrypted. It signs in place, filters cancellations and
     * refreshes once on code 20002, retrying through this method.
     */
    public static <T> void GET_AES_Signature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        HttpUtils.get().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // Cancelled requests are swallowed; all other errors are reported.
                        if(e instanceof IOException) {
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            if (callback.mType == String.class) {
                                // String callbacks receive decrypted text and skip the refresh
                                // check.
                                respondBean = (T) AESUtils.decrypt(response);
                                callback.onSuccess(respondBean);
                            } else {
                                 String express = AESUtils.decrypt(response);
                                 // The 20002 test reads the code from this object parsed from the
                                 // decrypted body.
                                 respondBean = JSONUtils.fromJson(express, callback.mType);
                                if (params.containsKey("access_token")) {
                                    if ( ((BaseResult)respondBean).getCode() == 20002) {
                                        // No refresh on the "_retry" attempt; its result is
                                        // delivered directly.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // Refresh queued with the verb "GET" on the shared
                                            // executor.
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The previous signature is removed before
                                                    // re-signing.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // The retry uses the suffixed tag, so at most one
                                                    // refresh happens per original call.
                                                    GET_AES_Signature(TAG + "_retry",url,params,callback);
                                                }

                                                // The caller sees the refresh failure.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"GET");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception during decryption or handling becomes onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Signed DELETE with an AES-decrypted reply and the same single refresh-and-retry on code
     * 20002.
     */
    public static <T> void DELETE_AES_Signature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        HttpUtils.delete().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // IOExceptions mentioning "canceled" are dropped without a callback.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            if (callback.mType == String.class) {
                                // Decrypted text goes straight to String callbacks.
                                respondBean = (T) AESUtils.decrypt(response);
                                callback.onSuccess(respondBean);
                            } else {
                                String express = AESUtils.decrypt(response);
                                // The object is parsed from the decrypted body; a cast or null
                                // problem below is caught as onFailure.
                                respondBean = JSONUtils.fromJson(express, callback.mType);
                                if (params.containsKey("access_token")) {
                                    if (((BaseResult)respondBean).getCode() == 20002) {
                                        // The first attempt refreshes; the retry delivers whatever
                                        // it receives.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // Refresh queued on the single-thread executor with
                                            // the verb "DELETE".
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The stale signature is removed so appendSign
                                                    // produces a clean one.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // Repeat once through this method with "_retry"
                                                    // appended to the tag.
                                                    DELETE_AES_Signature(TAG + "_retry", url, params, callback);
                                                }

                                                // A refresh failure replaces the 20002 result for
                                                // the caller.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"DELETE");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }

                        } catch (Exception e) {
                            // Exceptions during handling end in onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }

    /**
     * Signed PUT with an AES-decrypted reply. It shares the signing, cancellation filter and one
     * refresh-and-retry on code 20002 with the other AES variants.
     */
    public static <T> void PUT_AES_Signature(final String TAG, final String url, final HashMap<String, String> params, final PalauCallback<T> callback) {
        appendSign(params);
        HttpUtils.put().tag(TAG.replace("_retry","")).url(url)
                .headers(publicHeaders(null))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        RespondBean respondBean = new RespondBean();
                        respondBean.setE(e);
                        // Cancellations produce no callback; other failures do.
                        if(e instanceof IOException){
                            if (e.getMessage() == null || !e.getMessage().toLowerCase().contains("canceled"))
                                callback.onFailure(respondBean);
                        }else{
                            callback.onFailure(respondBean);
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            T respondBean;
                            if (callback.mType == String.class) {
                                // String callbacks receive the decrypted text.
                                respondBean = (T) AESUtils.decrypt(response);
                                callback.onSuccess(respondBean);
                            } else {
                                 String express = AESUtils.decrypt(response);
                                 // Parsed from the decrypted body before the code check.
                                 respondBean = JSONUtils.fromJson(express, callback.mType);
                                if (params.containsKey("access_token")) {
                                    if (((BaseResult)respondBean).getCode() == 20002) {
                                        // Only the first attempt may start a refresh.
                                        if (!TAG.endsWith("_retry")) {
                                            RefreshTask task = new RefreshTask();
                                            // Refresh queued with the verb "PUT".
                                            task.executeOnExecutor(singleTaskExecutor, TAG.replace("_retry",""), url, params, new PalauCallback<DataResult<HashMap>>() {
                                                @Override
                                                public void onSuccess(DataResult<HashMap> response) {
                                                    // The old signature is removed so it does not enter
                                                    // the new hash.
                                                    if (params.containsKey("signature"))
                                                        params.remove("signature");
                                                    params.put("access_token",AppCenter.INSTANCE.appConfig().getAccessToken());
                                                    params.put("access_token_secret",AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                                    // The single retry goes through this method, so its
                                                    // reply is decrypted too.
                                                    PUT_AES_Signature(TAG + "_retry", url, params, callback);
                                                }

                                                // A refresh failure goes to the caller's onFailure.
                                                @Override
                                                public void onFailure(RespondBean respond) {
                                                    callback.onFailure(respond);
                                                }
                                            },"PUT");
                                        } else
                                            callback.onSuccess(respondBean);
                                    } else
                                        callback.onSuccess(respondBean);
                                } else {
                                    callback.onSuccess(respondBean);
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while decrypting, parsing or delivering becomes
                            // onFailure.
                            RespondBean respondBean = new RespondBean();
                            respondBean.setE(e);
                            callback.onFailure(respondBean);
                        }
                    }

                });
    }


}
