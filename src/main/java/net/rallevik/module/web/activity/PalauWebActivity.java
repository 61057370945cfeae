package net.rallevik.module.web.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.PalauWebChromeClient;
import net.rallevik.module.framework.hybrid.web.PalauWebView;
import net.rallevik.module.framework.hybrid.web.PalauWebViewClient;
import net.rallevik.module.framework.hybrid.web.WebEventReceiver;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoPlayer;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoView;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.web.R;

/**
 * web容器，类似本地浏览器
 */
public class PalauWebActivity extends BaseWiseActivity implements UniversalVideoView.VideoViewCallback, UniversalVideoView.VideoPlayerInterface, PalauWebView.PalauWebInterface {

    private static final String TAG = "WebActivity";

    private PalauWebViewClient mWebViewClient;

    private PalauWebChromeClient mWebChromeClient;

    /**
     * This is written only by setReceiver. getReceiver reads the receiver from the WebView's
     * bridge instead.
     */
    private WebEventReceiver mReceiver;

    private PalauWebView mWebView;

    private FrameLayout mRootView;

    private UniversalVideoPlayer mVideoPlayer;

    /**
     * This records the latest fullscreen state reported by the player.
     */
    private boolean isFullscreen;

    /**
     * This is the player height outside fullscreen: a 16:9 box that spans the screen width.
     */
    private int cachedHeight;

    private RelativeLayout mTitleRl;

    private RelativeLayout mBackRl;

    private TextView mTitleTv;

    private ImageButton mErrorBtn;

    private ImageButton mShareBtn;

    private Button mCloseBtn;

