package net.rallevik.module.framework.hybrid.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.rallevik.module.framework.dispatcher.Dispatcher;

/**
 * WebViewClient shared by the app's web containers: routes native:// and behavior:// links to the
 * Dispatcher, tel: links to the dialer, and shows a loading spinner over the activity while a page
 * loads.
 */
public class PalauWebViewClient extends WebViewClient {
    private static final String TAG = "PalauWebViewClient";

    /**
     * May be null; links then use the WebView's context, and the spinner is never shown.
     */
    private Activity mActivity;
    private ProgressBar mLoadingView;

    public PalauWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        Context context = mActivity != null ? mActivity : view.getContext();
        // 本地协议交给 Dispatcher 处理
        if (url.startsWith("native://") || url.startsWith("behavior://")) {
            // Dispatcher gets the activity, so new screens open from it rather than in a new task.
            Dispatcher.dispatch(url, context);
            return true;
        }
        // 拨打电话
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A context that isn't an activity can only start an activity with
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No activity for " + url, e);
            }
            return true;
        }
        // 其他链接在当前 WebView 中打开
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.w(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
        hideLoading();
    }

    /**
     * Shows a spinner centred over the activity's content. Does nothing without an activity or
     * once it is finishing.
     */
    public void showLoading() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the activity may start finishing between the post and
                // this run.
                if (mActivity.isFinishing()) {
                    return;
                }
                // Created once and reused across page loads.
                if (mLoadingView == null) {
                    mLoadingView = new ProgressBar(mActivity);
                    mLoadingView.setIndeterminate(true);
                }
                // setContentView 会清空内容区，所以每次都确认一下是否还挂在界面上
                if (mLoadingView.getParent() == null) {
                    View content = mActivity.findViewById(android.R.id.content);
                    if (!(content instanceof ViewGroup)) {
                        return;
                    }
                    ((ViewGroup) content).addView(mLoadingView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                mLoadingView.setVisibility(View.VISIBLE);
                // Keeps the spinner above views added to the content after it.
                mLoadingView.bringToFront();
            }
        });
    }

    /**
     * Only hides the spinner, leaving it attached for the next showLoading. It does nothing before
     * the first showLoading, since mLoadingView is still null then.
     */
    public void hideLoading() {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }
}
