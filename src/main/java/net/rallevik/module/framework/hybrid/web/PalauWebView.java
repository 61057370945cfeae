/*
 * WebView that enables JavaScript, DOM storage and app cache, sets a user agent from
 * UserAgentUtils, and exposes a WebBridge to page scripts as SZJSBridge. init must run before
 * getBridge returns a bridge. Once a detector exists, touches go to the WebView and also to a
 * ScaleGestureDetector. When a pinch ends, the bridge calls the script function registered through
 * enableZoom with "1" for a spread or "0" for a pinch.
 */
package net.rallevik.module.framework.hybrid.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.rallevik.module.framework.network.utils.UserAgentUtils;

public class PalauWebView extends WebView {

	private WebBridge mBridge;
	private Context mContext;
	/**
	 * Last factor from onScale; -1 until the first one and never reset, so onScaleEnd reads the
	 * final step of the latest gesture.
	 */
	float scale = -1;
	private Handler mHadler;
	private ScaleGestureDetector mScaleGestureDetector;
	private String zoomCallbackId;

	public PalauWebView(Context context) {
		this(context, null);
	}

	public PalauWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
    public void init(Activity activity) {
		// 设置 WebView 网页设置（关键）
		WebSettings settings = getSettings();
		// 启用JavaScript
		settings.setJavaScriptEnabled(true);

		settings.setUserAgentString(UserAgentUtils.getPalauUserAgent());
		settings.setAppCacheEnabled(true);
		
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("gb2312");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setWebContentsDebuggingEnabled(true);
		}
		
		// 设置 JS 接口 (关键)
		mBridge = new WebBridge(activity, this, mHadler);
		addJavascriptInterface(mBridge, "SZJSBridge");
        
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureListener());
    }

	public WebBridge getBridge() {
		return mBridge;
	}

	public interface PalauWebViewInterface {
		public void showHeader();

		public void hideHeader();
	}
	
    public interface PalauWebInterface {
        void showHeader();

        void hideHeader();
        
        void showLoading();
        
        void hideLoading();
    }
    
    /**
     * Stores the script callback id used by onScaleEnd and replaces the detector with a fresh one.
     */
    public void enableZoom(String callbackId) {
    	zoomCallbackId = callbackId;
    	mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureListener());
    }
    
    class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        // 缩放手势事件
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	// getScaleFactor is relative to the previous event, so only the last step's direction
        	// counts: steps of 1.05 then 0.98 end as "0".
        	scale = detector.getScaleFactor();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // A factor of exactly 1 means no change; the <= 0 test also catches the initial -1.
            if (scale == 1 || scale <= 0) {
                return;
            }
            if (scale > 1) {
                mBridge.callJavaScriptFunction(zoomCallbackId, "1");
            } else {
            	mBridge.callJavaScriptFunction(zoomCallbackId, "0");
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(mScaleGestureDetector == null) {
    		return super.dispatchTouchEvent(ev);
    	} else {
	        // The WebView still handles each event, but the detector's return value becomes the
	        // dispatch result.
	        super.dispatchTouchEvent(ev);
	        return mScaleGestureDetector.onTouchEvent(ev);
    	}
    }
}
