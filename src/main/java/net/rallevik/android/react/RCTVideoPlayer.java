/*
 * Video player view for React Native built on the library's standard video player; when playback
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
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class RCTVideoPlayer extends JCVideoPlayerStandard implements JCMediaPlayerListener {

  private ReactContext reactContext;

  public RCTVideoPlayer(ReactContext context) {
    super(context.getCurrentActivity());
    this.reactContext = context;
  }

  public RCTVideoPlayer(ReactContext context, AttributeSet attrs) {
    // Unlike the one-argument constructor, this passes the attribute set on to the player; both
    // use the React context's current activity as the view context.
    super(context.getCurrentActivity(), attrs);
    this.reactContext = context;
  }

  @Override
  public void onCompletion() {
    Log.e("RCTVideoPlayer", "############### onCompletion #################");
    WritableMap event = Arguments.createMap();
    event.putString("message", "MyMessage");
    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
      getId(),
      "onCompletion",
      event);

  }
}
