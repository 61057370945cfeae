/*
 * Routes a URL to whatever opens it, always on the main thread. dispatch posts to the main looper
 * when called from another thread. route then splits off the scheme and supplies an application
 * context when none is given. It sends http(s) to WebActivity, behavior URLs to BehaviorManager
 * and native URLs to the handler registered under their host. The static sListeners table is
 * filled by registerDispatch and read on every native dispatch, so a host must be registered
 * before its first URL arrives; until then the URL is only logged.
 */
package net.rallevik.module.framework.dispatcher;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.hybrid.web.WebActivity;

/**
 * Opens what a URL names, on the main thread: native://HOST/?act=..&k=v goes to the handler registered for HOST,
 * behavior://HOST/... to BehaviorManager, http(s):// to the web container.
 */
public class Dispatcher {

    private static final String TAG = "Dispatcher";
    private static final HashMap<String, OnDispatchListener> sListeners = new HashMap<>();
    /**
     * Bound to the main looper, so runnables posted from worker threads run route on the UI
     * thread, where screens can be started.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface OnDispatchListener {
        void onDispatch(HashMap<String, String> params, Context context, OnBackListener listener);
    }

    public interface OnBackListener {
        void onBack(HashMap<String, Object> params, Context context);
    }

    public static void registerDispatch(String host, OnDispatchListener listener) {
        sListeners.put(host, listener);
    }

    public static void dispatch(String url) {
        dispatch(url, null, null);
    }

    public static void dispatch(String url, Context context) {
        dispatch(url, context, null);
    }

    public static void dispatch(String url, OnBackListener listener) {
        dispatch(url, null, listener);
    }

    public static void dispatch(final String url, final Context context, final OnBackListener listener) {
        // On the main thread the URL is routed at once; from any other thread it runs later, so
        // the caller returns before anything opens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            route(url, context, listener);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    route(url, context, listener);
                }
            });
        }
    }

    private static void route(String url, Context context, OnBackListener listener) {
        // Null, empty and scheme-less input is rejected. schemeEnd 0, as in "://x", is rejected
        // too, since it leaves no scheme.
        int schemeEnd = TextUtils.isEmpty(url) ? -1 : url.indexOf("://");
        if (schemeEnd <= 0) {
            Log.w(TAG, "not a dispatch url: " + url);
            return;
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        String rest = url.substring(schemeEnd + 3);
        if (context == null) {
            // Without a screen to start from, the handlers get the application's context, which opens screens in a new task.
            context = new ContextWrapper(PalauApplication.getContext()) {
                @Override
                public void startActivity(Intent intent) {
                    super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
        }
        // Web links are sent whole, query included, and never reach the host parsing below.
        if (scheme.equals("http") || scheme.equals("https")) {
            context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
            return;
        }
        int hostEnd = 0;
        while (hostEnd < rest.length() && rest.charAt(hostEnd) != '/' && rest.charAt(hostEnd) != '?') {
            hostEnd++;
        }
        String host = rest.substring(0, hostEnd);
        HashMap<String, String> params = parseQuery(rest);
        // module and url are put after the query is parsed, so they overwrite query keys of the
        // same name.
        if (scheme.equals("behavior")) {
            params.put("module", host);
            params.put("url", url);
            BehaviorManager.INSTANCE.onDispatch(params, context, listener);
        } else if (scheme.equals("native") && sListeners.containsKey(host)) {
            sListeners.get(host).onDispatch(params, context, listener);
        } else {
            Log.w(TAG, "no handler for " + url);
        }
    }

    /**
     * Splits what follows the first '?' on '&', so act=open&id=5 gives {act=open, id=5}. A key
     * without '=' maps to "", and empty pairs are skipped. A repeated key keeps its last value. A
     * pair that fails to decode is logged and dropped while the others are kept.
     */
    private static HashMap<String, String> parseQuery(String rest) {
        HashMap<String, String> params = new HashMap<>();
        int start = rest.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : rest.substring(start + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    params.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                Log.w(TAG, "bad parameter " + pair, e);
            }
        }
        return params;
    }
}
