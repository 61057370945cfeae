/*
 * Shows news channels as tabs in a ViewPager. The channel list comes from the server through
 * HttpService, or from JSON cached in preferences when the request fails. Server channels are
 * split into fixed ones (tj "1") that always lead and draggable ones whose saved local order is
 * kept. Once channelList is filled, initChannelList picks the tab to show from the "id" extra and
 * a stored district choice, and initViewPager, initTabLayout and initPopupWindow then build pages,
 * tabs and a reorder grid from that same list. When the activity is embedded in a parent activity,
 * dialogs and child screens go through the parent, and onTabActivityResult feeds the results back
 * in.
 */
package net.rallevik.module.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.LoadDataView;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.http.OkHttpClientManager;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.library.widget.AlertDialog;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.news.R;
import net.rallevik.module.news.db.ReadingDatabase;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.Channel;
import net.rallevik.module.news.model.ChannelData;
import net.rallevik.module.news.widget.DragAdapter;
import net.rallevik.module.news.widget.DragGridView;

@SuppressWarnings("deprecation")
public class ReadingListActivity extends BaseWiseActivity implements
		LoadDataView, ReadingMainTabActivity.OnTabActivityResultListener {
	private ViewPager vPager;
	private TabLayout tabLayout;
	private TabFragmentPagerAdapter mTabPagerAdapter;
	private PopupWindow mChannelPop;
	private HttpService service;
	public static PopupWindow mAreaPop;
	private ImageView orderImg;
	private boolean isneedreflash = false;
	/**
	 * True while a requested channel id has not matched a visible channel. Together with the three
	 * flags below it decides whether initTabLayout offers the district-switch dialog.
	 */
	private boolean isDistrictSelect = true;
	private boolean isHasDistrict = false;
	private boolean isHasChildDistrict = false;
	/**
	 * Set false by onActivityResult so rebuilding after a result does not prompt. changeChannel
	 * sets it true again.
	 */
	private boolean isShowDialog = true;
	/**
	 * Set by changeChannel when the id is a district child. initTabLayout then skips restoring
	 * select, and the dialog's confirm re-runs changeChannel instead of initChannelList.
	 */
	private boolean ischangeto = false;
	private String changeId;

	private String oldDistrictTitle;
	private String newDistrictTitle;
	/**
	 * Index into districtDragList of the child offered in the dialog; saved as "areapos" on
	 * confirm.
	 */
	private int newDistrictPos = 0;
	/**
	 * Index in channelList of the district channel: the last channel whose is_district is "1".
	 */
	private int areaposion = 0;
	public static final int REQUST_CODE = 1001;
	public static final int ORDER_CODE = 1002;
	public static final String LIST_KEY = "com.cn.area.ArrayList";
	/**
	 * @Fields unDragSize : 不可拖拽的数量
	 */
	private int unDragSize;
	private ReadingDatabase database;

	private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();

	private ArrayList<Channel> channelList = new ArrayList<Channel>(); // 频道列表
	/**
	 * Holds getList() followed by getList2(), filled only when getList2() is non-null, and handed
	 * to the ordering screen.
	 */
	private ArrayList<Channel> orderchannelList = new ArrayList<Channel>(); // 未排序频道列表
	/**
	 * Parsed from "orderChannelJson". Channels in it are not treated as newly added in handleData.
	 */
	private ArrayList<Channel> noworderlist = new ArrayList<Channel>(); // 当前排序频道列表
	/**
	 * Children of every district channel. Stays null unless a server answer arrived, which the
	 * district code checks for.
	 */
	private ArrayList<Channel> districtDragList;// 区域列表
	private ArrayList<Channel> localCanDragList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_list_activity);
		database = new ReadingDatabase(getContext());
		service = new HttpService();

		// Must run before getChannelList, whose callbacks use vPager and tabLayout.
		initView();
		getChannelList();
	}

	public  void getChannelList() {
		// When embedded, the loading dialog is shown on the parent activity.
		showDialog(getParent() != null ? getParent() : getContext(), "");
		service.getChannelList(TAG,"7", new CallBack<ChannelData<Channel>>() {

			@Override
			public void onSuccess(ChannelData<Channel> channelData) {
				// Order matters: initChannelList may swap the district channel inside channelList
				// before pages are built. initViewPager must set the adapter before initTabLayout
				// reads it. initPopupWindow needs unDragSize from handleData.
				handleData(channelData);
				// 初始化
				initChannelList();
				initViewPager();
				initTabLayout();
				initPopupWindow();
				dismissDialog();
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
				// Falls back to the cached lists. With an empty cache nothing is built and only
				// the dialog is dismissed. districtDragList stays null on this path, so the
				// district steps are skipped.
				channelList.clear();
				getLocalChannelList(channelList);
				if (channelList != null && !channelList.isEmpty()) {
					// 初始化
					initChannelList();
					initViewPager();
					initTabLayout();
					initPopupWindow();
				}
				dismissDialog();
			}
			
		});
	}

	/**
	 * Rebuilds the fixed and draggable lists from the server answer and merges the draggable ones
	 * with the saved order. channelList is only appended to here, never cleared.
	 */
	private void handleData(ChannelData<Channel> channelData) {
		unDragSize = 0;
		districtDragList = new ArrayList<Channel>();
		ArrayList<Channel> unDragList = new ArrayList<Channel>();
		ArrayList<Channel> canDragList = new ArrayList<Channel>();
		localCanDragList = new ArrayList<Channel>();
		if (channelData != null && channelData.getList()!= null) {
			for (int i = 0; i < channelData.getList().size(); i++) {
				if ("1".equals(channelData.getList().get(i).tj)) {
					unDragSize++;
					unDragList.add(channelData.getList().get(i));
				} else {
					canDragList.add(channelData.getList().get(i));
				}
				if (channelData.getList().get(i).is_district != null
						&& channelData.getList().get(i).is_district.equals("1")) {
					// A district channel contributes all its children, so two district channels
					// would give one combined list.
					districtDragList.addAll(channelData.getList().get(i).district_child);

					Log.e("区县列表-------->",districtDragList.size()+"");
				}
			}
			if(channelData.getList2() != null){
				orderchannelList.addAll(channelData.getList());
				orderchannelList.addAll(channelData.getList2());
			}
			
		}
		// Fixed channels always lead channelList in server order, and are saved under "unDragJson"
		// each time.
		channelList.addAll(unDragList);
		Gson gson = new GsonBuilder().create();
		PreferenceUtil.putString(getContext(), "unDragJson", gson.toJson(unDragList));
		String canDragJson = PreferenceUtil.getString(getContext(), "canDragJson");
		String orderChannelJson = PreferenceUtil.getString(getContext(), "orderChannelJson");
		// First run: nothing is saved yet, so the server's draggable order is used and stored as
		// the starting order.
		if (TextUtils.isEmpty(canDragJson)) {
			channelList.addAll(canDragList);
			PreferenceUtil.putString(getContext(), "canDragJson", gson.toJson(canDragList));
		} else {
			Type type = new TypeToken<ArrayList<Channel>>() {
			}.getType();
			ArrayList<Channel> list = gson.fromJson(canDragJson, type);
			localCanDragList.addAll(list);
			ArrayList<Channel> newList = new ArrayList<Channel>();
			ArrayList<Channel> newAddLastList = new ArrayList<Channel>();
			if (!TextUtils.isEmpty(orderChannelJson)) {
				noworderlist = gson.fromJson(orderChannelJson, type);
			}
			// 将下载保存下来的数据取出来，筛选出和现在不一样的地方
			for (int i = 0; i < canDragList.size(); i++) {
				Channel channel = canDragList.get(i);
				// A channel counts as new only if it is missing from both the saved draggable list
				// and the saved order list and is not a district channel. New channels go ahead of
				// the saved ones. Example: server [A,B,C], saved [B,A] gives newList [C], then the
				// next loop adds B and A, ending as [C,B,A].
				if (!localCanDragList.contains(channel) && !channel.is_district.equals("1") && !noworderlist.contains(channel)) {
					// 新增加的
					newList.add(channel);
				}
			}
			// Saved channels keep their local order, but only those the server still lists in
			// getList() or getList2(), or as a district's child. The server's copy replaces each
			// one so its fields stay current.
			for (int i = 0; i < localCanDragList.size(); i++) {
				Channel channel = localCanDragList.get(i);
				if (channelData.getList().contains(channel) || districtDragList.contains(channel)
						|| (channelData.getList2() != null && channelData.getList2().contains(channel))) {
					newList.add(getChannelFrom(canDragList, channel));
				}
			}
			channelList.addAll(newList);
			channelList.addAll(newAddLastList);
			newList.addAll(newAddLastList);
			// The merged order is written back, so a saved channel the server dropped is gone on
			// the next launch too.
			PreferenceUtil.putString(getContext(), "canDragJson", gson.toJson(newList));
		}
	}

	/**
	 * Returns the first element equal to channel by equals, or channel itself when channels is
	 * null or holds no match. A saved channel kept only because it is a district child is
	 * therefore used as saved.
	 */
	private Channel getChannelFrom(ArrayList<Channel> channels, Channel channel) {
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				if (channel.equals(channels.get(i))) {
					return channels.get(i);
				}
			}
		}
		return channel;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isneedreflash) {
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * @Title: initPopupWindow
	 * @Description: 初始化PopupWindow
	 */
	private void initPopupWindow() {
		// Builds the channel-subscription popup: a four-column drag grid appended to the inflated
		// layout, below its title bar.
		LinearLayout view = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.reading_channel_layout, null);
		DragGridView mDragGridView = new DragGridView(getParent());
		mDragGridView.setSelector(android.R.color.transparent);
		mDragGridView.setNumColumns(4);
		mDragGridView.setVerticalSpacing(DensityUtil.dip2px(getContext(), 20));
		view.addView(mDragGridView);

		CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.commonTitle);
		commonTitle.setTitleText("频道订阅");
		commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {

			@Override
			public void onRightClicked(CommonTitle commonTitle,
					View rightClicked) {

			}

			@Override
			public void onRight2Clicked(CommonTitle commonTitle,
					View rightClicked) {

			}

			@Override
			public void onLeftClicked(CommonTitle commonTitle, View leftClicked) {
				if (mChannelPop != null && mChannelPop.isShowing()) {
					mChannelPop.dismiss();
				}
			}
		});

		ImageView orderImage = (ImageView) view.findViewById(R.id.order_img);
		orderImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChannelPop != null && mChannelPop.isShowing()) {
					mChannelPop.dismiss();
				}
			}
		});

		// The grid and the adapter both get unDragSize, the count of fixed channels at the head of
		// channelList.
		mDragGridView.setUnDragSize(unDragSize);

		DragAdapter adapter = new DragAdapter(ReadingListActivity.this, channelList, unDragSize);
		mDragGridView.setAdapter(adapter);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange() {
				// Pages and tabs are rebuilt from channelList in its current order. Then only
				// non-fixed channels are saved as the new draggable order. With an empty
				// channelList the saved order is left as it was.
				initViewPager();
				initTabLayout();
				ArrayList<Channel> canDragList = new ArrayList<Channel>();
				Gson gson = new GsonBuilder().create();
				if (channelList.size() > 0) {
					for (int i = 0; i < channelList.size(); i++) {
						if (!"1".equals(channelList.get(i).tj)) {
							canDragList.add(channelList.get(i));
						}
					}
					PreferenceUtil.putString(getContext(), "canDragJson", gson.toJson(canDragList));
				}
			}
		});

		mDragGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Grid position is used as the tab index, which matches because tabs are
						// built from channelList in the same order.
						tabLayout.getTabAt(position).select();
						if (mChannelPop != null && mChannelPop.isShowing()) {
							mChannelPop.dismiss();
						}
					}
				});

		// The popup is focusable and as tall as the screen height from DensityUtil.
		mChannelPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.getHeight(getContext()), true);

		mChannelPop.setBackgroundDrawable(new BitmapDrawable());

	}

	private int pagerIdSeed = 0;

	/**
	 * @Title: initViewPager
	 * @Description: 初始化ViewPager
	 */
	private void initViewPager() {
		// FragmentPagerAdapter tags fragments by container id and position and reuses any it finds
		// in the FragmentManager. A fresh pager id makes a rebuild create the new fragments
		// instead of reattaching old ones.
		pagerIdSeed++; // increase seed
		vPager.setId(R.id.NewsViewPager + pagerIdSeed);// set always new ID
		// Keeps up to three pages on each side of the current one alive.
		vPager.setOffscreenPageLimit(3);

		fragmentsList.clear();
		for (int i = 0; i < channelList.size(); i++) {
			Channel channel = channelList.get(i);
			/**
			 * 添加Fragment列表
			 */
			BaseFragment fragment;
			// open_type "0" gives a native list page with ad slots and the district flag. Any
			// other value, null included, gives a web page loading third_url.
			if ("0".equals(channel.open_type)) {
				fragment = ReadingRecycleViewFragment.newInstance(channel.id,
						channel.title, channel.can_reply,channel.ad_pos,channel.ad_pos2,channel.ad_pos3,channel.ad_pos4,channel.ad_pos5,channel.is_district);
			} else {
				fragment = ReadingWebFragment.newInstance(channel.id, channel.title, channel.third_url);
			}
			fragmentsList.add(fragment);
		}
		// The adapter fixes its page count from channelList when constructed, so a new adapter is
		// needed after every list change.
		mTabPagerAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), getContext(), fragmentsList);
		vPager.setAdapter(mTabPagerAdapter);
		// Jumps to the first page without animation. initTabLayout restores the remembered tab
		// afterwards.
		vPager.setCurrentItem(0,false);

		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * @Title: initTabLayout
	 * @Description: 初始化TabLayout
	 */
	private void initTabLayout() {
		// setupWithViewPager replaces all tabs with one per page, titled from channelList.
		tabLayout.setupWithViewPager(vPager);
		if (!ischangeto) {
			try {
				// getTabAt returns null for an out-of-range index and select() then throws, which
				// falls back to tab 0. Example: select 7 with 5 channels selects tab 0.
				tabLayout.getTabAt(select).select();
			} catch (Exception e) {
				tabLayout.getTabAt(0).select();
			}
		}
		// Appends one untitled tab after the pager's tabs, so getTabCount() is one more than the
		// page count.
		tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount());
		// Offers the switch only when the requested id matched no visible channel but matched a
		// child of an existing district channel, and prompting is not suppressed.
		if (isDistrictSelect && isHasChildDistrict && isHasDistrict && isShowDialog) {
			if (getParent() != null) {
				new AlertDialog(getParent()).builder().setTitle("提示")
						.setMsg("当前为" + oldDistrictTitle + ",是否要切换到" + newDistrictTitle + "?")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Gson gson = new GsonBuilder().create();
								// 把指定的区县选中状态
								PreferenceUtil.putString(getContext(),"areaJson", gson.toJson(districtDragList));
								PreferenceUtil.putInt(getContext(),"areapos", newDistrictPos);
								// 然后刷新界面
								if (!ischangeto) {
									initChannelList();
								} else {
									changeChannel(changeId);
								}
								initViewPager();
								initTabLayout();
								tabLayout.getTabAt(areaposion).select();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			} else {
				// Same dialog as above, anchored on this activity when there is no parent.
				new AlertDialog(this).builder().setTitle("提示")
						.setMsg("当前为" + oldDistrictTitle + ",是否要切换到" + newDistrictTitle + "?")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Gson gson = new GsonBuilder().create();
								// 把指定的区县选中状态
								PreferenceUtil.putString(getContext(), "areaJson", gson.toJson(districtDragList));
								PreferenceUtil.putInt(getContext(), "areapos", newDistrictPos);
								// 然后刷新界面
								if (!ischangeto) {
									initChannelList();
								} else {
									changeChannel(changeId);
								}
								initViewPager();
								initTabLayout();
								tabLayout.getTabAt(areaposion).select();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			}

		}
	}

	/** 初始化View组件 */
	private void initView() {
		tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
		orderImg = (ImageView) this.findViewById(R.id.order_img);
		orderImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ordering screen is started by this activity when its parent has no parent
				// itself. Otherwise the parent starts it, so the result reaches the parent and
				// comes back through onTabActivityResult.
				if(ReadingListActivity.this.getParent().getParent()==null){
				Intent clouminent = new Intent(ReadingListActivity.this,ReadingCloumActivity.class);
				clouminent.putExtra("channelList",channelList);
				clouminent.putExtra("orderchannelList",orderchannelList);
				startActivityForResult(clouminent, ORDER_CODE);
				}else{
					Intent clouminent = new Intent(ReadingListActivity.this,ReadingCloumActivity.class);
					clouminent.putExtra("channelList",channelList);
					clouminent.putExtra("orderchannelList",orderchannelList);
					getParent().startActivityForResult(clouminent, ORDER_CODE);
				}

			}
		});

		vPager = (ViewPager) this.findViewById(R.id.vPager);
	}

	/**
	 * Opens the district picker with districtDragList, following the same parent rule as the
	 * ordering screen; the result is handled under REQUST_CODE.
	 */
	public void showareapop() {
			if(getParent().getParent()==null){
			Intent areait = new Intent();
			areait.setClass(this, AreaListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(LIST_KEY, districtDragList);
			areait.putExtras(bundle);
			startActivityForResult(areait, REQUST_CODE);
			}else{
			Intent areait = new Intent();
			areait.setClass(this, AreaListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(LIST_KEY, districtDragList);
			areait.putExtras(bundle);
			getParent().startActivityForResult(areait, REQUST_CODE);
			}
	}

	/***
	 * getLocalChannelList
	 * 
	 * @Title: getLocalChannelList
	 * @Description:获取本地的数据
	 */
	private void getLocalChannelList(ArrayList<Channel> channelList){
		String unDragJson = PreferenceUtil.getString(getContext(), "unDragJson");
		String canDragJson = PreferenceUtil.getString(getContext(), "canDragJson");
		Gson gson = new GsonBuilder().create();
		if (!TextUtils.isEmpty(unDragJson)) {
			Type type = new TypeToken<ArrayList<Channel>>() {
			}.getType();
			ArrayList<Channel> list = gson.fromJson(unDragJson, type);
			channelList.addAll(list);
		}
		if (!TextUtils.isEmpty(canDragJson)) {
			Type type = new TypeToken<ArrayList<Channel>>() {
			}.getType();
			ArrayList<Channel> list = gson.fromJson(canDragJson, type);
			channelList.addAll(list);
		}
	}

	/**
	 * Works like initChannelList but takes the id as an argument and re-enables the dialog. It
	 * also marks a district-child match in ischangeto and refreshes the tabs itself without
	 * rebuilding pages.
	 */
	public void changeChannel(String changeId) {
		isShowDialog = true;
		isDistrictSelect = true;
		ischangeto = false;
		String chanleId = changeId;
		this.changeId = changeId;
		// Scans the whole list, so areaposion ends at the last district channel.
		for (int i = 0; i < channelList.size(); i++) {
			if (channelList.get(i).is_district.equals("1")) {
				areaposion = i;
			}
		}
		/** 把选中的区县进行存储到本地 */
		String areaJson = PreferenceUtil.getString(getContext(), "areaJson");
		int areapos = PreferenceUtil.getInt(getContext(), "areapos");
		Gson gson = new GsonBuilder().create();
		// The swap needs a server answer, since districtDragList is null after a cache fallback.
		if (!TextUtils.isEmpty(areaJson) && districtDragList != null) {
			Type type = new TypeToken<ArrayList<Channel>>() {
			}.getType();
			ArrayList<Channel> list = gson.fromJson(areaJson, type);
			/** 把区县替换 */
			if (districtDragList.contains(list.get(areapos))) {
				channelList.set(areaposion, list.get(areapos));
			}
		}

		// Stops at the first channel whose id matches. District channels passed before that point
		// are recorded as the current district. Example: channels [A, D, B] with D a district and
		// id x a child of D: no match, so areaposion is 1 and the child loop sets select to 1 and
		// newDistrictPos to x's index.
		if (chanleId != null) {
			for (int i = 0; i < channelList.size(); i++) {
				String id = channelList.get(i).id;
				if (chanleId.equals(id)) {
					select = i;
					isDistrictSelect = false;
					break;
				} else {
					if (channelList.get(i).is_district.equals("1")) {
						areaposion = i;
						oldDistrictTitle = channelList.get(i).title;
						isHasDistrict = true;
					}
				}
			}

			// districtDragList is only built from a server answer.
			if (isDistrictSelect && isHasDistrict && districtDragList != null) {
				for (int z = 0; z < districtDragList.size(); z++) {
					String id = districtDragList.get(z).id;
					if (chanleId.equals(id)) {
						select = areaposion;
						newDistrictTitle = districtDragList.get(z).title;
						newDistrictPos = z;
						isHasChildDistrict = true;
						ischangeto = true;
						break;
					}
				}
			}
		} else {
			// With no id there is no target, so no dialog is offered.
			isDistrictSelect = false;
		}
		initTabLayout();
	}

	/***
	 * initChannelList
	 * 
	 * @Title: initChannelList
	 * @Description: 初始化频道列表
	 */
	private void initChannelList() {
		// Leaves isShowDialog as it is and never sets ischangeto. Callers build pages and tabs
		// afterwards.
		isDistrictSelect = true;
		ischangeto = false;
		String chanleId = getIntent().getStringExtra("id");
		for (int i = 0; i < channelList.size(); i++) {
			if (channelList.get(i).is_district.equals("1")) {
				areaposion = i;
			}
		}
		/** 把选中的区县进行存储到本地 */
		String areaJson = PreferenceUtil.getString(getContext(), "areaJson");
		int areapos = PreferenceUtil.getInt(getContext(), "areapos");
		Gson gson = new GsonBuilder().create();
		if (!TextUtils.isEmpty(areaJson) && districtDragList != null) {
			Type type = new TypeToken<ArrayList<Channel>>() {
			}.getType();
			ArrayList<Channel> list = gson.fromJson(areaJson, type);
			/** 把区县替换 */
			if (districtDragList.contains(list.get(areapos))) {
				channelList.set(areaposion, list.get(areapos));
			}
		}

		if (chanleId != null) {
			for (int i = 0; i < channelList.size(); i++) {
				String id = channelList.get(i).id;
				if (chanleId.equals(id)) {
					select = i;
					isDistrictSelect = false;
					break;
				} else {
					if (channelList.get(i).is_district.equals("1")) {
						areaposion = i;
						oldDistrictTitle = channelList.get(i).title;
						isHasDistrict = true;
					}
				}
			}

			// districtDragList is only built from a server answer.
			if (isDistrictSelect && isHasDistrict && districtDragList != null) {
				for (int z = 0; z < districtDragList.size(); z++) {
					String id = districtDragList.get(z).id;
					if (chanleId.equals(id)) {
						select = areaposion;
						newDistrictTitle = districtDragList.get(z).title;
						newDistrictPos = z;
						isHasChildDistrict = true;
						break;
					}
				}
			}
		} else {
			isDistrictSelect = false;
		}
	}

	/**
	 * Tab index to restore. Written by the page listener and the two id-matching methods, and read
	 * by initTabLayout.
	 */
	private int select = 0;

	/***
	 * FragmentAdapter的Fragment viewpage滑动换Fragment的函数
	 * 
	 * @Title: TabFragmentPagerAdapter
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		final int PAGE_COUNT;
		private String tabTitles[] = new String[] { "加油站", "验车点", "事故处理点" };

		private FragmentManager fm;
		private Context context;
		private List<BaseFragment> fragmentsList;

		public TabFragmentPagerAdapter(FragmentManager fm, Context context,
				List<BaseFragment> fragmentsList) {
			super(fm);
			this.fm = fm;
			this.fragmentsList = fragmentsList;
			this.context = context;
			// Captured once, so later changes to channelList need a new adapter, which
			// initViewPager always creates.
			PAGE_COUNT = channelList.size();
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
			// 获取动态标题
			return channelList.get(position).title;

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every page changed, so notifyDataSetChanged
			// destroys and recreates all of them.
			return POSITION_NONE;
		}

		public void setFragments(List<BaseFragment> fragments) {
			if (this.fragmentsList != null) {
				// The old fragments are removed and the transaction executed at once, before the
				// list is swapped and the pager is notified.
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragmentsList) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragmentsList = fragments;
			notifyDataSetChanged();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int currentItem) {
			// Remembers the shown page so later rebuilds of the tabs can restore it.
			select = currentItem;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void showLoading() {
		
	}

	/**
	 * Only showContent, showError and showNonet act, each passing the call on to getVc(). The
	 * other view callbacks do nothing.
	 */
	@Override
	public void showContent() {
		getVc().showContent();
		
	}

	@Override
	public void showError() {
		getVc().showError();
		
	}

	@Override
	public void showNonet() {
		getVc().showNonet();
	}

	@Override
	public void showEmpty() {
		
	}

	

	@Override
	public void viewRefresh() {
		
	}

	@Override
	public void viewLoadMore() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode,  KeyEvent event) {
		// When embedded, keys such as back are handled entirely by the parent, and its result is
		// returned.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels outstanding HTTP calls registered under this context before the activity goes
		// away.
		OkHttpClientManager.getInstance().cancelTag(getContext());
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result of "ischange" = "yes" reloads the district tab
		// without prompting and selects it.
		case REQUST_CODE:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null
						&& data.getExtras().getString("ischange") != null
						&& data.getExtras().getString("ischange")
								.equals("yes")) {
					// Suppresses the district dialog for this rebuild, then selects the district
					// tab directly.
					isShowDialog = false;
					initChannelList();
					initViewPager();
					initTabLayout();
					tabLayout.getTabAt(areaposion).select();
				}
			}
			break;
		// The new order was saved to preferences by the ordering screen,
		// so the list is rebuilt from the cache. "clickpositon" must be a valid tab index.
		case ORDER_CODE:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null
						&& data.getExtras().getString("isorder") != null
						&& data.getExtras().getString("isorder").equals("yes")) {
					// Cleared first because getLocalChannelList appends to the list it is given.
					channelList.clear();
					
					getLocalChannelList(channelList);
					isShowDialog = false;
					initChannelList();
					initViewPager();
					initTabLayout();
					if(data.getExtras().getString("isclick") != null
							&& data.getExtras().getString("isclick").equals("yes")){
						int pos = data.getExtras().getInt("clickpositon");
						tabLayout.getTabAt(pos).select();
					}
					
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the parent received are replayed here. The switch in onActivityResult reads only
		// requestCode and data.
		onActivityResult(requestCode, requestCode, data);
	}

}
