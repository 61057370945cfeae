// Stand-in for the jiecao player's base view: the served library is another version than the
// committed fm.jiecao.jcvideoplayer_lib.R and lacks the radio player, so this is a small player
// built in code over a FrameLayout (a thumb, a title, a start button, a fullscreen button and a
// back button with the committed R.id.back), playing through android.media.MediaPlayer. One player
// plays at a time; a fullscreen player is shown in a dialog.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class JCVideoPlayer extends FrameLayout implements JCMediaPlayerListener {

    private static final String TAG = "JCVideoPlayer";

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_ERROR = 4;

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_WINDOW_FULLSCREEN = 1;

    /** The player that plays, is paused or is preparing, if any. */
    private static JCVideoPlayer sCurrentPlayer;
    /** The player shown in the fullscreen dialog, while the dialog is open. */
    private static JCVideoPlayer sFullscreenPlayer;

    public int currentState = CURRENT_STATE_NORMAL;
    public ImageView thumbImageView;
    public TextView titleTextView;
    public ImageView startButton;
    public ImageView fullscreenButton;

    protected MediaPlayer mMediaPlayer;
    private ImageView mBackButton;
    private String mUrl;
    private int mScreen = SCREEN_LAYOUT_NORMAL;
    private Object[] mTitleObjs = new Object[0];
    private Dialog mFullscreenDialog;
    /** Where playback starts once prepared, in milliseconds. */
    private int mStartPosition;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setId(R.id.back);
        mBackButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mBackButton.setVisibility(GONE);
        topBar.addView(mBackButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setPadding(dp(8), dp(8), dp(8), dp(8));
        topBar.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.END));

        startButton.setOnClickListener(mClickListener);
        fullscreenButton.setOnClickListener(mClickListener);
        mBackButton.setOnClickListener(mClickListener);
    }

    private final OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == startButton) {
                clickStart();
            } else if (v == fullscreenButton) {
                clickFullscreen();
            } else if (v == mBackButton) {
                backPress();
            }
        }
    };

    /**
     * Sets the source and shows the first title object as the title; stops what this player
     * played before. screen is SCREEN_LAYOUT_NORMAL or SCREEN_WINDOW_FULLSCREEN, which shows the
     * back button.
     */
    public void setUp(String url, int screen, Object... titleObjs) {
        release();
        mUrl = url;
        mScreen = screen;
        mTitleObjs = titleObjs;
        titleTextView.setText(titleObjs.length > 0 && titleObjs[0] != null ? titleObjs[0].toString() : "");
        mBackButton.setVisibility(screen == SCREEN_WINDOW_FULLSCREEN ? VISIBLE : GONE);
    }

    public int getState() {
        return currentState;
    }

    /**
     * Runs when playback reaches the end, once the player is back in CURRENT_STATE_NORMAL.
     */
    @Override
    public void onCompletion() {
    }

    /**
     * Stops playback and frees the media player; the player goes back to CURRENT_STATE_NORMAL and
     * keeps its source.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * Closes the fullscreen player, if open, and releases the player that plays.
     */
    public static void releaseAllVideos() {
        closeFullscreen();
        if (sCurrentPlayer != null) {
            sCurrentPlayer.release();
        }
    }

    /**
     * Closes the fullscreen player; returns false when none is open.
     */
    public static boolean backPress() {
        return closeFullscreen();
    }

    /**
     * Opens a player of the given class, built through its (Context) constructor, in a fullscreen
     * dialog on the context (an activity), and starts it.
     */
    public static void startFullscreen(Context context, Class<?> playerClass, String url, Object... titleObjs) {
        openFullscreen(context, playerClass, url, titleObjs).startPlayback();
    }

    /**
     * The class of the fullscreen copy that the fullscreen button opens.
     */
    protected abstract Class<? extends JCVideoPlayer> fullscreenClass();

    /**
     * Called after each change of currentState; shows play or pause on the start button.
     */
    protected void onStateChanged() {
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void setState(int state) {
        currentState = state;
        onStateChanged();
    }

    private void clickStart() {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                mMediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mMediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                startPlayback();
        }
    }

    /**
     * In a window, continues the playback in a fullscreen copy; in fullscreen, closes it.
     */
    private void clickFullscreen() {
        if (mScreen == SCREEN_WINDOW_FULLSCREEN) {
            closeFullscreen();
            return;
        }
        int position = 0;
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            position = mMediaPlayer.getCurrentPosition();
        }
        Drawable thumb = thumbImageView.getDrawable();
        release();
        JCVideoPlayer player = openFullscreen(getContext(), fullscreenClass(), mUrl, mTitleObjs);
        player.thumbImageView.setImageDrawable(thumb);
        player.mStartPosition = position;
        player.startPlayback();
    }

    /**
     * Prepares the source and starts once prepared; the player that played before is released.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.release();
        }
        release();
        sCurrentPlayer = this;
        // Each player here builds its own MediaPlayer, whereas the library plays through one
        // shared JCMediaManager.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                if (mStartPosition > 0) {
                    mp.seekTo(mStartPosition);
                    mStartPosition = 0;
                }
                mp.start();
                setState(CURRENT_STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                release();
                if (sFullscreenPlayer == JCVideoPlayer.this) {
                    closeFullscreen();
                }
                JCVideoPlayer.this.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mMediaPlayer) {
                    Log.w(TAG, "Can't play " + mUrl + ": " + what + "/" + extra);
                    release();
                    setState(CURRENT_STATE_ERROR);
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(mUrl);
            setState(CURRENT_STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "Can't play " + mUrl, e);
            release();
            setState(CURRENT_STATE_ERROR);
        }
    }

    private static JCVideoPlayer openFullscreen(Context context, Class<?> playerClass, String url, Object... titleObjs) {
        releaseAllVideos();
        final JCVideoPlayer player;
        try {
            player = (JCVideoPlayer) playerClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't build a player of " + playerClass, e);
        }
        player.setUp(url, SCREEN_WINDOW_FULLSCREEN, titleObjs);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(player, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog closes itself on the back key, without backPress.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissed) {
                if (sFullscreenPlayer == player) {
                    sFullscreenPlayer = null;
                    player.release();
                }
            }
        });
        player.mFullscreenDialog = dialog;
        sFullscreenPlayer = player;
        dialog.show();
        return player;
    }

    private static boolean closeFullscreen() {
        JCVideoPlayer player = sFullscreenPlayer;
        if (player == null) {
            return false;
        }
        sFullscreenPlayer = null;
        player.release();
        player.mFullscreenDialog.dismiss();
        return true;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
