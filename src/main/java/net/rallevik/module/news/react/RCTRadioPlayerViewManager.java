/*
 * Registers RCTRadioPlayer with React Native as RCTRadioPlayer. It maps the url, title and
 * thumbImage props onto the player, and the pause, play and release commands onto its controls.
 * Commands arrive in receiveCommand as the ids listed in getCommandsMap. The onCompletion event
 * that the player sends is exported as a direct event under the same name.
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

import javax.annotation.Nullable;

import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;

public class RCTRadioPlayerViewManager extends SimpleViewManager<RCTRadioPlayer> {

	public static final String REACT_CLASS = "RCTRadioPlayer";

	private static final String COMMAND_PAUSE_NAME = "pause";
	private static final int COMMAND_PAUSE_ID = 1;
	private static final String COMMAND_PLAY_NAME = "play";
	private static final int COMMAND_PLAY_ID = 2;
	private static final String COMMAND_RELEASE_NAME = "release";
	private static final int COMMAND_RELEASE_ID = 3;

	private Context mContext;

	/**
	 * The stored context is used only to load thumbnails in setThumbImage.
	 */
	public RCTRadioPlayerViewManager(Context context) {
		mContext = context;
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@Override
	protected RCTRadioPlayer createViewInstance(ThemedReactContext reactContext) {
		return new RCTRadioPlayer(reactContext);
	}

	@ReactProp(name = "url")
	public void setUrl(RCTRadioPlayer player, String url) {
		// setUp reads the title already shown in the text view, so the title prop must be applied
		// first for setUp to receive it. If url comes first, setUp gets the earlier text.
		String title = player.titleTextView.getText().toString();
		player.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, title);
	}

	@ReactProp(name = "title")
	public void setTitle(RCTRadioPlayer player, String title) {
		player.titleTextView.setText(title);
	}

	@ReactProp(name = "thumbImage")
	public void setThumbImage(RCTRadioPlayer player, String thumbImage) {
		ImageUtil.getInstance().displayImage(mContext, player.thumbImageView, thumbImage, R.drawable.m_default_16b7);
	}

	@Override
	public void receiveCommand(RCTRadioPlayer root, int commandId, @Nullable ReadableArray args) {
		// Unknown ids match no case and are ignored, and args is never read. The start button
		// toggles playback, so pause clicks it only while playing and play clicks it only while
		// not playing; a repeated command changes nothing.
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
	public Map<String, Integer> getCommandsMap() {
		return MapBuilder.of(
				COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
				COMMAND_PLAY_NAME, COMMAND_PLAY_ID,
				COMMAND_RELEASE_NAME, COMMAND_RELEASE_ID
		);
	}

	@Override
	public Map getExportedCustomDirectEventTypeConstants() {
		return MapBuilder.of(
				"onCompletion",
				MapBuilder.of("registrationName", "onCompletion")
		);
	}
}
