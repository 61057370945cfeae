/*
 * Refreshes the OAuth access token in the background and reports the outcome to the callback
 * handed in with the original request. doInBackground allows at most one refresh per 20 seconds
 * across all instances through the static time field, sends a signed GET to the refresh endpoint,
 * and on success stores the new access token, its secret and the refresh token in the app config.
 * A 21020 code clears the user info and opens the login page; once login reports success, the
 * original request is sent again with the new tokens and the same callback. onPostExecute then
 * turns the stored result or failure into onSuccess or onFailure.
 */
package net.rallevik.module.framework.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import net.rallevik.module.framework.bean.DataResult;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.JSONUtils;
import net.rallevik.module.framework.utils.UserUtils;

import okhttp3.Response;

/**
 * @Description: refreshtoken task
 */

public class RefreshTask extends AsyncTask<Object, Void, DataResult<HashMap>> {
    /**
     * Time in milliseconds when the last refresh started, shared by every task; it starts at 0, so
     * the first task always refreshes.
     */
    private static double time = 0;
    private String TAG;
    private String url;
    private HashMap<String, String> o_params;
    private PalauCallback<DataResult<HashMap>> callBack;
    private String request_type;
    /** Set when the refresh call fails; onPostExecute then hands it to the callback. */
    private RespondBean failure;

    @Override
    protected DataResult<HashMap> doInBackground(Object... args) {
        // Elapsed time since the last refresh: a task 5000 ms after the previous one gets 5000 and
        // is throttled, while one 25000 ms after is not.
        double nowTime = System.currentTimeMillis() - time;
        TAG = args[0] + "";
        url = args[1] + "";
        // args must be, in order, the tag, the original URL, the original params map, the callback
        // and the request method name; these casts throw if the types differ.
        o_params = (HashMap<String, String>) args[2];
        callBack = (PalauCallback<DataResult<HashMap>>) args[3];
        request_type = args[4] + "";
        if (nowTime > 20 * 1000) {
            // The timestamp is set before the network call, so a refresh that fails still blocks
            // others for 20 seconds.
            time = System.currentTimeMillis();
            HashMap<String, String> parms = new HashMap<>();
            parms.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
            parms.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());
            try {
                // This overload returns the Response directly on the worker thread, unlike the
                // four-argument overloads used for the retry, which take the callback.
                Response response = NetworkUtils.GETSignature(TAG, Constant.IP + "v4/oauth/refreshtoken", parms);
                // Any 4xx or 5xx status ends the task as a failure.
                if (response.code() >= 400 && response.code() <= 599) {
                    failure = new RespondBean();
                    return null;
                }
                String returnValue = response.body().string();
                Type type = new TypeToken<DataResult<HashMap>>() {
                }.getType();
                DataResult<HashMap> result = (DataResult<HashMap>) JSONUtils.fromJson(returnValue, type);
                // Only keys present in the response overwrite the stored values, so a reply
                // without refresh_token keeps the old one.
                if (result.getCode() == Constant.SUCCESS) {
                    if (result.getData().containsKey("access_token")) {
                        AppCenter.INSTANCE.appConfig().setAccessToken(result.getData().get("access_token") + "");
                    }
                    if (result.getData().containsKey("access_token_secret")) {
                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(result.getData().get("access_token_secret") + "");
                    }
                    if (result.getData().containsKey("refresh_token")) {
                        AppCenter.INSTANCE.appConfig().setRefreshToken(result.getData().get("refresh_token") + "");
                    }
                    return result;
                } else if (result.getCode() == 21020) {
                    UserUtils.INSTANCE.clearInfo();
                    Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            // The login page signals success by putting response with the value 1,
                            // as a string or a number, into the params; any other answer drops the
                            // original request.
                            if (params.containsKey("response") && TextUtils.equals("1", "" + params.get("response"))) {
                                // The old signature is removed before the token fields change, and
                                // the retry goes through the same Signature helpers with _retry
                                // added to the tag.
                                if (o_params.containsKey("signature")) {
                                    o_params.remove("signature");
                                }
                                o_params.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                                o_params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
                                // A request type other than these four gets no retry.
                                if ("POST".equals(request_type)) {
                                    NetworkUtils.POSTSignature(TAG + "_retry", url, o_params, callBack);
                                } else if ("GET".equals(request_type)) {
                                    NetworkUtils.GETSignature(TAG + "_retry", url, o_params, callBack);
                                } else if ("PUT".equals(request_type)) {
                                    NetworkUtils.PUTSignature(TAG + "_retry", url, o_params, callBack);
                                } else if ("DELETE".equals(request_type)) {
                                    NetworkUtils.DELETESignature(TAG + "_retry", url, o_params, callBack);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception, including a null body or unparsable JSON, ends the task as a failure.
                e.printStackTrace();
                failure = new RespondBean();
                failure.setE(e);
            }
        } else {
            // A throttled task gets an empty DataResult, through onPostExecute, instead of the
            // refreshed tokens.
            return new DataResult<HashMap>();
        }
        // Reached on the 21020 path and on failure; onPostExecute then skips onSuccess.
        return null;
    }

    @Override
    protected void onPostExecute(DataResult<HashMap> result) {
        // Runs on the main thread; a null result means the call failed, or the callback is called
        // later by the retry after a login.
        if (result != null) {
            // Also reached with an empty DataResult when the refresh was throttled, so onSuccess
            // can get a result with no data.
            callBack.onSuccess(result);
        } else if (failure != null) {
            callBack.onFailure(failure);
        }
    }
}
