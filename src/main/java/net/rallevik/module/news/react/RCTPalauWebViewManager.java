/*
 * Exposes PalauWebView to React Native as RCTPalauWebView. Each view is built on the current
 * activity with a cleared cache, full-size layout params and Palau web and chrome clients. The url
 * prop fills in the [MYPARAMS] and [APPVERSIONNAME] tokens, then loads the result. appendParams is
 * public and static, so it can also build query fragments outside this manager.
 */
package net.rallevik.module.news.react;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.net.URLEncoder;
import java.util.Map;

import net.rallevik.module.framework.hybrid.web.PalauWebChromeClient;
import net.rallevik.module.framework.hybrid.web.PalauWebView;
import net.rallevik.module.framework.hybrid.web.PalauWebViewClient;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.library.base.MyParams;

public class RCTPalauWebViewManager extends SimpleViewManager<PalauWebView> {
    private ReactContext mContext;

    private PalauWebView mView;

    public static final String REACT_CLASS = "RCTPalauWebView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected PalauWebView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        mView = createView(mContext);
        return mView;
    }

    private PalauWebView createView(ReactContext reactContext) {
        PalauWebView view = new PalauWebView(reactContext.getCurrentActivity());
        view.init(reactContext.getCurrentActivity());
        // clearCache(true) also removes the WebView's disk cache, so a new view loads its pages
        // without earlier cached content.
        view.clearCache(true);

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        PalauWebViewClient webViewClient = new PalauWebViewClient(reactContext.getCurrentActivity());
        view.setWebViewClient(webViewClient);

        PalauWebChromeClient webChromeClient = new PalauWebChromeClient(reactContext.getCurrentActivity());
        view.setWebChromeClient(webChromeClient);

        return view;
    }

    @ReactProp(name = "url")
    public void setUrl(final PalauWebView webView, String url) {
        // TextUtils.isEmpty treats null and the empty string alike, so either value leaves the
        // current page unchanged.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(parseURL(url));

        }
    }

    /**
     * Replaces every [MYPARAMS] with a fragment built from a fresh MyParams map, and every
     * [APPVERSIONNAME] with the app version name. The brackets are escaped because replaceAll
     * takes a regex. Example: "a?x=1[MYPARAMS]" with params {k: v} becomes "a?x=1&k=v".
     */
    private String parseURL(String url) {
        return url.replaceAll("\\[MYPARAMS\\]", appendParams(new MyParams()))
                .replaceAll("\\[APPVERSIONNAME\\]", AppCenter.INSTANCE.appVersionName());
    }

    /**
     * Builds "&k1=v1&k2=v2" in the map's key order, with each value URL-encoded as UTF-8 and the
     * keys left as they are. A null value becomes the text null through the string concatenation.
     */
    public static String appendParams(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        sb.append("&");
        if (params != null && !params.isEmpty()) {
            for (String k : params.keySet()) {
                try {
                    sb.append(k).append("=").append(URLEncoder.encode("" + params.get(k), "utf-8")).
                            append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Drops the last character, which is the trailing &. With a null or empty map that
        // character is the leading &, so the result is "".
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

}
