/*
 * Singleton dispatcher that handles an act=view request by opening ImageviewerActivity. The url
 * parameter is split on commas to form the image array, the title defaults to an empty string, and
 * the index falls back to 0 when it is absent or not an integer. Requests with no act, or with any
 * other action, do nothing. A null context is replaced with the application context.
 */
package net.rallevik.module.imageviewer;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;

public enum ImageviewerDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "ImageviewerDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener onBackListener) {

        if (param != null && param.containsKey("act")) {

            String action = param.get("act");

            if (context == null) {
                context = PalauApplication.getContext();
            }

            if (action == null) {
                return;
            }

            if (action.equalsIgnoreCase("view")) {
                Intent intent = new Intent(context, ImageviewerActivity.class);

                String title = param.get("title");
                if(title == null) {
                    title = "";
                }
                intent.putExtra("title", title);

                String url = param.get("url");

                // Prepending an empty string turns a missing url into the text "null", which gives
                // a one-element array instead of an exception; for example, "a,b" gives two
                // entries.
                String[] imgUrls = ("" + url).split(",");
                intent.putExtra("url", imgUrls);

                int index = 0;
                try {
                    // Integer.parseInt throws on a null or non-numeric value, and the catch leaves
                    // index at 0.
                    index = Integer.parseInt(param.get("index"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("index", index);

                context.startActivity(intent);
            }
        }
    }
}
