/*
 * Creates RCTRadioPlayer views for React Native under the name "RCTRadioPlayer" and maps
 * JavaScript props and commands onto them. The props url, title and thumbImage set up the player.
 * The commands pause, play and release drive it through its start button or release. The
 * onCompletion event the view sends is exported as a direct event with the same registration name.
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

import javax.annotation.Nullable;

import net.rallevik.android.R;
import net.rallevik.module.library.util.ImageUtil;

public class RCTRadioPlayerViewManager extends SimpleViewManager<RCTRadioPlayer> {

  public static final String REACT_CLASS = "RCTRadioPlayer";
  private Context mContext;

  private final static int COMMAND_PAUSE_ID = 1;
  private final static String COMMAND_PAUSE_NAME = "pause";

  private final static int COMMAND_PLAY_ID = 2;
  private final static String COMMAND_PLAY_NAME = "play";

  private final static int COMMAND_RELEASE_ID = 3;
  private final static String COMMAND_RELEASE_NAME = "release";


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
  public void setUrl(final RCTRadioPlayer playerView, String url) {
    // setUp is given the title text the view shows now, so a title applied before the url is kept.
    String title = playerView.titleTextView.getText().toString();
    playerView.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, title);
  }

  @ReactProp(name = "title")
  public void setTitle(final RCTRadioPlayer playerView, String title) {
    playerView.titleTextView.setText(title);
  }

  @ReactProp(name = "thumbImage")
  public void setThumbImage(final RCTRadioPlayer playerView, String thumbImage) {
    ImageUtil.getInstance().displayImage(mContext, playerView.thumbImageView, thumbImage, R.drawable.artboard1);
  }

  @Override
  public void receiveCommand(
    RCTRadioPlayer view,
    int commandId,
    @Nullable ReadableArray args) {
    // The start button toggles playback, so pause clicks it only while playing and play only when
    // not; an unknown id and any arguments are ignored.
    switch (commandId) {
      case COMMAND_PAUSE_ID:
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
        view.release();
        break;
    }
  }

  @Override
  public Map<String, Integer> getCommandsMap() {
    // Names JavaScript sends map to the ids checked in receiveCommand, so the two must stay in
    // step.
    return MapBuilder.of(
      COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
      COMMAND_PLAY_NAME, COMMAND_PLAY_ID,
      COMMAND_RELEASE_NAME, COMMAND_RELEASE_ID);
  }

  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return MapBuilder.of(
      "onCompletion",
      MapBuilder.of("registrationName", "onCompletion")
    );
  }

}
