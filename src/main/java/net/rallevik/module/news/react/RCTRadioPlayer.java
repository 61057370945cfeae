/*
 * Radio player view for React Native, built on JCRadioPlayerStandard with the current activity; it
 * keeps the ReactContext so it can send events. When playback completes, it sends a direct
 * onCompletion event with a message entry to the JS component bound to this view's id.
 * RCTRadioPlayerViewManager exports that event name so JS can register a handler for it.
 */
package net.rallevik.module.news.react;

import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import fm.jiecao.jcvideoplayer_lib.JCMediaPlayerListener;
import fm.jiecao.jcvideoplayer_lib.JCRadioPlayerStandard;

public class RCTRadioPlayer extends JCRadioPlayerStandard implements JCMediaPlayerListener {

    private ReactContext reactContext;

    public RCTRadioPlayer(ReactContext context) {
        super(context.getCurrentActivity());
        reactContext = context;
    }

    public RCTRadioPlayer(ReactContext context, AttributeSet attrs) {
        super(context.getCurrentActivity());
        reactContext = context;
    }

    @Override
    public void onCompletion() {
        Log.e("RCTRadioPlayer", "############### onCompletion #################");
        WritableMap event = Arguments.createMap();
        event.putString("message", "MyMessage");
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(),
                "onCompletion",
                event);
    }
}
