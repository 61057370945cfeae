/*
 * Handles dispatched requests whose "act" parameter equals "share", ignoring case, by reading
 * title, url, "ct" and img from the parameter map and passing them, with the caller's back
 * listener, to the UMShareUtil instance as a share of type Other.
 */
package net.rallevik.module.share;

import android.content.Context;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;

/**
 * 分享
 */
public enum ShareDispatch implements Dispatcher.OnDispatchListener{
    INSTANCE;

    private static final String TAG = ShareDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (param != null && param.containsKey("act")) {
            String action = param.get("act");
            // A null context falls back to the application context.
            Context finalContext = context == null? PalauApplication.getContext() : context;
            //分享
            if (action != null && action.equalsIgnoreCase("share")) {
                String platform = param.get("platform");
                String title = param.get("title");
                String ct = param.get("ct");
                String url = param.get("url");
                String img = param.get("img");
                // The back listener is handed over before share is called.
                UMShareUtil.getInstance().setCallback(listener);
                // A missing img entry is passed as an empty string.
                UMShareUtil.getInstance().share(finalContext, title, url, ct, img != null ? img : "", UMShareUtil.ShareType.Other);
            }
        }
    }
}
