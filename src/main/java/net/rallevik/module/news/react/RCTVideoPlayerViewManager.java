/*
 * Registers RCTVideoPlayer with React Native as RCTVideoPlayer. Besides url, title and thumbImage,
 * it takes a state prop and a fullScreen prop, which drive the player through its start and
 * fullscreen buttons. It also accepts pause, play and release commands by the ids in
 * getCommandsMap. onCompletion is exported as a direct event so that the player's completion event
 * reaches JS.
 */
package net.rallevik.module.news.react;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Map;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;

public class RCTVideoPlayerViewManager extends SimpleViewManager<RCTVideoPlayer> {

	public static final String REACT_CLASS = "RCTVideoPlayer";

	public static final String VIDEO_STATE_PLAY = "play";
	public static final String VIDEO_STATE_STOP = "stop";
	public static final String VIDEO_STATE_PAUSE = "pause";
	public static final String VIDEO_STATE_DEFAULT = "default";

	private static final String COMMAND_PAUSE_NAME = "pause";
	private static final int COMMAND_PAUSE_ID = 1;
	private static final String COMMAND_PLAY_NAME = "play";
	private static final int COMMAND_PLAY_ID = 2;
	private static final String COMMAND_RELEASE_NAME = "release";
	private static final int COMMAND_RELEASE_ID = 3;

	private Context mContext;

	RCTVideoPlayer mVideoPlayer;

	public RCTVideoPlayerViewManager(Context context) {
		mContext = context;
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override
	protected RCTVideoPlayer createViewInstance(ThemedReactContext reactContext) {
		return new RCTVideoPlayer(reactContext);
	}

	/**
	 * play and pause click the toggling start button only when the current state differs from the
	 * target, so setting the same value again has no effect. stop releases the player, and
	 * "default" or any unknown string changes nothing.
	 */
	@ReactProp(name = "state")
	public void setState(RCTVideoPlayer player, String state) {
		// A null state counts as "default"
		switch (state == null ? VIDEO_STATE_DEFAULT : state) {
			case VIDEO_STATE_PLAY:
				if (player.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING) {
					player.startButton.performClick();
				}
				break;
			case VIDEO_STATE_PAUSE:
				if (player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
					player.startButton.performClick();
				}
				break;
			case VIDEO_STATE_STOP:
				player.release();
				break;
		}
	}

	/**
	 * Because of defaultBoolean, removing the prop in JS applies false. False calls the static
	 * JCVideoPlayer.backPress(), which takes no player argument.
	 */
	@ReactProp(name = "fullScreen", defaultBoolean = false)
	public void setFullScreen(RCTVideoPlayer player, boolean fullScreen) {
		// true opens the full screen player, false closes it.
		if (fullScreen) {
			player.fullscreenButton.performClick();
		} else {
			JCVideoPlayer.backPress();
		}
	}

	@ReactProp(name = "url")
	public void setUrl(RCTVideoPlayer player, String url) {
		// setUp reads the title already shown, so the title prop has to be applied before url;
		// otherwise setUp gets the earlier text.
		String title = player.titleTextView.getText().toString();
		player.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, title);
	}

	@ReactProp(name = "title")
	public void setTitle(RCTVideoPlayer player, String title) {
		player.titleTextView.setText(title);
	}

	@ReactProp(name = "thumbImage")
	public void setThumbImage(RCTVideoPlayer player, String thumbImage) {
		ImageUtil.getInstance().displayImage(mContext, player.thumbImageView, thumbImage, R.drawable.m_default_16b7);
	}

	@Override
	public Map<String, Integer> getCommandsMap() {
		return MapBuilder.of(
				COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
				COMMAND_PLAY_NAME, COMMAND_PLAY_ID,
				COMMAND_RELEASE_NAME, COMMAND_RELEASE_ID
		);
	}

	@Override
	public void receiveCommand(RCTVideoPlayer root, int commandId, ReadableArray args) {
		// Same toggle guard as the state prop: each command clicks the start button only when that
		// changes the state. Unknown ids are ignored, and args is not read.
		switch (commandId) {
			case COMMAND_PAUSE_ID:
				if (root.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
					root.startButton.performClick();
				}
				break;
			case COMMAND_PLAY_ID:
				if (root.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING) {
					root.startButton.performClick();
				}
				break;
			case COMMAND_RELEASE_ID:
				root.release();
				break;
		}
	}

	@Override
	public Map getExportedCustomDirectEventTypeConstants() {
		return MapBuilder.of(
				"onCompletion",
				MapBuilder.of("registrationName", "onCompletion")
		);
	}

	/**
	 * Computed once, when the class loads, from DensityUtil.getWidth on the application context.
	 */
	public static final int DEFAULT_VIDEO_WIDTH = DensityUtil.getWidth(PalauApplication.getContext());
	/**
	 * Keeps a 16:9 ratio in integer math: a width of 1080 gives 1080*9/16 = 607, truncated from
	 * 607.5. Multiplying before dividing avoids losing the 9/16 fraction to early truncation.
	 */
	public static final int DEFAULT_VIDEO_HEIGHT = DEFAULT_VIDEO_WIDTH * 9 / 16;
}
