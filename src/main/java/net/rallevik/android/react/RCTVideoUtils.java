/*
 * React Native module registered as "RCTVideoUtils" that lets JavaScript call into the video
 * player library; releaseAllVideos hands off to the static releaseAllVideos on
 * JCVideoPlayerStandard.
 */
package net.rallevik.android.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class RCTVideoUtils extends ReactContextBaseJavaModule {
  private static final String TAG = RCTVideoUtils.class.getName();
  private Context mContext;

  public RCTVideoUtils(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mContext = reactContext;
  }

  @Override
  public String getName() {
    return "RCTVideoUtils";
  }

  @ReactMethod
  public void fullScreenPlay(String playUrl, String videoTitle) {

  }

  @ReactMethod
  public void releaseAllVideos() {
    JCVideoPlayerStandard.releaseAllVideos();
  }
}
