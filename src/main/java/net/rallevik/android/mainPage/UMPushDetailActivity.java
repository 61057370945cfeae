/*
 * Screenless activity that forwards a push message's "dispatch" extra to the Dispatcher and then
 * closes itself. When a tracked activity whose name contains "RCTHomeActivity" exists, the string
 * is dispatched as it is. Otherwise it rides, URL-encoded, inside the homepage index route so the
 * home screen handles it.
 */
package net.rallevik.android.mainPage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.app.ActivityTaskManager;

/**
 * 推送详情
 */
public class UMPushDetailActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dispatch = getIntent().getStringExtra("dispatch");
        if (!TextUtils.isEmpty(dispatch)) {
            Log.d("UMPushDetailActivity", dispatch);
            if (ActivityTaskManager.getInstance().containsPartName("RCTHomeActivity")) {
                Dispatcher.dispatch(dispatch, this);
            } else {
                Log.d("UMPushDetailActivity", "~~~~~dispatch to homepage");
                try {
                    // Encoding keeps the inner route's own ?, & and = from splitting the outer
                    // query; "a?b=c" becomes "a%3Fb%3Dc".
                    Dispatcher.dispatch("native://homePage/?act=index&dispatch=" + URLEncoder.encode(dispatch, "UTF-8"), this);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, including an empty or missing extra and an encoding failure.
        finish();

    }
}
