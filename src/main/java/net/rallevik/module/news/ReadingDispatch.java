/*
 * Routes dispatcher requests for the reading module by the case-insensitive "act" parameter. Most
 * acts start an activity and pass along extras copied from the other parameters. "newsDetail"
 * instead builds a URL and sends it back through Dispatcher.dispatch. Requests with no params or
 * no "act" return at once, an unrecognised act does nothing, and a null context is replaced with
 * the application context.
 */
package net.rallevik.module.news;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.util.Util;
import net.rallevik.module.news.activity.ReadingAlbumDetailActivity;
import net.rallevik.module.news.activity.ReadingCollectActivity;
import net.rallevik.module.news.activity.ReadingCommentMain;
import net.rallevik.module.news.activity.ReadingListActivity;
import net.rallevik.module.news.activity.ReadingMainTabActivity;
import net.rallevik.module.news.activity.ReadingSearchActivity;

/**
 * As an enum with one INSTANCE, it gives the dispatcher a single shared listener that holds no
 * per-request state.
 */
public enum ReadingDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "NewsDispatch";

    @Override
    public void onDispatch(HashMap<String, String> params, Context ctx, Dispatcher.OnBackListener listener) {
        if (null == params || !params.containsKey("act")) {
            return;
        }

        String act = params.get("act");
        if (null == ctx) {
            ctx = PalauApplication.getContext();
        }

        if (act != null && act.equalsIgnoreCase("index")) {
            if (act != null && act.equalsIgnoreCase("index")) {
                // A missing "new" parameter becomes an empty string, so any value other than "0"
                // opens the main tab screen.
                String type = "";
                if (params.get("new") == null) {
                    type = "";
                } else {
                    type = params.get("new");
                }
                // "0" 表示在当前列表界面切换频道
                if (type.equals("0")) {
                    // For "0", ctx is cast to ReadingListActivity, so the caller must pass that
                    // activity. A missing or empty channel leaves the current list unchanged.
                    String channelId = params.get("channel");
                    if (channelId != null && !channelId.equals("")) {
                        ReadingListActivity readingListActivity = (ReadingListActivity) ctx;
                        readingListActivity.changeChannel(channelId);
                    }
                } else {
                    // "select" picks the tab index: 0 here, 1 for "live" and 2 for "qa".
                    Intent intent = new Intent(ctx, ReadingMainTabActivity.class);
                    intent.putExtra("id", params.get("channel"));
                    intent.putExtra("select", 0);
                    ctx.startActivity(intent);
                }
            }

        } else if (act != null && act.equalsIgnoreCase("newsDetail")) {
            MyParams myParams = new MyParams();
            params.put("title", params.get("title"));
            // The URL is the base constant plus "news/Clientview/" plus the id, then the appended
            // query. replaceFirst turns its first "&" into "?", so "&a=1&b=2" becomes "?a=1&b=2".
            Dispatcher.dispatch(Constant.CITY2500_IP + "news/Clientview/" + params.get("id")+ Util.appendParams(myParams).replaceFirst("&", "?"));
        } else if (act != null && act.equalsIgnoreCase("pictureDetail")) {
            // "pictureDetail", "atlas" and "picture" all open the album detail screen with id and
            // title.
            Intent intent = new Intent(ctx, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", params.get("id"));
            intent.putExtra("title", params.get("title"));
            ctx.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("atlas")) {
            Intent intent = new Intent(ctx, ReadingAlbumDetailActivity.class);
            // Concatenating with "" turns a missing id into the string "null" rather than a null
            // extra.
            intent.putExtra("id", "" + params.get("id"));
            intent.putExtra("title", params.get("title"));
            ctx.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("picture")) {
            Intent intent = new Intent(ctx, ReadingAlbumDetailActivity.class);
            intent.putExtra("id", "" + params.get("id"));
            intent.putExtra("title", params.get("title"));
            ctx.startActivity(intent);

        } else if (act != null && act.equalsIgnoreCase("search")) {

            Intent intent = new Intent(ctx, ReadingSearchActivity.class);
            // The url is concatenated the same way, so a missing url arrives as "null", while a
            // missing "q" keyword stays null.
            intent.putExtra("dispatch", "" + params.get("url"));
            intent.putExtra("keyword", params.get("q"));
            ctx.startActivity(intent);

        } else if (act != null && act.equalsIgnoreCase("live")) {

            Intent intent = new Intent(ctx, ReadingMainTabActivity.class);
            intent.putExtra("id", params.get("channel"));
            intent.putExtra("select", 1);
            ctx.startActivity(intent);

        } else if (act != null && act.equalsIgnoreCase("qa")) {
            // Unlike "index" and "live", "qa" passes no channel id.
            Intent intent = new Intent(ctx, ReadingMainTabActivity.class);
            intent.putExtra("select", 2);
            ctx.startActivity(intent);

        }else if (act != null && act.equalsIgnoreCase("collect")) {
            //我的收藏
            Intent intent = new Intent(ctx, ReadingCollectActivity.class);
            ctx.startActivity(intent);

        }else if (act != null && act.equalsIgnoreCase("comment")) {
            //我的回复
            Intent intent = new Intent(ctx, ReadingCommentMain.class);
            ctx.startActivity(intent);

        }
    }

}
