/*
 * Builds a playback control overlay in code and keeps it in step with a UniversalVideoView. The
 * view calls setMediaPlayer, updatePausePlay, setFullscreenState, showComplete and the loading
 * methods as its state changes. The buttons and seek bar call back into the view to pause, start,
 * seek, toggle fullscreen or close. While the video plays, mShowProgress reposts itself about once
 * a second to copy the position and buffer level onto the seek bar, and dragging the bar stops
 * that chain and seeks directly.
 */
package net.rallevik.module.framework.view.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Controls drawn over a UniversalVideoView: a loading spinner in the middle and a bottom bar with
 * play/pause, the seek bar, fullscreen and close. All child views are built in code.
 */
public class UniversalMediaController extends FrameLayout {
    /**
     * Seek bar scale: progress is in thousandths of the duration, so 250 means a quarter of the
     * way through.
     */
    private static final int MAX_PROGRESS = 1000;

    /**
     * Set by the view through setMediaPlayer and null until then; each handler checks for null.
     */
    private UniversalVideoView mPlayer;

    private ProgressBar mLoadingView;
    private Button mPauseButton;
    private UniversalSeekbar mSeekBar;
    private Button mFullscreenButton;
    private Button mCloseButton;

    /**
     * True while the user holds the seek bar; it stops the progress runnable and makes setProgress
     * leave the bar alone.
     */
    private boolean mDragging;

    public UniversalMediaController(Context context) {
        super(context);
        init(context);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniversalMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 加载中
        mLoadingView = new ProgressBar(context);
        mLoadingView.setIndeterminate(true);
        mLoadingView.setVisibility(View.GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // 底部控制栏
        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x80000000);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPauseButton = createButton(context, "播放");
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        bottomBar.addView(mPauseButton);

        mSeekBar = new UniversalSeekbar(context);
        mSeekBar.setMax(MAX_PROGRESS);
        // mSeekListener and mShowProgress already hold values here, because field initializers run
        // after super() returns and before init is called.
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Zero width with weight 1 lets the seek bar take whatever space the buttons leave.
        bottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mFullscreenButton = createButton(context, "全屏");
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setFullscreen(!mPlayer.isFullscreen());
                }
            }
        });
        bottomBar.addView(mFullscreenButton);

        mCloseButton = createButton(context, "关闭");
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.closePlayer();
                }
            }
        });
        bottomBar.addView(mCloseButton);
    }

    private Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setBackgroundColor(Color.TRANSPARENT);
        // Both the TextView and the View minimum widths are cleared, so each button is only as
        // wide as its text.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        return button;
    }

    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        // Brings the button text and the progress updates in line with the player's current state.
        updatePausePlay();
    }

    /**
     * A live stream cannot be dragged; the flag is handed to the seek bar.
     */
    public void setIsLive(boolean isLive) {
        mSeekBar.setIsLive(isLive);
    }

    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Back to the stopped look: no loading, empty seek bar, play button.
     */
    public void reset() {
        // Stops any pending update first, so an old tick can't refill the bar that was just
        // emptied.
        removeCallbacks(mShowProgress);
        hideLoading();
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mPauseButton.setText("播放");
    }

    /**
     * Refreshes the play/pause text and runs the progress updates only while playing.
     */
    void updatePausePlay() {
        // Removing before posting keeps repeated calls from starting a second update chain.
        removeCallbacks(mShowProgress);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPauseButton.setText("暂停");
            post(mShowProgress);
        } else {
            mPauseButton.setText("播放");
        }
    }

    void setFullscreenState(boolean fullscreen) {
        mFullscreenButton.setText(fullscreen ? "退出全屏" : "全屏");
    }

    void showComplete() {
        removeCallbacks(mShowProgress);
        hideLoading();
        // A live stream reports no positive duration, so its bar is not forced to the end.
        if (mPlayer != null && mPlayer.getDuration() > 0) {
            mSeekBar.setProgress(MAX_PROGRESS);
        }
        mPauseButton.setText("播放");
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    private int setProgress() {
        // Returns 0 and draws nothing when there is no player or the user is dragging.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // 直播没有时长，进度条保持不动
        if (duration > 0) {
            // For example, 30000 ms of 120000 gives 250. The long cast stops 1000 times the
            // position from overflowing int beyond about 35 minutes.
            mSeekBar.setProgress((int) (MAX_PROGRESS * (long) position / duration));
        }
        // The buffer percent is scaled to the bar, so 45 becomes 450.
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * MAX_PROGRESS / 100);
        return position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting chain so no updates run after the view leaves the window.
        removeCallbacks(mShowProgress);
    }

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            // Reposts only while playing and not dragging. For example, at 12345 ms the next tick
            // waits 655 ms and lands near 13000.
            if (!mDragging && mPlayer != null && mPlayer.isPlaying()) {
                // 对齐到下一个整秒
                postDelayed(mShowProgress, 1000 - (position % 1000));
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            removeCallbacks(mShowProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only moves made by the user seek, so setProgress calls don't loop back into the
            // player.
            if (!fromUser || mPlayer == null) {
                return;
            }
            int duration = mPlayer.getDuration();
            if (duration > 0) {
                // Seeks on every move while dragging. Progress 500 on a 90000 ms video seeks to
                // 45000 ms.
                mPlayer.seekTo((int) ((long) duration * progress / MAX_PROGRESS));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            // Redraws the bar from the player, then restarts the progress chain if the video is
            // still playing.
            setProgress();
            updatePausePlay();
        }
    };
}
