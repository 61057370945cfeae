/*
 * Exposes native features to JavaScript running in a WebView: each @JavascriptInterface method
 * either answers at once with a string, or hands work to the hosting Activity, the WebView, a
 * Handler, the Dispatcher or the location client. Results go back to the page through
 * callJavaScriptFunction, which loads a javascript: URL calling PalauAPI._handleMessageFromObjC
 * with a callback name and an optional response. Page events live in mActions, a map from prefixed
 * broadcast action to callback name. sendEvent broadcasts the event, and WebEventReceiver looks
 * the action up in that shared map and calls the callback. Video, header and loading features are
 * reached only when the Activity implements the matching interface.
 */
package net.rallevik.module.framework.hybrid.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;

import java.net.URLEncoder;
import java.util.HashMap;

import net.rallevik.module.framework.R;
import net.rallevik.module.framework.bean.DeviceBean;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.utils.JSONUtils;
import net.rallevik.module.framework.utils.SPUtils;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.framework.utils.cache.CacheManager;
import net.rallevik.module.framework.view.universalvideoview.UniversalVideoView;

/**
 * JavaScript interface
 * <p>
 * why  @JavascriptInterface 必须加上才能被WebView的JS调用
 */
public class WebBridge {
    private static final String TAG = "WebBridge";

    // 自定义的本地方法页面回调js通知广播
    public static final String CALLBACK = "callback";
    /**
     * Every event action is this prefix plus the event name, so broadcast actions are scoped by
     * the app package name; for example, event "refresh" becomes the package name followed by
     * ".palauevent.refresh".
     */
    public static final String ACTION_PREFIX = AppCenter.INSTANCE.packageName() + ".palauevent.";

    /**
     * One receiver instance serves every event action this bridge registers.
     */
    private WebEventReceiver mReceiver;
    /**
     * Keys are full actions (ACTION_PREFIX + event name) and values are JS callback names;
     * WebEventReceiver reads this same map through getActions, so changes here take effect there
     * at once.
     */
    private HashMap<String, String> mActions;
    private Activity mActivity;
    private WebView mWebView;
    /**
     * Supplied by the host; it must handle messages whose what is SHOW_SUBWAY_DIALOG.
     */
    private Handler mHandler;
    /**
     * Created on the first requestLocation and reused by later calls.
     */
    public LocationClient mLocationClient;

