/*
 * Enum singleton that turns the parameters of a dispatched URL into a screen launch. The act
 * values pictureDetail, atlas and picture, matched ignoring case, each open AlbumDetailActivity
 * with the id and title parameters as extras. Without an act key nothing happens, and index or any
 * other act is ignored.
 */
package net.rallevik.module.album;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import net.rallevik.module.album.activity.AlbumDetailActivity;
import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;

/**
 * 组图URL分发器
 *
 */
public enum AlbumDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "AlbumDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context,
                           Dispatcher.OnBackListener listener) {

        if (param != null && param.containsKey("act")) {
            String action = param.get("act");
            // A null context falls back to the application context so the screen can still be
            // started.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (action != null && action.equalsIgnoreCase("pictureDetail")) {// 跳转到图片詳情
                Intent intent = new Intent(context, AlbumDetailActivity.class);
                intent.putExtra("id", param.get("id"));// id
                intent.putExtra("title", param.get("title"));
                context.startActivity(intent);

            } else if (action != null && action.equalsIgnoreCase("atlas")) {// 跳转到图片詳情
                Intent intent = new Intent(context,
                        AlbumDetailActivity.class);
                // Unlike the pictureDetail branch, concatenating with an empty string turns a
                // missing id into the text "null" rather than a null extra.
                intent.putExtra("id", "" + param.get("id"));// id
                intent.putExtra("title", param.get("title"));
                context.startActivity(intent);

            } else if (action != null && action.equalsIgnoreCase("picture")) {// 跳转到图片詳情
                Intent intent = new Intent(context,
                        AlbumDetailActivity.class);
                intent.putExtra("id", "" + param.get("id"));// id
                intent.putExtra("title", param.get("title"));
                context.startActivity(intent);

            } else if (action != null && action.equalsIgnoreCase("index")) {
            }
        }
    }
}