    /**
     * This is the URL of the last failed load, which the retry button reloads.
     */
    private String errorUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palau_web_activity);
        String url = getIntent().getStringExtra("url");
        // With a missing or empty url, mWebView stays null, so later code that uses it must check
        // for null; onKeyDown and onDestroy do.
        if (url != null && !url.isEmpty()) {
            mRootView = (FrameLayout) findViewById(R.id.webContentView);
            mWebView = (PalauWebView) findViewById(R.id.webview);
            // On API 17 and above, media may start without a user gesture, so page-driven video
            // can autoplay.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            mWebView.init(this);
            // Clearing the cache means each visit fetches the page fresh.
            mWebView.clearCache(true);
            mWebViewClient = new PalauWebViewClient(this){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The failing URL is kept before the error view replaces the page, so the
                    // retry button can reload it.
                    errorUrl = failingUrl;
                    showErrorView();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The close button appears only once there is history to go back through, so
                    // the user can leave at once instead of stepping back page by page.
                    if (view != null && view.canGoBack()) {
                        showCloseBtn();
                    } else {
                        hideCloseBtn();
                    }

                    if (view != null && view.getTitle() != null) {
                        mTitleTv.setText(view.getTitle());
                    }
                }
            };
            mWebView.setWebViewClient(mWebViewClient);

            mWebChromeClient = new PalauWebChromeClient(this) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (title != null) {
                        mTitleTv.setText(title);
                    }
                }
            };
            mWebView.setWebChromeClient(mWebChromeClient);
            // This must run before loadUrl, because the client callbacks write to mTitleTv, which
            // is only assigned here.
            initTitleView();
            mWebView.loadUrl(url);
        }

    }

    private void initTitleView() {
        mCloseBtn = (Button) findViewById(R.id.close_btn);
        mShareBtn = (ImageButton) findViewById(R.id.share_btn);
        mBackRl = (RelativeLayout) findViewById(R.id.back_layout);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleRl = (RelativeLayout) findViewById(R.id.title_layout);
        mErrorBtn = (ImageButton) findViewById(R.id.error_button);
        // The error button starts hidden and is shown only by showErrorView.
        mErrorBtn.setVisibility(View.GONE);
        mErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                // The error view is hidden first so the WebView is visible again while errorUrl
                // reloads.
                mWebView.loadUrl(errorUrl);
            }
        });

        mBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String palau_header = getIntent().getStringExtra("palau_header");
        String palau_share = getIntent().getStringExtra("palau_share");
        final String palau_share_title = getIntent().getStringExtra("palau_share_title");
        final String palau_share_content = getIntent().getStringExtra("palau_share_content");
        final String palau_share_url = getIntent().getStringExtra("palau_share_url");

        // A header value of exactly "0" hides the title bar; any other value, or none, keeps it.
        if (palau_header != null && palau_header.equals("0")) {
            hideHeader();
        }

        // The share button is shown only for "1". WebDispatch sets that flag when a share link was
        // supplied.
        if (palau_share != null && palau_share.equals("1")) {
            mShareBtn.setVisibility(View.VISIBLE);
            mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs all three values to be non-null; an empty string still counts,
                    // and the content is empty when launched through WebDispatch's "public"
                    // action.
                    if (palau_share_title != null && palau_share_content != null && palau_share_url != null) {
                        try {
                            // Each value is URL-encoded in UTF-8 so it fits in the query string;
                            // for example, a title "A B" becomes "A+B".
                            String dispatchUrl = "behavior://share/?act=share&platform=all&title=" + URLEncoder.encode(palau_share_title, "UTF-8") +
                                    "&ct=" + URLEncoder.encode(palau_share_content, "UTF-8") + "&url=" + URLEncoder.encode(palau_share_url, "UTF-8");
                            Dispatcher.dispatch(dispatchUrl, PalauWebActivity.this);
                        } catch (Exception e) {
                            // An encoding or dispatch error is only logged, so the tap has no
                            // visible effect.
                            Log.e(PalauWebActivity.class.getSimpleName(), e.getMessage(), e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebChromeClient != null) {
            // Results are passed to the chrome client first so it can finish any request it
            // started.
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity tears down any open video player rather than just pausing it.
        closeVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        try {
            // Any exception here is swallowed, including the one thrown when mWebView is null
            // because no url was given.
            if (getReceiver() != null) unregisterReceiver(getReceiver());
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, so auto-repeat while the key is held does not step back
        // several pages.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public WebEventReceiver getReceiver() {
        return mWebView.getBridge().getReceiver();
    }

    public void setReceiver(WebEventReceiver receiver) {
        this.mReceiver = receiver;
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void initVideoPlayer() {
        mVideoPlayer = new UniversalVideoPlayer(this);
        mVideoPlayer.setVisibility(View.INVISIBLE);
        // For example, a screen width of 1080 gives 1080 * 9 / 16 = 607 after integer division.
        cachedHeight = DeviceUtils.deviceInfo().getScrnWidth() * 9 / 16;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, cachedHeight);
        // The player is laid over the WebView inside the root FrameLayout at the cached 16:9
        // height.
        mRootView.addView(mVideoPlayer, layoutParams);

        mVideoPlayer.setVideoViewCallback(this);
        mVideoPlayer.setVideoPlayerInterface(this);
    }

    @Override
    public void playVideo(final String url) {
        // The bridge may call in off the UI thread, so all view changes are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous player is removed before a new one is built, so only one player is
                // in the root view at a time. On the UI thread the nested runOnUiThread runs at
                // once.
                closeVideo();
                initVideoPlayer();
                // The second argument is false here; playLive passes true for the same flow.
                mVideoPlayer.start(url, false);
            }
        });
    }

    @Override
    public void playLive(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeVideo();
                initVideoPlayer();
                mVideoPlayer.start(url, true);
            }
        });
    }

    @Override
    public void closeVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    // Fullscreen is turned off before the player is closed and removed from the
                    // layout.
                    mVideoPlayer.getVideoView().setFullscreen(false);
                    mVideoPlayer.close();
                    mRootView.removeView(mVideoPlayer);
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
        // Fullscreen fills the parent; leaving it restores the full width with the cached 16:9
        // height.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
            mVideoPlayer.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoPlayer.setLayoutParams(layoutParams);
        }
    }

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

    @Override
    public void showHeader() {
        mTitleRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHeader() {
        mTitleRl.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Loading indicators are delegated to the web client, so these need onCreate to have built
        // it.
        mWebViewClient.showLoading();
    }

    @Override
    public void hideLoading() {
        mWebViewClient.hideLoading();
    }

    private void showErrorView() {
        // INVISIBLE rather than GONE keeps the WebView's space in the layout while the error
        // button is shown.
        mWebView.setVisibility(View.INVISIBLE);
        mErrorBtn.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        mErrorBtn.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showCloseBtn() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    private void hideCloseBtn() {
        if (mCloseBtn != null) {
            // INVISIBLE keeps the button's space, so the title bar layout does not shift when the
            // button toggles.
            mCloseBtn.setVisibility(View.INVISIBLE);
        }
    }
}
