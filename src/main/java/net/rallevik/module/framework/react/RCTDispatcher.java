/*
 * Bridges the native Dispatcher and React Native in both directions. JS calls nativeDispatch with
 * a URL whose [PUBLIC_PARAMS] token is replaced by the current public params, and it gets the
 * dispatch result back as a JSON string. For the discovery scheme, onDispatch forwards the params
 * to JS as a DispatcherEvent and parks the native back listener in a static map under a random
 * key. JS later calls reciveRCTBackListener with that key to hand params back, which removes the
 * listener and fires it.
 */
package net.rallevik.module.framework.react;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.UserUtils;

public class RCTDispatcher extends ReactContextBaseJavaModule implements Dispatcher.OnDispatchListener {

    private static final String TAG = RCTDispatcher.class.getName();

    private ReactApplicationContext mContext;
    /**
     * Static, so pending listeners outlive a module instance; an entry stays until JS answers with
     * its key.
     */
    private static Map<String, Dispatcher.OnBackListener> waitingListeners = new HashMap<>();

    public RCTDispatcher(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;

        // Routes the "discovery" dispatch scheme to the JS side through onDispatch; "news" stays with the native news
        // module.
        Dispatcher.registerDispatch("discovery", this);
    }

    @Override
    public String getName() {
        return "RCTDispatcher";
    }

    @ReactMethod
    public void nativeDispatch(String url, final Callback onBackListener) {
        // An empty or null URL does nothing, and the JS callback is never invoked.
        if (!TextUtils.isEmpty(url)) {
            url = parseURL(url);
            Dispatcher.dispatch(url, mContext.getCurrentActivity(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> params, Context context) {
                    // The back params reach JS as one JSON string, not as a map.
                    String rt = new GsonBuilder().create().toJson(params);
                    if (onBackListener != null) {
                        onBackListener.invoke(rt);
                    }
                }
            });
        }
    }

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {

        WritableMap paramMap = Arguments.createMap();
        for (String key : params.keySet()) {
            paramMap.putString(key, params.get(key));
        }

        WritableMap event = Arguments.createMap();
        event.putMap("params", paramMap);
        if (listener != null) {
            // The key is sent only when there is a listener; without one the event has no
            // onBackListener entry and JS has nothing to answer.
            String key = "" + new Random().nextLong();

            waitingListeners.put(key, listener);
            event.putString("onBackListener", key);
        }

        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("DispatcherEvent", event);
    }

    @ReactMethod
    public void reciveRCTBackListener(String linstenerKey, ReadableMap rctParams) {

        // remove makes each listener fire at most once; an unknown or already used key is ignored.
        Dispatcher.OnBackListener listener = waitingListeners.remove(linstenerKey);
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();

            ReadableMapKeySetIterator it = rctParams.keySetIterator();

            while (it.hasNextKey()) {
                String key = it.nextKey();
                // Each value is read with getString, so JS must send every value as a string.
                params.put(key, rctParams.getString(key));
            }

            listener.onBack(params, getReactApplicationContext());
        }
    }

    private String parseURL(String url) {
        // The user and the city may have changed since RCTConsts was loaded.
        RCTConsts.PUBLIC_PARAMS.put("uid", "" + UserUtils.INSTANCE.getUid());
        RCTConsts.PUBLIC_PARAMS.put("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        RCTConsts.PUBLIC_PARAMS.put("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        // The token becomes &key=value pairs, for example &uid=7&city_id=12 and so on, in HashMap
        // iteration order, which is not fixed.
        url = url.replaceAll("\\[PUBLIC_PARAMS\\]", appendParams(RCTConsts.PUBLIC_PARAMS));
        return url;
    }

    /**
     * Starts with & and adds key=value& for each entry, then drops the last character; for {a: "x
     * y"} the result is "&a=x+y", and for null or empty input the lone & is dropped, giving an
     * empty string. Values are URL-encoded as UTF-8, keys are not.
     */
    public static String appendParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("&");
        if (params != null && !params.isEmpty()) {

            for (String key : params.keySet()) {

                try {

                    sb.append(key).append("=").append(URLEncoder.encode("" + params.get(key), "utf-8")).append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
