/*
 * Native module named RCTVideoUtils that exposes two methods to JS. releaseAllVideos calls the
 * library's static JCVideoPlayerStandard.releaseAllVideos, so it acts on the library's players as
 * a whole rather than on a single view.
 */
package net.rallevik.module.news.react;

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
		mContext = reactContext;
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
