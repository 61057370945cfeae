/*
 * Routes video playback requests through the app's dispatcher as native play routes, choosing live
 * or on-demand by the type string.
 */
package net.rallevik.module.library.util;

import android.content.Context;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.MyParams;

public class BaiduVideoUtil {
    private static BaiduVideoUtil mInstance = null;

    private static final String CUP_TYPE = "cup_type";

    public static final String CUP_TYPE_FILENAME = "cup_type_filename";

    private boolean isCheckVersion;
    private static final int TIME_OUT = 3000;

    /**
     * 百度传入的AK
     */
    private String AK = "YOUR_BAIDU_AK";
    /**
     * 百度传入的SK
     */
    private String SK = "YOUR_BAIDU_SK";

    /**
     * 私有的构造器
     */
    private BaiduVideoUtil() {

    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static BaiduVideoUtil getInstance() {

        if (mInstance == null) {
            mInstance = new BaiduVideoUtil();
        }

        return mInstance;
    }


    /**
     * 播放视频
     *
     * @param context      上下文对象
     * @param type         直播/点播
     * @param url          视频播放地址
     * @param name         消息标题
     * @param sharePic     分享图片
     * @param shareContext 文字分享
     */
    public void playViedo(Context context, String type, String url, String name,
                          String shareContext, String sharePic) {

        // The arguments are collected under these keys and appended to the route by
        // Util.appendParams; a null argument is passed to put as it is.
        MyParams params = new MyParams();
        params.put("url", url);
        params.put("title", name);
        params.put("SHARE_CONTENT", shareContext);
        params.put("SHARE_PICTURE", sharePic);
        params.put("type", type);
        // 判断是直播还是点播
        if ("live".equals(type) || "live_video".equals(type)) {
            // Only "live" and "live_video" go to act=live; every other type, null included, falls
            // to act=vod.
            Dispatcher.dispatch("native://play/?act=live" + Util.appendParams(params), context);
        } else {
            Dispatcher.dispatch("native://play/?act=vod" + Util.appendParams(params), context);
        }

    }


    /**
     * 检测是否存在百度播放器
     */
    public boolean checkVersion() {
        return isCheckVersion;


    }


}
