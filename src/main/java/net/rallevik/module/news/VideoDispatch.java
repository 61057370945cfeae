/*
 * Handles dispatcher requests for video: it returns early when params or "act" are absent,
 * substitutes the application context for a null one, and compares "act" case-insensitively with
 * "fullScreenPlay".
 */
package net.rallevik.module.news;

import android.content.Context;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;

/**
 * The single INSTANCE is the listener object registered for video requests.
 */
public enum VideoDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "VideoDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context ctx, Dispatcher.OnBackListener listener) {
        if (null == params || !params.containsKey("act")) {
            return;
        }

        String act = params.get("act");
        if (null == ctx) {
            ctx = PalauApplication.getContext();
        }
        if (act != null && act.equalsIgnoreCase("fullScreenPlay")) {
        }
    }
}
