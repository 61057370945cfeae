/*
 * Turns a dispatch request's string map into a Bundle of launch options and starts the full-screen
 * player activity with it. The single enum constant is the listener instance. onDispatch checks
 * "act" first, then fills the Bundle, then launches ExoFullScreenActivity, which passes that
 * Bundle to React Native.
 */
package com.brentvatne;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brentvatne.exoplayer.ExoFullScreenActivity;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.utils.JSONUtils;

/**
 * 扩展功能：ReactNative 跳转到全屏播放界面.
 */

public enum VideoDispatcher implements Dispatcher.OnDispatchListener{

    INSTANCE;

    private final static String TAG = "[VideoDispatcher]";

    @Override
    public void onDispatch(HashMap<String, String> param, Context context, Dispatcher.OnBackListener onBackListener) {

        Log.d(TAG, "启动全屏播放器，param=" + JSONUtils.toJson(param));
        // Returns without effect when the map is null or "act" is missing or null, so the
        // toLowerCase call below never sees null.
        if(null == param || !param.containsKey("act") || null == param.get("act")){
            return;
        }

        // Lowercasing lets "LIVE" or "Vod" match. Any other action is ignored and no activity
        // starts.
        String action = param.get("act").toLowerCase();

        if("live".equals(action) || "vod".equals(action)){

            /**
             * 如果有context就跳转，没有就取全局的context跳转
             */

            if(null == context){
                // Without an Activity context, the FLAG_ACTIVITY_NEW_TASK added below is what
                // allows startActivity to work.
                context = PalauApplication.getContext();
            }

            Bundle launchOptions = new Bundle();
            // url and title are stored even when absent, in which case they are null.
            launchOptions.putString("url", param.get("url"));
            launchOptions.putString("title", param.get("title"));

            if(param.containsKey("thumbImage")){
                launchOptions.putString("thumbImage", param.get("thumbImage"));
            }

            if (action.equals("live")) {
                launchOptions.putBoolean("isLive", true);
            } else {
                launchOptions.putBoolean("isLive", false);
            }

            if (param.containsKey("autoPlay")) {
                // parseBoolean is true only for "true", ignoring case, so "1" or "yes" gives
                // false. A missing key defaults to true.
                launchOptions.putBoolean("autoPlay", Boolean.parseBoolean(param.get("autoPlay")));
            } else {
                launchOptions.putBoolean("autoPlay", true);
            }

            Intent intent = new Intent(context, ExoFullScreenActivity.class);
            // This key must match the one read in ExoFullScreenActivity's getLaunchOptions.
            intent.putExtra("launchOptions", launchOptions);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
