/*
 * Activity that loads the "url" extra into a PalauWebView wired to a PalauWebChromeClient and
 * PalauWebViewClient, and plays video in a player laid over the page on request. The root is a
 * FrameLayout holding the WebView; the video player is added to it only when first needed, at a
 * 16:9 height for the screen width. Every video method posts its work with runOnUiThread, so the
 * player is created and changed on the UI thread. File-chooser results reach the chrome client
 * through onActivityResult.
 */
package net.rallevik.module.framework.hybrid.web;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoPlayer;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoView;

public class WebActivity extends Activity implements UniversalVideoView.VideoViewCallback,
        UniversalVideoView.VideoPlayerInterface, PalauWebView.PalauWebInterface {
    private static final String TAG = "WebActivity";

    private WebEventReceiver mReceiver;
    private PalauWebView mWebView;
    private PalauWebChromeClient mWebChromeClient;
    private PalauWebViewClient mWebViewClient;
    private FrameLayout mRootView;
    private UniversalVideoPlayer mVideoPlayer;

    private int cachedHeight;
    private boolean isFullscreen;

    private String errorUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");

        // Without a url nothing is built and the fields stay null; onDestroy's null check on
        // mWebView allows for this.
        if (url == null || url.isEmpty()) return;

        //根布局
        mRootView = new FrameLayout(this);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        //WebView
        mWebView = new PalauWebView(this);
        // init creates the JavaScript bridge that getReceiver later reads.
        mWebView.init(this);
        //清空webviewCache
        mWebView.clearCache(true);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(mWebView);

        setContentView(mRootView);

        // 设置 WebViewClient
        mWebViewClient = new PalauWebViewClient(this);
        mWebView.setWebViewClient(mWebViewClient);

        // 设置 WebChromeClient
        if (getParent() != null) {
            mWebChromeClient = new PalauWebChromeClient(getParent());
        } else {
            mWebChromeClient = new PalauWebChromeClient(this);
        }
        mWebView.setWebChromeClient(mWebChromeClient);

        // 加载链接
        mWebView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        // unregisterReceiver throws for a receiver that was never registered; any exception here
        // is swallowed.
        try {
        	if (getReceiver() != null) {
                unregisterReceiver(getReceiver());
        	}
        } catch (Exception e) {
        	
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
    	// Leaving the screen drops the video out of full screen and closes it.
    	closeVideo();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so a pending page file request gets its answer; the chrome client is null only
        // if onCreate returned early.
        if (mWebChromeClient != null) {
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(WebEventReceiver receiver) {
        mReceiver = receiver;
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void initVideoPlayer() {
        mVideoPlayer = new UniversalVideoPlayer(this);
        mVideoPlayer.setVisibility(View.INVISIBLE);
        // 16:9 height for the screen width, with integer division: a width of 1080 gives 1080 * 9
        // / 16 = 607.
        cachedHeight = DeviceUtils.deviceInfo().getScrnWidth() * 9 / 16;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, cachedHeight);
        mRootView.addView(mVideoPlayer, lp);

        // This Activity receives the player's scale and playback callbacks and its video requests.
        mVideoPlayer.setVideoViewCallback(this);
        mVideoPlayer.setVideoPlayerInterface(this);
    }

    @Override
    public void playVideo(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built lazily on the first playVideo or playLive call and reused after that.
                if (mVideoPlayer == null) {
                    initVideoPlayer();
                }
                mVideoPlayer.start(url, false);
            }
        });
    }

    @Override
    public void playLive(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer == null) {
                    initVideoPlayer();
                }
                mVideoPlayer.start(url, true);
            }
        });
    }

    @Override
    public void closeVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no video was ever played.
                if (mVideoPlayer != null) {
                    mVideoPlayer.getVideoView().setFullscreen(false);
                    mVideoPlayer.close();
                }
            }
        });
    }

    @Override
    public void pauseVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                }
            }
        });
    }

    @Override
    public void resumeVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    mVideoPlayer.resume();
                }
            }
        });
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Full screen stretches the player over the whole root; leaving it restores the cached
        // 16:9 height set in initVideoPlayer.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayer.setLayoutParams(layoutParams);

        } else {
            ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = cachedHeight;
            mVideoPlayer.setLayoutParams(layoutParams);

        }
    }

    /**
     * The four playback events are received but not acted on.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    /**
     * Header requests are no-ops in this Activity.
     */
    @Override
    public void showHeader() {

    }

    @Override
    public void hideHeader() {

    }

    @Override
    public void showLoading() {
        // Loading indicators are delegated to the view client.
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

}
