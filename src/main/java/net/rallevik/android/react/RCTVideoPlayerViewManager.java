/*
 * Creates RCTVideoPlayer views for React Native under the name "RCTVideoPlayer". Props set the
 * url, title, thumbnail, play state and full screen mode. The commands pause, play and release do
 * the same work as the state prop, and onCompletion is exported as a direct event. Play and pause
 * go through the view's start button, which toggles, so both check the current state first.
 */
package net.rallevik.android.react;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Map;

import net.rallevik.android.R;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.android.util.MyApplication;

public class RCTVideoPlayerViewManager extends SimpleViewManager<RCTVideoPlayer> {

  public static final String REACT_CLASS = "RCTVideoPlayer";
  /**
   * Screen width read from the application context when the class is first initialized; the height
   * keeps 16:9 with integer division, so a width of 1080 gives 1080*9/16 = 607.
   */
  public static final int DEFAULT_VIDEO_WIDTH = DensityUtil.getWidth(MyApplication.getContext());
  public static final int DEFAULT_VIDEO_HEIGHT = DEFAULT_VIDEO_WIDTH * 9 / 16;

  public static final String VIDEO_STATE_DEFAULT = "default";
  public static final String VIDEO_STATE_PAUSE = "pause";
  public static final String VIDEO_STATE_PLAY = "play";
  public static final String VIDEO_STATE_STOP = "stop";
  /**
   * Never assigned.
   */
  RCTVideoPlayer mVideoPlayer;
  private Context mContext;

  private final static int COMMAND_PAUSE_ID = 1;
  private final static String COMMAND_PAUSE_NAME = "pause";

  private final static int COMMAND_PLAY_ID = 2;
  private final static String COMMAND_PLAY_NAME = "play";

  private final static int COMMAND_RELEASE_ID = 3;
  private final static String COMMAND_RELEASE_NAME = "release";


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

  @ReactProp(name = "state")
  public void setState(final RCTVideoPlayer videoPlayer, String state) {
    // A null state counts as "default"; unknown strings, including "default", do nothing.
    switch (state == null ? VIDEO_STATE_DEFAULT : state) {
      case VIDEO_STATE_PLAY:
        if (videoPlayer.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING) {
          videoPlayer.startButton.performClick();
        }
        break;
      case VIDEO_STATE_PAUSE:
        if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
          videoPlayer.startButton.performClick();
        }
        break;
      case VIDEO_STATE_STOP:
        videoPlayer.release();
        break;
    }
  }

  /**
   * With defaultBoolean false, a removed fullScreen prop arrives as false and runs the library's
   * static backPress.
   */
  @ReactProp(defaultBoolean = false, name = "fullScreen")
  public void setFullScreen(final RCTVideoPlayer videoPlayer, boolean fullScreen) {
    // true opens the full screen player, false closes it.
    if (fullScreen) {
      videoPlayer.fullscreenButton.performClick();
    } else {
      JCVideoPlayer.backPress();
    }

  }

  @ReactProp(name = "url")
  public void setUrl(final RCTVideoPlayer playerView, String url) {
    // setUp receives the title the view currently shows, so a title applied before the url is
    // kept.
    String title = playerView.titleTextView.getText().toString();
    playerView.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, title);
  }

  @ReactProp(name = "title")
  public void setTitle(final RCTVideoPlayer playerView, String title) {
    playerView.titleTextView.setText(title);
  }

  @ReactProp(name = "thumbImage")
  public void setThumbImage(final RCTVideoPlayer playerView, String thumbImage) {
    ImageUtil.getInstance().displayImage(mContext, playerView.thumbImageView, thumbImage, R.drawable.artboard1);
  }

  @Override
  public Map<String, Integer> getCommandsMap() {
    // Names JavaScript sends map to the ids receiveCommand switches on; changing one side alone
    // breaks the command.
    return MapBuilder.of(
      COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
      COMMAND_PLAY_NAME, COMMAND_PLAY_ID,
      COMMAND_RELEASE_NAME, COMMAND_RELEASE_ID);
  }

  @Override
  public void receiveCommand(
    RCTVideoPlayer view, int commandId, ReadableArray args) {
    // Unknown ids and any command arguments are ignored.
    switch (commandId) {
      case COMMAND_PAUSE_ID:
        // The start button toggles, so the check keeps pause and play idempotent.
        if (view.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
          view.startButton.performClick();
        }
        break;
      case COMMAND_PLAY_ID:
        if (view.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING) {
          view.startButton.performClick();
        }
        break;
      case COMMAND_RELEASE_ID:
        // Same effect as the "stop" value of the state prop.
        view.release();
        break;
    }
  }

  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    // Lets JavaScript receive the onCompletion event each RCTVideoPlayer sends, under the same
    // name.
    return MapBuilder.of(
      "onCompletion",
      MapBuilder.of("registrationName", "onCompletion")
    );
  }

}
