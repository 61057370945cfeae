/*
 * Hosts live channels: a video or radio player above a tab strip, with a pager holding one
 * fragment per channel. onCreate sizes both players to a 16:9 portrait height and requests the
 * channel list. A successful response is cached as JSON in preferences, and on failure that cached
 * list is read back instead. Once channels exist, initChannelList picks the tab matching the
 * intent's "id" extra, initViewPager builds the fragments, and initTabLayout selects that tab and
 * loads its stream through pageSelected. Rotation switches between a full-screen player and the
 * portrait layout with tabs.
 */
package net.rallevik.module.news.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fm.jiecao.jcvideoplayer_lib.JCRadioPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.Program;

public class ReadingLiveActivity extends BaseWiseActivity {
	private RelativeLayout videoLayout;
	private JCVideoPlayerStandard mVideoPlayer;
	private JCRadioPlayerStandard mRadioPlayer;
	private ImageView mVideoBack;
	private TextView radioTitle;
	private HttpService service;
	private int select;
	private List<BaseFragment> fragmentsList = new ArrayList<>();
	private ArrayList<Program> channelList = new ArrayList<>();
	private TabLayout tabLayout;
	private ViewPager vPager;
	private TabFragmentPagerAdapter mTabPagerAdapter;

	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_live_activity);
		
		// Width times 9/16 in integer math, so a 1080-pixel screen gives 1080*9/16 = 607.
		portrait_width = DensityUtil.getWidth(getContext());
		portrait_height = (DensityUtil.getWidth(getContext())) * 9/16;
		mVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.player);
		mRadioPlayer = (JCRadioPlayerStandard) findViewById(R.id.radio);
		mVideoBack = (ImageView) mVideoPlayer.findViewById(R.id.back);
		service = new HttpService();

		// Must run before any channel callback, because those callbacks use the tab layout and
		// pager that it looks up.
		initView();
		
		mVideoPlayer.getLayoutParams().height = portrait_height;
		mRadioPlayer.getLayoutParams().height = portrait_height;
		//初始化频道列表
		getProgramChannelList();
	}

	private void getProgramChannelList() {
		// When this activity is hosted inside a parent activity, the dialog is shown on the
		// parent.
		showDialog(getParent() != null ? getParent() : getContext(), "");
		service.getProgramChannelList(TAG, new CallBack<List<Program>>() {
			@Override
			public void onSuccess(List<Program> list) {
				Gson gson = new GsonBuilder().create();
		    	String endJson = gson.toJson(list);
		    	// The list is saved under the same key that onFailure reads, so a later failed
		    	// request can fall back to it.
		    	PreferenceUtil.putString(getContext(), "reading_live_programs", endJson);
		    	channelList.addAll(list);
		    	// The order matters: select must be set before initTabLayout reads it, and the
		    	// pager must have its adapter before the tabs are attached to it.
		    	initChannelList();
				initViewPager();
				initTabLayout();
				dismissDialog();
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
				String programsJson = PreferenceUtil.getString(getContext(),
						"reading_live_programs");
				Gson gson = new GsonBuilder().create();
				// With no cached JSON, or a cached list that is empty, no pager or tabs are built
				// and only the dialog is dismissed.
				if (!TextUtils.isEmpty(programsJson)) {
					Type type = new TypeToken<ArrayList<Program>>(){}.getType();
					ArrayList<Program> list = gson.fromJson(programsJson,type);
					channelList.addAll(list);
					if (!channelList.isEmpty()) {
						initChannelList();
						initViewPager();
						initTabLayout();
					}
				}
				dismissDialog();
			}
		});
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Released here and acquired again in onResume, but only when a wake lock exists.
        if (wakeLock != null) {
            wakeLock.release();
        }
        // On device models whose name contains this string, a visible video player is released
        // entirely; on other devices a playing video is paused by clicking its start button.
        if (Build.MODEL != null && Build.MODEL.toLowerCase().contains("redmi note")) {
            if (mVideoPlayer.getVisibility() == View.VISIBLE)
                JCVideoPlayer.releaseAllVideos();
        } else {
            if (mVideoPlayer.getState() == JCVideoPlayer.CURRENT_STATE_PLAYING) {
	                mVideoPlayer.startButton.performClick();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//退出全屏
			if (JCVideoPlayer.backPress()) {
				return true;
			}
		}
		if(getParent() != null)
			return getParent().onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	private void initViewPager() {

		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild neighbouring fragments.
		vPager.setOffscreenPageLimit(3);
		fragmentsList.clear();
        
		for (int i = 0; i < channelList.size(); i++) {
        	BaseFragment fragment;
			// Channel type "1" gets a radio fragment and any other type gets a video fragment; the
			// indexes in fragmentsList match those in channelList.
			if ("1".equals(channelList.get(i).tpe)) {
				fragment = RelationRadioFragment.newInstance(channelList.get(i));
			}
			else {
				fragment = RelationVideoFragment.newInstance(channelList.get(i));
			}
			fragmentsList.add(fragment);
        }
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
        		getContext());
        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0,false);
        vPager.setOnPageChangeListener(new ReadingLiveActivity.MyOnPageChangeListener());
	}
	
	private void initChannelList() {
		// Without the extra, or when no channel id matches, select keeps its current value (0 at
		// first), so the first tab is used.
		String chanleId = getIntent().getStringExtra("id");
		if (chanleId != null) {
	        for (int i = 0; i < channelList.size(); i++) {
	        	String id = channelList.get(i).id;
	        	if (chanleId.equals(id)) {
	        		select = i;
	        		break;
	        	}
	        }
		}
	}
	
	private void initTabLayout() {
		tabLayout.setupWithViewPager(vPager);
		// Selecting the tab moves the pager, but onPageSelected skips a position equal to select,
		// so pageSelected is called directly to load the stream.
		tabLayout.getTabAt(select).select();
		pageSelected(select);
	}
	
	private void initView() {
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager); 
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        radioTitle = (TextView) findViewById(R.id.radio_title_text);
	}

	 
	private void pageSelected(int position) {
		select = position;

		// A position outside the channel list leaves the players unchanged.
		if (channelList.size() > position) {
			videoLayout.setVisibility(View.VISIBLE);
			// All media is released before the new channel is set up, so only one stream plays at
			// a time.
			JCVideoPlayer.releaseAllVideos();
			// Radio channels show the radio player and hide the video player, and other channels
			// do the reverse; an empty cur_title becomes an empty title.
			if("1".equals(channelList.get(position).tpe)) {
				mVideoPlayer.setVisibility(View.GONE);
				mRadioPlayer.setVisibility(View.VISIBLE);
				mRadioPlayer.setUp(channelList.get(position).url,
						JCVideoPlayer.SCREEN_LAYOUT_NORMAL,
						TextUtils.isEmpty(channelList.get(position).cur_title) ? "" : channelList.get(position).cur_title);
				ImageUtil.getInstance().displayImage(getContext(), mRadioPlayer.thumbImageView, channelList.get(position).bgpic,R.drawable.m_default_16b7);
			}
			else {
				mVideoPlayer.setVisibility(View.VISIBLE);
				mRadioPlayer.setVisibility(View.GONE);
				mVideoPlayer.setUp(channelList.get(position).url,
						JCVideoPlayer.SCREEN_LAYOUT_NORMAL,
						TextUtils.isEmpty(channelList.get(position).cur_title) ? "" : channelList.get(position).cur_title);
				ImageUtil.getInstance().displayImage(getContext(), mVideoPlayer.thumbImageView, channelList.get(position).bgpic,R.drawable.m_default_16b7);
			}

		}
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The count is fixed when the adapter is created, so channels added later do not change
		 * the number of pages unless a new adapter is built.
		 */
		final int PAGE_COUNT = channelList.size();
		private Context context;

		public TabFragmentPagerAdapter(FragmentManager fm,Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return channelList.get(position).bname;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
		@Override
	    public void onPageSelected(int position) {  
			// Ignores the position that is already selected, so the same stream is not released
			// and set up again.
			if (select != position) {
				pageSelected(position);  
			}
	    }
	 
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	  
	    }
	 
	    @Override
	    public void onPageScrollStateChanged(int state) {  
	  
	    }  
	}  
	
	
	int portrait_width;
	int portrait_height;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the tabs and pager, shows the player's back button and casts the parent
		// to ReadingMainTabActivity to hide its title.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoBack.setVisibility(View.VISIBLE);
			
			tabLayout.setVisibility(View.GONE);
			vPager.setVisibility(View.GONE);
			// In landscape the players fill the screen while the tabs and pager are hidden.
			mVideoPlayer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			mRadioPlayer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			((ReadingMainTabActivity) getParent()).hideTitleView();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mVideoBack.setVisibility(View.GONE);
			
			tabLayout.setVisibility(View.VISIBLE);
			vPager.setVisibility(View.VISIBLE);
			// Portrait restores the 16:9 height computed in onCreate and shows the parent's title
			// again.
			mVideoPlayer.getLayoutParams().height = portrait_height;
			mRadioPlayer.getLayoutParams().height = portrait_height;
			//初始化的时候tabLayout还未创建
			if(tabLayout != null && tabLayout.getChildCount() > select && channelList.size() > select){
				// Moves the tab strip back to the current channel, but only when select is within
				// both the tab count and the channel list.
				tabLayout.getTabAt(select).select();
				tabLayout.setScrollPosition(select, 0, true);
			}
			((ReadingMainTabActivity) getParent()).showTitleView();
		}
	}
}
