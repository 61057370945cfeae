/*
 * Shows a two-tab comment screen inside a TabHost; each tab is a child activity that gets the same
 * "id" extra from the launching intent. onCreate registers the activity under its toString key. It
 * then calls findView to build the tabs and pick the first one, initView to wire the bottom
 * RadioGroup, and GetAd to load a banner unless the user closed it before. Key presses go to a
 * parent activity when there is one. Activity results are passed to the visible tab if it
 * implements OnTabActivityResultListener.
 */
package net.rallevik.module.news.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;

import java.util.List;

import net.rallevik.module.ad.bean.AdBean;
import net.rallevik.module.ad.bean.AdCollection;
import net.rallevik.module.ad.http.HttpService;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.library.app.BaiduStat;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.R;

public class ReadingCommentMain extends TabActivity implements
		View.OnClickListener {

	/**
	 * Implemented by tab activities that want results: onActivityResult passes its arguments to
	 * the current tab through this method before calling super.
	 */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Set to this instance's toString in onCreate, so each instance has its own key in
	 * ActivityTaskManager and in the ad request.
	 */
	public String TAG;
	private Context context;
	/**
	 * These indexes follow the order tabs are added in findView: 0 is the ReadingCommentRecieve
	 * tab, 1 the ReadingCommentMine tab.
	 */
	private final int TAB_NEWS = 0;
	private final int TAB_IMAGE = 1;
	private TabHost mTabHost;
	private RelativeLayout mTitleLayout;
	private RadioButton mNewsBtn;
	private RadioButton mImageBtn;
	private RadioGroup mTabLayoutBottom;
	private RelativeLayout ad_layout;
	private HttpService adservice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reading_comment_main);

		TAG = this.toString();
		context = this;
		// Removed under the same TAG key in onDestroy.
		ActivityTaskManager.getInstance().putActivity(TAG, this);

		findView();
		// initView runs after findView, so setting the initial radio button in findView logs no
		// analytics event because the listener is not yet set.
		initView();
		GetAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTaskManager.getInstance().removeActivity(TAG);
	}

	private ImageView iv_adv;
	private ImageView iv_adv_xx;

	private void findView() {
		iv_adv = (ImageView) findViewById(R.id.iv_adv);
		iv_adv_xx = (ImageView) findViewById(R.id.iv_adv_xx);
		ad_layout = (RelativeLayout) findViewById(R.id.adv_layout);
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTabHost = this.getTabHost();
		{
			// 创建收到的评论选项卡
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("news");
			// Indicators are empty because the bottom RadioGroup, not the TabHost strip, is the
			// visible switch.
			tabSpec.setIndicator("");
			Intent intent = new Intent(this, ReadingCommentRecieve.class);
			// If the launching intent has no "id" extra, both tabs receive null.
			intent.putExtra("id",getIntent().getStringExtra("id"));
			tabSpec.setContent(intent);
			mTabHost.addTab(tabSpec);

			// 创建我的评论选项卡
			tabSpec = mTabHost.newTabSpec("live");
			tabSpec.setIndicator("");
			Intent intent2 = new Intent(this, ReadingCommentMine.class);
			intent2.putExtra("id",getIntent().getStringExtra("id"));
			tabSpec.setContent(intent2);
			mTabHost.addTab(tabSpec);
		}

		mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		mNewsBtn = (RadioButton) findViewById(R.id.news_btn);
		mImageBtn = (RadioButton) findViewById(R.id.image_btn);
		mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);

		// Defaults to TAB_NEWS; a value other than 0 or 1 is still passed to setCurrentTab but
		// checks neither radio button.
		int select = getIntent().getIntExtra("select", TAB_NEWS);
		mTabHost.setCurrentTab(select);
		if (select == TAB_NEWS) {
			mNewsBtn.setChecked(true);
			mTabHost.setCurrentTab(TAB_NEWS);
		} else if (select == TAB_IMAGE) {
			mImageBtn.setChecked(true);
			mTabHost.setCurrentTab(TAB_IMAGE);
		}

	}

	/**
	 * Public so tab activities can show or hide the title bar.
	 */
	public void showTitleView() {
		mTitleLayout.setVisibility(View.VISIBLE);
	}

	public void hideTitleView() {
		mTitleLayout.setVisibility(View.GONE);
	}

	private void initView() {

		mTabLayoutBottom
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {

						// news_btn selects tab 0 and image_btn tab 1, each logging its own
						// analytics event.
						if (checkedId == R.id.news_btn) {
							mNewsBtn.setChecked(true);
							mTabHost.setCurrentTab(TAB_NEWS);
							StatService.onEvent(ReadingCommentMain.this, "click->mycommmet", "");
						} else if (checkedId == R.id.image_btn) {
							mImageBtn.setChecked(true);
							mTabHost.setCurrentTab(TAB_IMAGE);
							StatService.onEvent(ReadingCommentMain.this, "click->recivecommmet", "");
						}
					}
				});
	}

	/**
	 * The close button stores a preference flag, so once it is pressed, every later launch takes
	 * the branch that hides the ad and sends no request.
	 */
	private void GetAd() {
		iv_adv_xx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_layout.setVisibility(View.GONE);
				PreferenceUtil.putBoolean(context, "sztv", "news_comment_ad",
						true);
			}
		});

		if (PreferenceUtil.getBoolean(context, "sztv", "news_comment_ad")) {
			ad_layout.setVisibility(View.GONE);
		} else {
			// 广告
			if (adservice == null) {
				adservice = new HttpService();
			}

			// Requests ads for a fixed position code, tagged with this instance's TAG.
			adservice.getAds(TAG, "1151",
					new CallBack<List<AdCollection>>() {
						@Override
						public void onSuccess(final List<AdCollection> adCollections) {
							// Only the first ad of the first collection is used; an empty result
							// leaves ad_layout as the layout defines it.
							if (adCollections.size() > 0
									&& adCollections.get(0).ads != null
									&& adCollections.get(0).ads.size() > 0) {
								List<AdBean.AdImage> images = adCollections
										.get(0).ads.get(0).images;
								if (images.size() > 0) {
									AdBean.AdImage adImage = images.get(0);
									// The banner height is one fifth of DensityUtil.getWidth; for
									// example, 1080 gives 216.
									iv_adv.getLayoutParams().height = DensityUtil
											.getWidth(context)
											* 1
											/ 5;
									ImageUtil.getInstance().displayImage(
											context, iv_adv, images.get(0).url,
											R.drawable.m_default_3b1);
								}

								// The click listener is set and the layout shown even when the ad
								// has no images.
								iv_adv.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Logs the ad's dispatch value as an analytics event, then
										// hands the same value to Dispatcher to open its target.
										StatService.onEvent(context,BaiduStat.AD_POS_5101,""+adCollections.get(0).ads.get(0).dispatch);
										Dispatcher.dispatch(
												adCollections.get(0).ads.get(0).dispatch,
												context);
									}
								});

								ad_layout.setVisibility(View.VISIBLE);
							}
						}

						// A failed request changes nothing, so the ad area keeps its layout
						// visibility.
						@Override
						public void onFailure(ErrorMsg errorMessage) {

						}
					});
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("onConfigurationChanged", "onConfigurationChanged");
		// Landscape hides the bottom tab switch; any other orientation shows it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			mTabLayoutBottom.setVisibility(View.GONE);
		} else {
			// 竖屏
			mTabLayoutBottom.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When this activity is nested in a parent, the parent handles all keys and its return
		// value is used.
		if (this.getParent() != null) {
			return this.getParent().onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The current activity of the local manager is the visible tab's activity.
		Activity subActivity = getLocalActivityManager().getCurrentActivity();

		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			// 调用子Activity的 onTabActivityResult()
			listener.onTabActivityResult(requestCode, resultCode, data);
		}

		// super is called after the tab has been notified.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
