/*
 * Routes a dispatched action to a web page screen. It reads the "act" key and, by case-insensitive
 * match, starts the lottery, health, game centre or general web activity. The "public" and "palau"
 * actions both open PalauWebActivity but fill its extras from different parameter names. Nothing
 * happens when the map is null, has no "act" key, or holds an act that matches no branch.
 */
package net.rallevik.module.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.web.activity.GameCenterWebActivity;
import net.rallevik.module.web.activity.LotteryWebActivity;
import net.rallevik.module.web.activity.MedicalWebActivity;
import net.rallevik.module.web.activity.PalauWebActivity;

/**
 *
 * 模块内部调度接口
 */
public enum WebDispatch implements Dispatcher.OnDispatchListener {
    /**
     * The single enum constant makes the dispatcher a singleton.
     */
    INSTANCE;
    private static final String TAG = "WebDispatch";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener listener) {
        if (param != null && param.containsKey("act")) {
            String activity = param.get("act");
            // When no caller context is given, the application context is used instead.
            if (context == null) {
                context = PalauApplication.getContext();
            }
            if (activity != null && activity.equalsIgnoreCase("lottery")) {
                Intent intent = new Intent(context, LotteryWebActivity.class);
                String url = param.get("url");
                // The url extra is added only when it is non-empty, so the lottery screen sees no
                // extra rather than an empty one.
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", url);
                }
                context.startActivity(intent);

            } else if (activity != null && activity.equalsIgnoreCase("health")) {
                //医疗健康
                Intent intent = new Intent(context, MedicalWebActivity.class);
                context.startActivity(intent);

            } else if (activity != null && activity.equalsIgnoreCase("game")) {
                //游戏
                Intent intent = new Intent(context, GameCenterWebActivity.class);
                context.startActivity(intent);

            } else if (activity != null && activity.equalsIgnoreCase("public")) {
                // "public" maps outside parameter names onto the extra keys PalauWebActivity
                // reads; for example, need_header becomes palau_header.
                Intent intent = new Intent(context, PalauWebActivity.class);

                intent.putExtra("url", param.get("url"));
                intent.putExtra("title", param.get("title"));
                intent.putExtra("from", param.get("from"));
                intent.putExtra("palau_header", param.get("need_header"));
                intent.putExtra("share_id", param.get("share_id"));
                // Sharing is switched on ("1") only when share_link is present. An empty or
                // missing link leaves palau_share null, so the share button stays hidden.
                intent.putExtra("palau_share", TextUtils.isEmpty(param.get("share_link")) ? null : "1");
                intent.putExtra("palau_share_title", param.get("share_title"));
                // An empty share content is still non-null, which meets PalauWebActivity's rule
                // that the title, content and URL must all be non-null before it will share.
                intent.putExtra("palau_share_content", "");
                intent.putExtra("palau_share_url", param.get("share_link"));
                context.startActivity(intent);

            } else if (activity != null && activity.equalsIgnoreCase("palau")) {
                // "palau" expects its parameters to already use the activity's extra names, so
                // each value is copied across under the same key.
                Intent intent = new Intent(context, PalauWebActivity.class);
                intent.putExtra("url", param.get("url"));
                intent.putExtra("palau_header", param.get("palau_header"));
                intent.putExtra("palau_share", param.get("palau_share"));
                intent.putExtra("palau_share_title", param.get("palau_share_title"));
                intent.putExtra("palau_share_content", param.get("palau_share_content"));
                intent.putExtra("palau_share_url", param.get("palau_share_url"));
                context.startActivity(intent);

            }
        }
    }
}
