// Stand-in for the Umeng push SDK's message statistics, which report to Umeng's servers: they are logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage message) {
        Log.d("UTrack", "click " + message.msg_id);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.d("UTrack", "dismissed " + message.msg_id);
    }
}
