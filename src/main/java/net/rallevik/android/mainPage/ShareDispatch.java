/*
 * Turns a dispatched "share" action into a share through the shared UMShareUtil instance, held as
 * one enum instance. The "act" value is compared without regard to case. The caller's back
 * listener becomes the share callback, and the map's title, url, ct and img values go to share
 * with the share type Other.
 */
package net.rallevik.android.mainPage;

import android.content.Context;

import java.util.HashMap;

import net.rallevik.android.util.MyApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.share.UMShareUtil;

public enum ShareDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = ShareDispatch.class.getSimpleName();

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (null == param || !param.containsKey("act")) {
            return;
        }
        String action = param.get("act");
        // A null caller context is replaced by the application context before sharing.
        if (null == context) {
            context = MyApplication.getContext();
        }
        if (null != action) {
            if (action.equalsIgnoreCase("share")) {
                //分享
                String platform = param.get("platform");
                String title = param.get("title");
                String ct = param.get("ct");
                String url = param.get("url");
                String img = param.get("img");
                UMShareUtil.getInstance().setCallback(listener);
                // A missing img is passed as an empty string, while a missing title, url or ct is
                // passed on as null.
                UMShareUtil.getInstance().share(context, title, url, ct, img != null ? img: "", UMShareUtil.ShareType.Other);
            }
        }
    }
}
