/*
 * Handles behavior requests by reading the "module" entry of a parameter map and acting on it.
 * Depending on the module it finishes the activity, opens the dialer, or builds a native URL and
 * hands it back to Dispatcher.dispatch with the same context and back listener. Unknown modules, a
 * null map or a map without "module" are ignored.
 */
package net.rallevik.module.framework.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * As a single-constant enum, the one INSTANCE serves every dispatch call.
 */
public enum BehaviorManager implements Dispatcher.OnDispatchListener {
    INSTANCE;
    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener onBackListener) {
        Log.d("BehaviorManager", "onDispatch: BehaviorManager");
        if (param != null && param.containsKey("module")) {
            String module = param.get("module");
            // Module names are matched case-insensitively, so "Back" and "BACK" both finish the
            // activity; a context that is not an Activity leaves nothing to do here.
            if (module.equalsIgnoreCase("back")) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } else if (module.equalsIgnoreCase("home")) {
                // home needs no action
            } else if (module.equalsIgnoreCase("modules")) {
                String dispatchUrl = "native://homePage/?act=modules";
                Dispatcher.dispatch(dispatchUrl, context ,onBackListener);
            } else if (module.equalsIgnoreCase("tel")) {
                if (param.containsKey("no")) {
                    String no = param.get("no");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel://" + no));
                    context.startActivity(intent);
                }
            } else if (module.equalsIgnoreCase("login")) {
                try {
                    String dispatchUrl = "native://login/?act=index";
                    // The callback is URL-encoded so it survives as one query value, e.g. cb
                    // "a?b=1" becomes "&cb=a%3Fb%3D1".
                    if (param.containsKey("cb")) {
                        dispatchUrl += "&cb=" + URLEncoder.encode(param.get("cb"), "UTF-8");
                    }
                    Dispatcher.dispatch(dispatchUrl, context , onBackListener);
                } catch (Exception e) {
                    // Encoding or dispatch failures are only logged; the caller gets no signal.
                    Log.d("BehaviorManager", e.getMessage(), e);
                }
            } else if (module.equalsIgnoreCase("logout")) {
                try {
                    String dispatchUrl = "native://login/?act=logout";
                    if (param.containsKey("cb")) {
                        dispatchUrl += "&cb=" + URLEncoder.encode(param.get("cb"), "UTF-8");
                    }
                    Dispatcher.dispatch(dispatchUrl, context , onBackListener);
                } catch (Exception e) {
                    Log.d("BehaviorManager", e.getMessage(), e);
                }
            } else if (module.equalsIgnoreCase("pay")) {
                Dispatcher.dispatch(param.get("url").replaceFirst("behavior", "native"), context, onBackListener);
            } else if (module.equalsIgnoreCase("share")) {
                Dispatcher.dispatch(param.get("url").replaceFirst("behavior", "native"), context, onBackListener);
            } else if (module.equalsIgnoreCase("imageViewer")) {
                Dispatcher.dispatch(param.get("url").replaceFirst("behavior", "native"), context, onBackListener);
            }
        }
    }
}
