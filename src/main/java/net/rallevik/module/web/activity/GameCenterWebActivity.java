/*
 * Shows the game centre web page in a WebView with JavaScript on. The start URL comes from the app
 * config, or the built-in base when the config is empty, with the channel id and device tag
 * appended. The WebViewClient takes over every link. Game scheme links either launch an installed
 * app or open its download link, download pages go to an external viewer, and all other links load
 * in place under a progress dialog. Load, SSL and network errors switch the shared page state
 * view, and its retry calls viewRefresh.
 */
package net.rallevik.module.web.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.OnPageRefreshClickListener;
import net.rallevik.module.library.util.AppUtils;
import net.rallevik.module.library.util.NetWorkUtil;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.web.R;

/**
 * 游戏中心
 */
public class GameCenterWebActivity extends BaseWiseActivity implements OnPageRefreshClickListener {

	/**
	 * The base ends in "?" so the query parameters can be appended directly.
	 */
	private static final String url = "http://gamecenter.example/webapp/androidgame/index.php?";
	private static final String cid = "1";

	private WebView mWebView;
	private CommonTitle mCommonTitle;
	/**
	 * This holds the last URL the page navigated to; viewRefresh reloads it.
	 */
	private String contenturl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);
		mCommonTitle = new CommonTitle(GameCenterWebActivity.this.getContext());
		mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
			@Override
			public void onLeftClicked(CommonTitle view, View v) {
				viewBack();
			}

			@Override
			public void onRightClicked(CommonTitle view, View v) {
			}

			@Override
			public void onRight2Clicked(CommonTitle view, View v) {

			}
		});
		mCommonTitle.setTitleText("游戏中心");
		setTitleView(mCommonTitle);
		// This activity receives retry taps from the page state view and answers them through
		// onPageRefresh.
		getVc().setOnPageRefreshClickListener(GameCenterWebActivity.this); // 重试
		// 显示框架
		mWebView = (WebView) findViewById(R.id.webView);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true); // 设置WebView属性支持JavaScript
		
		String gameCenterUrl = AppCenter.INSTANCE.appConfig().getGameCenterUrl();
		// For example, the default base yields "...index.php?cid=1&device_token=<tag>&token=",
		// with the token left empty.
		contenturl = (TextUtils.isEmpty(gameCenterUrl) ? url : gameCenterUrl)+"cid="+cid+"&device_token="+AppUtils.getOnlyTag(this)+"&token=";
		mWebView.loadUrl(contenturl);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				contenturl = url;
				if(url.startsWith("wxgame://")){
					String[] strs = url.split("-");
					String packageName = strs[0].replace("wxgame://", "");
					if(AppUtils.checkApkExist(GameCenterWebActivity.this, packageName)){//手机有该游戏，启动游戏
						AppUtils.startAppByPackageName(GameCenterWebActivity.this, packageName);
					}else if(strs.length > 1){//没有此游戏，打开下载地址
						String downloadUrl = strs[1];
						String downUrl = URLDecoder.decode(downloadUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(downUrl)); 
						startActivity(intent);
					}
				}else if(url.contains("download.php")){
					String downUrl = URLDecoder.decode(url);
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(downUrl)); 
					startActivity(intent);
				}else {					
					// The progress dialog opened here is closed by onPageFinished or by
					// onProgressChanged when progress reaches 100.
					getVc().showProgressDialog();
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				getVc().dismissProgressDialog();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The handshake is cancelled and the error state is shown, so pages with a bad
				// certificate never load.
				getVc().showError();
				handler.cancel(); // 证书无效时不继续加载
			}

			/**
			 * 所有的请求错误都在这里显示
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed host lookup is treated as having no network; every other error code
				// shows the generic error state.
				if (errorCode == ERROR_HOST_LOOKUP) { // 无网络
					getVc().showNonet();
				} else {
					getVc().showError();
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The content view is restored only when the network is up, so an error
						// state set during loading stays visible offline.
						if (newProgress == 100) {
							if(NetWorkUtil.isNetworkAvailable(getContext())){
								getVc().showContent();
							}
							getVc().dismissProgressDialog();
						}
						super.onProgressChanged(view, newProgress);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first, and closes the screen only when no history
		// is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void viewRefresh() {
		// Reloading is tried only when the network is available; otherwise the no-network state is
		// shown.
		if (NetWorkUtil.isNetworkAvailable(GameCenterWebActivity.this.getContext())) {
			getVc().showProgressDialog();
			mWebView.loadUrl(contenturl);
		} else {
			getVc().showNonet();
		}
	}

	@Override
	public void viewLoadMore() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The WebView is hidden before being destroyed, after the base class has run its own
			// teardown.
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
		}
	}

	@Override
	public void onPageRefresh(View v) {
		viewRefresh();
	}

	@Override
	public void onPageBack(View v) {
		viewBack();
	}

}
