// Stand-in for the Umeng analytics SDK, which reports to Umeng's servers: page resume and pause are
// only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "resume: " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause: " + context);
    }
}