    public WebBridge(Activity activity, WebView webView, Handler mhandler) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.mHandler = mhandler;
        this.mActions = new HashMap<String, String>();
        // Created last so the receiver's constructor sees mWebView already set; created earlier,
        // the receiver would hold a null WebView and never forward events.
        this.mReceiver = new WebEventReceiver(this);
    }

    /**
     * The message code the host Handler must match to act on ShowSubWayDialog.
     */
    private int SHOW_SUBWAY_DIALOG = 1001;

    @JavascriptInterface
    public void ShowSubWayDialog(String json)
    {
        // The JSON is not parsed here; it travels to the Handler unchanged under the key
        // "subwayjson".
        Message message = mHandler.obtainMessage();
        Bundle b = new Bundle();// 存放数据
        b.putString("subwayjson", json);
        message.setData(b);

        message.what = SHOW_SUBWAY_DIALOG;
        mHandler.sendMessage(message);
    }
    @JavascriptInterface
    public void ZoomIn(final int zoomsize)
    {
        // JS calls arrive off the UI thread, so the scale change is posted to the WebView;
        // setInitialScale takes a percentage.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.setInitialScale(zoomsize);
            }
        });
    }
    /**
     * 打印日志到Android Log
     *
     * @param msg String
     */
    @JavascriptInterface
    public void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 分享
     *
     * @param platform 为null时使用"all"
     * @param title    String
     * @param content  String
     * @param url      String
     * @param img      String
     * @param callback String，回调JS函数名
     */
    @JavascriptInterface
    public void share(String platform, String title, String content, String url, String img, final String callback) {
        try {
            // Each value is URL-encoded so characters like & or = cannot split the query; for
            // example, title "a&b" is sent as "a%26b".
            String dispatchUrl = "behavior://share/?act=share&platform=";
            // A null platform is sent as "all".
            dispatchUrl += URLEncoder.encode(platform == null ? "all" : platform, "UTF-8") + "&title=";
            dispatchUrl += URLEncoder.encode(title, "UTF-8") + "&ct=";
            dispatchUrl += URLEncoder.encode(content, "UTF-8") + "&url=";
            dispatchUrl += URLEncoder.encode(url, "UTF-8") + "&img=";
            dispatchUrl += URLEncoder.encode(img, "UTF-8");

            Dispatcher.dispatch(dispatchUrl, this.mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> map, Context context) {
                    if (map != null) {
                        String code = (String) map.get("code");
                        // Only code "200" reports success as "1"; any other code, or a missing
                        // code, reports "0"; a null map sends no callback at all.
                        if (code != null && code.equals("200")) {
                            callJavaScriptFunction(callback, "1");
                        } else {
                            callJavaScriptFunction(callback, "0");
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception thrown while encoding or dispatching is logged here, and the page
            // receives no callback.
            Log.e(WebBridge.class.getSimpleName(), ex.getMessage(), ex);
        }
    }

    /**
     * @param platform String
     * @param orderNo  String
     * @param uid      String
     * @param callback String
     */
    @JavascriptInterface
    public void pay(String platform, String orderNo, String uid, final String callback) {
        try {
            String dispatchUrl = "behavior://pay/?act=index&platform=";
            // As in share, a null platform becomes "all".
            dispatchUrl += URLEncoder.encode(platform == null ? "all" : platform, "UTF-8") + "&no=";
            dispatchUrl += URLEncoder.encode(orderNo, "UTF-8") + "&uid=";
            dispatchUrl += URLEncoder.encode(uid, "UTF-8");

            Dispatcher.dispatch(dispatchUrl, this.mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> map, Context context) {
                    if (map != null) {
                        // The response is passed on unchanged; a null response makes
                        // callJavaScriptFunction do nothing, so the page hears nothing.
                        String response = (String) map.get("response");
                        callJavaScriptFunction(callback, response);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @JavascriptInterface
    public void pop() {
        // finish must run on the UI thread, and JS calls arrive on another thread, so it is
        // posted.
        if (this.mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void dismiss() {
        if (this.mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void dispatch(String url) {
        // The URL from the page is dispatched as given, with no callback.
        Dispatcher.dispatch(url, this.mActivity);
    }

    @JavascriptInterface
    public String getUserInfo() {
        HashMap<String, String> user = UserUtils.INSTANCE.getUserInfo();
        String userJson = JSONUtils.toJson(user);
        // Null, empty or the literal text "null" all become "{}", so the page always receives an
        // object literal.
        if (null == userJson || userJson.isEmpty() || userJson.equalsIgnoreCase("null")) {
            userJson = "{}";
        }
        return userJson;
    }

    @JavascriptInterface
    public String access_token() {
        String Token = AppCenter.INSTANCE.appConfig().getAccessToken();
        // When no token is stored, the page receives the text "{}" instead of a token.
        if (null == Token || Token.isEmpty() || Token.equalsIgnoreCase("null")) {
            Token = "{}";
        }
        return Token;
    }


    @JavascriptInterface
    public String getDeviceInfo() {
        DeviceBean deviceBean = DeviceUtils.deviceInfo();
        String deviceString = JSONUtils.toJson(deviceBean);
        // Same fallback to "{}" as getUserInfo.
        if (deviceString == null || deviceString.isEmpty() || deviceString.equalsIgnoreCase("null")) {
            deviceString = "{}";
        }
        return deviceString;
    }
    
    @JavascriptInterface
    public void login(final String callbackId){
    	
    	String dispatchUrl = "behavior://login";
		Dispatcher.dispatch(dispatchUrl,  this.mActivity, new Dispatcher.OnBackListener() {
			@Override
			public void onBack(HashMap<String, Object> map, Context context) {
				if (map != null) {
					// The Dispatcher's "response" value goes straight to the page; a null map or
					// null response sends nothing.
					String response = (String) map.get("response");
					callJavaScriptFunction(callbackId, response);
				}
			}
		});
    	
    }
    
    @JavascriptInterface
    public void logout(final String callbackId){
    	
    	String dispatchUrl = "behavior://logout";
		Dispatcher.dispatch(dispatchUrl,  this.mActivity, new Dispatcher.OnBackListener() {
			@Override
			public void onBack(HashMap<String, Object> map, Context context) {
				if (map != null) {
					// Same callback handling as login.
					String response = (String) map.get("response");
					callJavaScriptFunction(callbackId, response);
				}
			}
		});
    	
    }
    
    /**
     * 拨打电话
     * @param phoneNumber
     */
    @JavascriptInterface
    public void dial(final String phoneNumber) {
        if (this.mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (phoneNumber != null) {
                        String dispatchUrl = "tel://" + phoneNumber;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dispatchUrl));
                        mActivity.startActivity(intent);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void requestLocation(final String callbackId) {
        // The location client is built, configured and started on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Options are applied only when the client is created, so later calls reuse the
                // first configuration.
                if (mLocationClient == null) {
                    mLocationClient = new LocationClient(mActivity);
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    option.setCoorType("bd09ll");
                    option.setIsNeedAddress(true);
                    option.setIsNeedLocationDescribe(true);
                    option.setIgnoreKillProcess(true);
                    option.SetIgnoreCacheException(true);
                    mLocationClient.setLocOption(option);
                }

                // Each call registers its own listener, so several pending requests each get their
                // own callback.
                mLocationClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // The listener removes itself and stops the client on its first fix, so
                        // each request yields one answer.
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stop();

                        if (bdLocation != null) {
                            // Builds a JSON string such as {"latitude":31.2, "longitude":121.4,
                            // "address":"..."} for the callback.
                            StringBuffer buffer = new StringBuffer(1024);
                            buffer.append("{\"latitude\":");
                            // Double.MIN_VALUE is treated as "no value" and written as 0; the same
                            // applies to longitude below.
                            buffer.append(bdLocation.getLatitude() == Double.MIN_VALUE ? 0 : bdLocation.getLatitude());
                            buffer.append(", \"longitude\":");
                            buffer.append(bdLocation.getLongitude() == Double.MIN_VALUE ? 0 : bdLocation.getLongitude());
                            buffer.append(", \"address\":\"");
                            // A null location description becomes an empty address string.
                            buffer.append(bdLocation.getLocationDescribe() != null ? bdLocation.getLocationDescribe() : "");
                            buffer.append("\"}");

                            callJavaScriptFunction(callbackId, buffer.toString());
                        }
                    }
                });
                // Started after the listener is registered, so the listener is already in place
                // when a fix arrives.
                mLocationClient.start();
            }
        });
    }

    @JavascriptInterface
    public void subscribeToLocationUpdates() {
    }

    // 从缓存中读取数据
    @JavascriptInterface
    public String valueForKey(String key) {
        // The cached object must be a String, or the cast throws.
        return (String) CacheManager.instance().getObject(key);
    }

    @JavascriptInterface
    public void setValueForKey(String value, String key) {
        // The page passes value first and key second; CacheManager.put takes them in the reverse
        // order.
        CacheManager.instance().put(key, value);
    }

    @JavascriptInterface
    public void removeValueForKey(String key) {
        CacheManager.instance().remove(key);
    }

    @JavascriptInterface
    public String preferencesForKey(String key) {
        // Returns "" when the key is absent; a stored value must be a String for the cast to
        // succeed.
        return (String) SPUtils.get(key, "");
    }

    @JavascriptInterface
    public void setPreferencesForKey(String value, String key) {
        // Same value-then-key argument order as setValueForKey.
        SPUtils.put(key, value);
    }

    @JavascriptInterface
    public void removePreferencesForKey(String key) {
        SPUtils.remove(key);
    }

    /**
     * 为js方法设置广播
     *
     * @param eventName 事件名称
     * @param callback  回调js方法名称
     */
    @JavascriptInterface
    public void addEventListenerCallback(String eventName, String callback) {
        String action = ACTION_PREFIX + eventName;
        // The receiver is registered once per action; adding the same event again only replaces
        // its callback name.
        if (!mActions.containsKey(action)) {
            mActivity.registerReceiver(mReceiver, new IntentFilter(action));
        }
        this.mActions.put(action, callback);
    }

    /**
     * 取消js方法绑定的广播事件
     *
     * @param eventName 事件名称
     */
    @JavascriptInterface
    public void removeEventListener(String eventName) {
        String action = ACTION_PREFIX + eventName;
        // Only the map entry is removed; the receiver stays registered, but WebEventReceiver
        // ignores actions no longer in the map.
        if (mActions.containsKey(action)) {
            mActions.remove(action);
        }
    }

    /**
     * 通过广播发送事件
     *
     * @param eventName 事件名称
     */
    @JavascriptInterface
    public void sendEvent(String eventName) {
        String action = ACTION_PREFIX + eventName;
        // An event with no listener registered in this bridge is not broadcast at all.
        if (mActions.containsKey(action)) {
            String callback = mActions.get(action);

            Intent intent = new Intent(action);
            // The callback name travels in the intent extra, and WebEventReceiver reads it from
            // there.
            intent.putExtra(CALLBACK, callback);
            // Every WebEventReceiver registered for this action, in any bridge, receives it and
            // calls the carried callback in its own page if its own map holds the action.
            mActivity.sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void playVideo(final String url) {
        // Plays only if the Activity implements VideoPlayerInterface and a network is connected;
        // otherwise a no-network toast shows, even when the only failing condition is the missing
        // interface.
        if (mActivity != null && mActivity instanceof UniversalVideoView.VideoPlayerInterface && NetworkUtils.isNetworkConnected()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On mobile data the user is asked first, until a confirm sets the flag; the
                    // flag belongs to this bridge instance.
                    if (NetworkUtils.isMobileConnected() && !WIFI_TIP_DIALOG_SHOWED){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(mActivity.getResources().getString(R.string.tips_not_wifi));

                        builder.setPositiveButton(mActivity.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Set only on confirm, so choosing cancel means the next call asks
                                // again.
                                WIFI_TIP_DIALOG_SHOWED = true;
                                UniversalVideoView.VideoPlayerInterface mInterface = (UniversalVideoView.VideoPlayerInterface) mActivity;
                                mInterface.playVideo(url);
                            }
                        });
                        builder.setNegativeButton(mActivity.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancel only closes the dialog; nothing plays.
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }else {
                        UniversalVideoView.VideoPlayerInterface mInterface = (UniversalVideoView.VideoPlayerInterface) mActivity;
                        mInterface.playVideo(url);
                    }
                }
            });
        }else if (mActivity != null){
            Toast.makeText(mActivity, R.string.tips_not_network, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void playLive(final String url) {
        // Same conditions, dialog and flag as playVideo, but calls playLive.
        if (mActivity != null && mActivity instanceof UniversalVideoView.VideoPlayerInterface && NetworkUtils.isNetworkConnected()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isMobileConnected() && !WIFI_TIP_DIALOG_SHOWED){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(mActivity.getResources().getString(R.string.tips_not_wifi));

                        builder.setPositiveButton(mActivity.getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                WIFI_TIP_DIALOG_SHOWED = true;
                                UniversalVideoView.VideoPlayerInterface mInterface = (UniversalVideoView.VideoPlayerInterface) mActivity;
                                mInterface.playLive(url);
                            }
                        });
                        builder.setNegativeButton(mActivity.getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }else {
                        UniversalVideoView.VideoPlayerInterface mInterface = (UniversalVideoView.VideoPlayerInterface) mActivity;
                        mInterface.playLive(url);
                    }
                }
            });
        }else if (mActivity != null){
            Toast.makeText(mActivity, R.string.tips_not_network, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void closeVideo() {
        // Closing needs no network check, only the interface.
        if (mActivity != null && mActivity instanceof UniversalVideoView.VideoPlayerInterface) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniversalVideoView.VideoPlayerInterface mInterface = (UniversalVideoView.VideoPlayerInterface) mActivity;
                    mInterface.closeVideo();
                }
            });
        }
    }

    @JavascriptInterface
    public void viewImages(String urls, int index) {
        try {
            String dispatchUrl = "behavior://imageViewer/?act=view&url=";
            // The whole urls string is encoded as one value, and index is appended in decimal, for
            // example "&index=2".
            dispatchUrl += URLEncoder.encode(urls, "UTF-8") + "&index=";
            dispatchUrl += index;

            Dispatcher.dispatch(dispatchUrl, this.mActivity);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @JavascriptInterface
    public void showHeader() {
        if (mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The interface check runs inside the posted task; an Activity without
                    // PalauWebInterface makes this a no-op, as in hideHeader, showLoading and
                    // hideLoading.
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        PalauWebView.PalauWebInterface mInterface = (PalauWebView.PalauWebInterface) mActivity;
                        mInterface.showHeader();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideHeader() {
        if (mActivity != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        PalauWebView.PalauWebInterface mInterface = (PalauWebView.PalauWebInterface) mActivity;
                        mInterface.hideHeader();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        PalauWebView.PalauWebInterface mInterface = (PalauWebView.PalauWebInterface) mActivity;
                        mInterface.showLoading();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideLoading() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof PalauWebView.PalauWebInterface) {
                        PalauWebView.PalauWebInterface mInterface = (PalauWebView.PalauWebInterface) mActivity;
                        mInterface.hideLoading();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void enableZoom(final String callbackId) {
        if (mActivity != null && mWebView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Zoom is available only when the WebView is a PalauWebView, which receives
                    // the callback id for its own reply.
                    if (mWebView != null && mWebView instanceof PalauWebView) {
                        PalauWebView palauWebView = (PalauWebView) mWebView;
                        palauWebView.enableZoom(callbackId);
                    }
                }
            });
        }
    }

    /**
     * 开始页面统计
     * @param pageName
     */
    @JavascriptInterface
    public void statPageStart(final String pageName) {
        if (mActivity != null) {
            // Reports to the Baidu statistics service; statPageEnd closes the page under the same
            // name.
            StatService.onPageStart(mActivity, pageName);
        }
    }

    /**
     * 关闭页面统计
     * @param pageName
     */
    @JavascriptInterface
    public void statPageEnd(final String pageName) {
        if (mActivity != null) {
            StatService.onPageEnd(mActivity, pageName);
        }
    }

    /**
     * 事件统计
     * @param eventId Event id or key
     * @param label   标签
     */
    @JavascriptInterface
    public void staEvent(String eventId, String label) {
        if (mActivity != null) {
            StatService.onEvent(mActivity, eventId, label);
        }
    }

    @JavascriptInterface
    public int getFontSize() {
        // Stored under "text_sizes" with a default of 0; setFontSize writes the same key, so the
        // stored value must be an int for this cast.
        return (int) SPUtils.get("text_sizes", 0);
    }

    @JavascriptInterface
    public void setFontSize(int fontSize) {
        SPUtils.put("text_sizes", fontSize);
    }

    /**
     * This one-argument form is what WebEventReceiver uses; it does nothing if the callback or the
     * WebView is null.
     */
    public void callJavaScriptFunction(String callback) {
        if (callback != null && mWebView != null) {
            // For callback "cb1" this loads javascript:PalauAPI._handleMessageFromObjC('cb1').
            mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + escapeJs(callback) + "')");
        }
    }

    public void callJavaScriptFunction(String callback, String response) {
        if (callback != null && response != null && mWebView != null) {
            // For callback "cb1" and response "1" it loads
            // javascript:PalauAPI._handleMessageFromObjC('cb1','1'); any null argument means
            // nothing is sent.
            mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + escapeJs(callback) + "','" + escapeJs(response) + "')");
        }
    }

    // 转义后可安全放入单引号包围的JS字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled first; otherwise the backslashes added before quotes and
        // newlines would be doubled too. For example, it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public HashMap<String, String> getActions() {
        // Returns the live map rather than a copy, which WebEventReceiver checks on every
        // broadcast.
        return mActions;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public WebEventReceiver getReceiver() {
        return mReceiver;
    }

    /**
     * One flag per bridge instance, so a new bridge shows the mobile-data prompt again.
     */
    private boolean WIFI_TIP_DIALOG_SHOWED = false;
}
