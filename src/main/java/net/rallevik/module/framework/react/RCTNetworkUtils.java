/*
 * Exposes the app's HTTP helpers to React Native JavaScript as the native module RCTNetworkUtils.
 * Each request method first merges app, device and user fields with the JS arguments in
 * fillParams. It then hands the map to the matching NetworkUtils call and answers through one JS
 * callback with arguments in (error, data) order. The plain variants unwrap a JSON envelope of
 * code, data and message through RCTPalauCallback, while the AES_Signature variants pass the raw
 * response or the serialized RespondBean. Downloads go to the app cache directory after a path
 * check, and three more methods report connectivity.
 */
package net.rallevik.module.framework.react;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.bean.ERROR;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.FileCallBack;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.utils.JSONUtils;
import net.rallevik.module.framework.utils.UserUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RCTNetworkUtils extends ReactContextBaseJavaModule {

    private static final String TAG = RCTNetworkUtils.class.getName();
    /**
     * Application context captured at construction; Download uses it only to find the cache
     * directory.
     */
    private Context mContext;

    public RCTNetworkUtils(ReactApplicationContext reactContext) {
        super(reactContext);

        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods through this module name, so renaming it breaks every
        // JS caller.
        return "RCTNetworkUtils";
    }

    @ReactMethod
    public void GET(String url, ReadableMap data, Callback callback) {
        // Every request method has this shape: build the merged parameter map, then delegate with
        // a callback wrapper created per request, so each JS callback is tied to exactly one
        // response.
        HashMap params = fillParams(data);
        NetworkUtils.GET(url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void GET2(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.GET2(TAG, url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void GETSignature(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.GETSignature(TAG, url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void POST(String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.POST(url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void POST2(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.POST2(TAG, url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void POSTSignature(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.POSTSignature(TAG, url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void POSTAuthCode(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.POSTAuthCode(TAG, url, params, new RCTPalauCallback(callback));
    }

    @ReactMethod
    public void POSTJson(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.POSTJson(TAG, url, params, new RCTPalauCallback(callback));
    }



    @ReactMethod
    public void Download(String url, String fileName, Callback progressCallback, Callback completion, Callback error) {

        File cacheDir = mContext.getCacheDir();

        // A null fileName skips the path check and is handed to FileCallBack as is; a non-null
        // name must resolve strictly inside the cache directory, otherwise the error callback gets
        // "Invalid file name" and no request is made.
        if (fileName != null && !isInsideDir(cacheDir, fileName)) {
            if (error != null) {
                error.invoke("Invalid file name");
            }
            return;
        }

        NetworkUtils.Download(url, new FileCallBack(cacheDir.getAbsolutePath(), fileName) {
            @Override
            public void inProgress(float progress) {
                if (progressCallback != null) {
                    progressCallback.invoke(progress);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (error != null) {
                    error.invoke(e.getMessage());
                }
            }

            @Override
            public void onResponse(File response) {
                if (completion != null) {
                    // Completion receives the absolute path of the file FileCallBack produced, not
                    // its contents.
                    completion.invoke(response.getAbsolutePath());
                }
            }
        });
    }

    @ReactMethod
    public void isNetworkConnected(Callback checkResult) {
        // The three connectivity checks run synchronously and answer with a single boolean
        // argument.
        boolean isNetConnected = NetworkUtils.isNetworkConnected();
        if (checkResult != null) {
            checkResult.invoke(isNetConnected);
        }
    }
    @ReactMethod
    public void isWifiConnected(Callback checkResult) {
        boolean wifiConnected = NetworkUtils.isWifiConnected();
        if (checkResult != null) {
            checkResult.invoke(wifiConnected);
        }
    }
    @ReactMethod
    public void isMobileConnected(Callback checkResult) {
        boolean mobileConnected = NetworkUtils.isMobileConnected();
        if (checkResult != null) {
            checkResult.invoke(mobileConnected);
        }
    }


    @ReactMethod
    public void POST_AES_Signature(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        // Unlike RCTPalauCallback, the AES_Signature variants do no envelope checks: success
        // passes the raw response string, and failure passes the whole RespondBean serialized to
        // JSON as the error.
        NetworkUtils.POST_AES_Signature(TAG, url, params, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.invoke(null, response);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (callback != null) {
                    callback.invoke(RCTNetworkUtils.toJsonString(respond), null);
                }
            }
        });
    }

    @ReactMethod
    public void GET_AES_Signature(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);
        NetworkUtils.GET_AES_Signature(TAG, url, params, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.invoke(null, response);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (callback != null) {
                    callback.invoke(RCTNetworkUtils.toJsonString(respond), null);
                }
            }
        });
    }

    @ReactMethod
    public void DELETE_AES_Signature(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);

        NetworkUtils.DELETE_AES_Signature(TAG, url, params, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.invoke(null, response);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (callback != null) {
                    callback.invoke(RCTNetworkUtils.toJsonString(respond), null);
                }
            }
        });
    }

    @ReactMethod
    public void PUT_AES_Signature(String TAG, String url, ReadableMap data, Callback callback) {
        HashMap params = fillParams(data);

        NetworkUtils.PUT_AES_Signature(TAG, url, params, new PalauCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.invoke(null, response);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (callback != null) {
                    callback.invoke(RCTNetworkUtils.toJsonString(respond), null);
                }
            }
        });
    }




    /**
     * Adapts a NetworkUtils string response to the JS (error, data) convention by reading it as a
     * JSON envelope with code, data and message fields.
     */
    class RCTPalauCallback extends PalauCallback<String> {

        private Callback callback;

        public RCTPalauCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String response) {
            if (response != null) {

                try {
                    JSONObject responseJSON = new JSONObject(response);
                    // optInt gives 0 when code is absent or not a number, so such a reply is
                    // compared as code 0 and, on the error branch, reported as code "0".
                    int code = responseJSON.optInt("code");
                    Object data = responseJSON.opt("data");

                    // Success needs both the success code and a data field; data reaches JS as a
                    // string, so a nested object such as {"id":1} arrives as its JSON text.
                    if (code == Constant.SUCCESS && data != null) {
                        doCallback(null, data.toString());
                    } else {
                        // The server's own code and message are forwarded, e.g. a reply with code
                        // 401 and message "expired" becomes an error with code "401" and msg
                        // "expired".
                        doCallback(new RCTErrorMsg("" + code, responseJSON.optString("message")), null);
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON object and a null body both end as code "-1" with
                    // the ERROR.DATA text.
                    doCallback(new RCTErrorMsg("-1", ERROR.DATA.value()), null);
                }

            } else {
                doCallback(new RCTErrorMsg("-1", ERROR.DATA.value()), null);
            }
        }

        @Override
        public void onFailure(RespondBean respond) {
            // Gson syntax errors are reported as parse failures; every other failure, including a
            // RespondBean with no exception set, is reported as a network error.
            if (respond.getE() instanceof JsonSyntaxException) {
                doCallback(new RCTErrorMsg("-1", ERROR.PARSE.value()), null);
            } else {
                doCallback(new RCTErrorMsg("-1", ERROR.NET.value()), null);
            }
        }

        /**
         * At every call site exactly one of error and data is non-null; the error is serialized
         * with JSONUtils so JS receives it as a JSON string.
         */
        private void doCallback(RCTErrorMsg error, String data) {
            String errorMsg = null;
            if (error != null) {
                errorMsg = JSONUtils.toJson(error);
            }
            if (callback != null) {
                callback.invoke(errorMsg, data);
            }
        }
    }

    private static String toJsonString(RespondBean respond) {
        return JSONUtils.toJson(respond);
    }

    /**
     * Canonicalizing resolves ".." segments and symbolic links before comparing: with base
     * /data/cache, "img/a.png" gives /data/cache/img/a.png and passes, while "../a.png" gives
     * /data/a.png and fails. Requiring the separator after the base also rejects the base itself
     * and siblings such as /data/cache2. An I/O error while resolving counts as outside.
     */
    private static boolean isInsideDir(File baseDir, String name) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, name).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fixed fields are put first and the JS map is merged last, so a key sent from JS, such as
     * uid, replaces the native value.
     */
    private static HashMap fillParams(ReadableMap data) {
        HashMap params = new HashMap<>();

        params.put("version", AppCenter.INSTANCE.appVersionName());
        params.put("appVersion", AppCenter.INSTANCE.appVersionName());
        params.put("deviceId", DeviceUtils.getImei(PalauApplication.getContext()));
        params.put("platform", "2");
        params.put("uid", "" + UserUtils.INSTANCE.getUid());
        params.put("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        params.put("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        if (data != null) {
            // The cast needs the bridge to have passed a ReadableNativeMap; any other ReadableMap
            // implementation throws ClassCastException here.
            params.putAll(((ReadableNativeMap) data).toHashMap());
        }
        return params;
    }

    /**
     * Error payload that doCallback serializes with JSONUtils into the error string JS receives.
     */
    public class RCTErrorMsg {
        public String code;
        public String msg;

        public RCTErrorMsg(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
