/*
 * Radio player view for React Native built on the library's standard radio player; when playback
 * completes it sends an "onCompletion" event with a fixed message to JavaScript for this view's
 * id.
 */
package net.rallevik.android.react;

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
    // The player is built on the React context's current activity; the React context is kept to
    // reach the event emitter.
    super(context.getCurrentActivity());
    this.reactContext = context;
  }

  public RCTRadioPlayer(ReactContext context, AttributeSet attrs) {
    super(context.getCurrentActivity());
    this.reactContext = context;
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
