// Stand-in for the Baidu mobile statistics SDK, which reports to Baidu's servers: page and event
// calls are only written to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start: " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end: " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event: " + eventId + " " + label);
    }
}
