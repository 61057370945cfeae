/*
 * Drives one MediaPlayer inside a SurfaceView and tracks what the player is doing (mCurrentState)
 * apart from what callers asked for (mTargetState). setVideoPath opens and prepares the source at
 * once. start, pause and seekTo act on the player once it is prepared; before that they are
 * remembered and onPrepared replays them. The MediaPlayer listeners update state, size and buffer
 * level and pass events on to the attached UniversalMediaController and VideoViewCallback, while
 * the surface callbacks only attach or detach the display.
 */
package net.rallevik.module.framework.view.universalvideoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * SurfaceView based video view backed by a MediaPlayer. The player is created as soon as a path is
 * set; the surface is attached to it whenever it exists, so playback never waits for the surface.
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "UniversalVideoView";

    // 播放器状态
    private static final int STATE_ERROR = -1;
    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as usable, and
     * IDLE, PREPARING and ERROR as not usable.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * While this is null, openVideo does nothing.
     */
    private String mPath;
    private MediaPlayer mMediaPlayer;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder mSurfaceHolder;

    // mCurrentState 是播放器当前的状态，mTargetState 是调用方想要的状态（比如准备完成前调用了 start）
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * The position to seek to once the player is prepared; 0 means there is none.
     */
    private int mSeekWhenPrepared;
    /**
     * The last percent from onBufferingUpdate, reset to 0 by openVideo.
     */
    private int mCurrentBufferPercentage;
    /**
     * These stay 0 until the player reports a size, and while they are 0 onMeasure uses whatever
     * size the parent offers.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Only a flag: nothing in this class resizes the view.
     */
    private boolean mFullscreen;

    private UniversalMediaController mMediaController;
    private VideoViewCallback mVideoViewCallback;
    private VideoPlayerInterface mVideoPlayerInterface;

    public UniversalVideoView(Context context) {
        super(context);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Registers this view for the surface callbacks that attach and detach the display.
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // 按视频宽高比缩放，保证画面不变形
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares aspect ratios by cross-multiplying. A 1920x1080 video in a 1080x1080 space
            // is wider, so height becomes 1080*1080/1920 = 607; a 720x1280 video in the same space
            // gets width 607 instead.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        if (mMediaController != null) {
            // Gives the controller a back-reference and refreshes its button and progress.
            mMediaController.setMediaPlayer(this);
        }
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    public void setVideoPlayerInterface(VideoPlayerInterface playerInterface) {
        mVideoPlayerInterface = playerInterface;
    }

    /**
     * Opens the path right away; playback only begins once start() has been called as well.
     */
    public void setVideoPath(String path) {
        mPath = path;
        // Drops any seek queued for the previous source.
        mSeekWhenPrepared = 0;
        openVideo();
        // openVideo clears the video size for a new path, so measuring has to be redone.
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // 保留 mTargetState，这样 setVideoPath 之前调用的 start 依然有效
        release(false);
        // Cleared so that onMeasure and getBufferPercentage don't carry values over from the
        // previous source.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mCurrentBufferPercentage = 0;
        mMediaPlayer = new MediaPlayer();
        // Set before prepareAsync so that the preparing player's callbacks reach this view.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        try {
            mMediaPlayer.setDataSource(mPath);
            // The player is prepared even without a surface, and surfaceCreated attaches the
            // display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; onPrepared or onError follows later.
            mMediaPlayer.prepareAsync();
            // Set only after every call above succeeds; on failure the error listener below sets
            // ERROR instead.
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "Unable to open content: " + mPath, e);
            // Calls the listener directly so the state, the target and the controller end up as
            // they would for a player-reported error. mMediaPlayer stays set, but
            // isInPlaybackState is false.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Releases the player. With clearTargetState false a pending start() survives, so the next
     * openVideo still starts playing once prepared.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The state only changes when a player existed.
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void start() {
        // Before the player is prepared, only the target is recorded; onPrepared sees it and calls
        // start again.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mVideoViewCallback != null) {
                // onStart fires only when the player actually started.
                mVideoViewCallback.onStart(mMediaPlayer);
            }
        }
        mTargetState = STATE_PLAYING;
        updateController();
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onPause(mMediaPlayer);
            }
        }
        // Recording PAUSED even when nothing is playing cancels a start that is still waiting for
        // onPrepared.
        mTargetState = STATE_PAUSED;
        updateController();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            if (isInPlaybackState()) {
                // stop is called only in a playback state, but release follows in every case.
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // Unlike release(false), this clears the target too, so nothing restarts after
            // preparing.
            mTargetState = STATE_IDLE;
        }
        updateController();
    }

    /**
     * Before the player is prepared the position is remembered and applied in onPrepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // An immediate seek cancels any queued one.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * @return duration in milliseconds, or -1 when not prepared
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * Only tells the controller and the VideoViewCallback; resizing the player is left to the
     * callback.
     */
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        if (mMediaController != null) {
            mMediaController.setFullscreenState(fullscreen);
        }
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(fullscreen);
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Asks the host (through VideoPlayerInterface) to close the video, used by the controller's
     * close button.
     */
    public void closePlayer() {
        if (mVideoPlayerInterface != null) {
            mVideoPlayerInterface.closeVideo();
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    private void updateController() {
        if (mMediaController != null) {
            // The controller reads isPlaying back from this view to choose its button text and
            // whether to run progress updates.
            mMediaController.updatePausePlay();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that openVideo can attach a surface that was created before the path was set.
        mSurfaceHolder = holder;
        // 播放器可能早已开始（比如音频已在播放），这里只把画面接上
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone; detaching it leaves the player and its state in place.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Set first so that the seekTo and start calls below find the player in a playback
            // state.
            mCurrentState = STATE_PREPARED;
            if (mMediaController != null) {
                mMediaController.hideLoading();
            }
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // A source without video reports a 0x0 size, and the surface size is then left alone.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                requestLayout();
            }
            if (mSeekWhenPrepared != 0) {
                // Goes through seekTo, which applies the pending position and clears it.
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                // start refreshes the controller itself, so only the else branch needs to.
                start();
            } else {
                updateController();
            }
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Reads the size from the player rather than the arguments and handles it as
            // onPrepared does.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                requestLayout();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // The target is set too, so an earlier start no longer counts as pending.
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) {
                mMediaController.showComplete();
            }
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Error: " + what + "," + extra);
            // ERROR makes isInPlaybackState false. From then on start, pause and seekTo only
            // record targets, and getDuration reports -1.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hideLoading();
                // Refreshes the button, which shows play because isPlaying is now false.
                mMediaController.updatePausePlay();
            }
            // 返回 true 表示已处理，不再回调 onCompletion
            return true;
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start and end toggle the spinner and notify the callback; returning true
            // marks them as handled.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (mMediaController != null) {
                    mMediaController.showLoading();
                }
                if (mVideoViewCallback != null) {
                    mVideoViewCallback.onBufferingStart(mp);
                }
                return true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mMediaController != null) {
                    mMediaController.hideLoading();
                }
                if (mVideoViewCallback != null) {
                    mVideoViewCallback.onBufferingEnd(mp);
                }
                return true;
            }
            // Other info codes are left unhandled.
            return false;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The controller reads this back through getBufferPercentage to draw the secondary
            // progress.
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * Hooks for the host: onScaleChange comes from setFullscreen, onStart and onPause fire only
     * when the player actually changed state, and the buffering pair comes from info events.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    /**
     * Of these five methods, only closeVideo is called in this class, from closePlayer.
     */
    public interface VideoPlayerInterface {
        void playVideo(String url);

        void playLive(String url);

        void closeVideo();

        void pauseVideo();

        void resumeVideo();
    }
}
