/*
 * Inflates a layout holding a UniversalVideoView and a UniversalMediaController, connects the
 * controller to the video view, and offers a small play, pause, resume, stop and close API over
 * the pair. Callbacks set here are passed straight on to the video view. start replaces any video
 * that is playing, puts the controller into its loading state, makes the player visible and begins
 * playback. close hides the player and then runs stop, which rewinds to zero and resets the
 * controller.
 */
package net.rallevik.module.framework.view.universalvideoview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.rallevik.module.framework.R;

/**
 * use to hold universal video view and the media controller view
 */
public class UniversalVideoPlayer extends FrameLayout {

    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;

    private UniversalVideoView.VideoViewCallback videoViewCallback;
    private UniversalVideoView.VideoPlayerInterface videoPlayerInterface;

    public UniversalVideoView getVideoView() {
        return mVideoView;
    }

    public UniversalMediaController getMediaController() {
        return mMediaController;
    }

    private Context mContext;

    public UniversalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public UniversalVideoPlayer(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // the lookups that follow can find them.
        View viewRoot = inflater.inflate(R.layout.uvv_player, this);
        initControllerView(viewRoot);
    }

    private void initControllerView(View v) {
        mVideoView = (UniversalVideoView) v.findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) v.findViewById(R.id.media_controller);
        // Requires the inflated layout to contain the videoView and media_controller ids with
        // exactly these view types.
        mVideoView.setMediaController(mMediaController);
    }

    public void setVideoViewCallback(UniversalVideoView.VideoViewCallback callback) {
        videoViewCallback = callback;
        mVideoView.setVideoViewCallback(videoViewCallback);
    }

    public void setVideoPlayerInterface(UniversalVideoView.VideoPlayerInterface callback) {
        videoPlayerInterface = callback;
        mVideoView.setVideoPlayerInterface(videoPlayerInterface);
    }

    /**
     * An empty or null URL is ignored: nothing is stopped and visibility does not change.
     */
    public void start(String videoUrl, boolean isLive) {
        if(!TextUtils.isEmpty(videoUrl)){
            // Only a video that is playing is stopped first; a paused one just has its path
            // replaced by setVideoPath.
            if(mVideoView.isPlaying()){
                stop();
            }
            mVideoView.setVideoPath(videoUrl);
            mMediaController.setIsLive(isLive);
            mMediaController.showLoading();
            this.setVisibility(View.VISIBLE);
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }

    public void pause(){
        mVideoView.pause();
    }

    public void resume(){
        mVideoView.start();
    }

    public void stop(){
        mVideoView.stopPlayback();
        // Rewinding to zero and resetting the controller puts the position and the controls back
        // in their initial state.
        mVideoView.seekTo(0);
        mMediaController.reset();
    }

    public void close(){
        this.setVisibility(View.INVISIBLE);
        stop();
    }
}
