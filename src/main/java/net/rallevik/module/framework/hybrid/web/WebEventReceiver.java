/*
 * Receives the broadcasts WebBridge.sendEvent emits and, when the action is still in the bridge's
 * map, calls the JavaScript callback named in the intent back into the bridge's page.
 */
package net.rallevik.module.framework.hybrid.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public class WebEventReceiver extends BroadcastReceiver {
    private WebView mWebView;
    private WebBridge mBridge;

    public WebEventReceiver(WebBridge bridge) {
        this.mBridge = bridge;
        if (mBridge != null) {
            mWebView = mBridge.getWebView();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mBridge != null && mBridge.getActions() != null && intent.getAction() != null && mWebView != null) {
            // Actions dropped by removeEventListener stay registered but are ignored here.
            if (mBridge.getActions().containsKey(intent.getAction())) {
                String callback = intent.getStringExtra(WebBridge.CALLBACK);
                mBridge.callJavaScriptFunction(callback);
            }
        }
    }
}
