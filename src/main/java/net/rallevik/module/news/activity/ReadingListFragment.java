/*
 * Shows one news channel as a pull-to-refresh list with an ad header and a load-more footer,
 * fetching pages through HttpService. newInstance stores the channel id and title in the
 * arguments, and onCreate reads them back. The first fetch happens only once: from
 * setUserVisibleHint when the fragment becomes visible with an attached activity, or from
 * onViewCreated if it is already visible. Pull-to-refresh resets the shared Pagination and fetches
 * again, and reaching the last row asks for the next page until Pagination is marked ended. Both
 * the success and failure handlers end the refresh and load-more indicators.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.LoadDataView;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.ReadingListAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.NewsHeaderAdBean;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshListView;

public class ReadingListFragment extends BaseFragment implements LoadDataView {
	private HttpService service;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View mHeadView;
	private View mFootView;
	private ImageView mAdImage;
	private TextView mAdTitle;

	private BaseWiseActivity mActivity;

	private NewsItem selectNewsBean;

	private String mChannelName;
	private String mChannelid;

	private ReadingListAdapter mNewsAdapter;

	/**
	 * Holds the page counter, the end flag and the item list; the adapter is built on this same
	 * list, so rows appear by adding to it and calling notifyDataSetChanged.
	 */
	private Pagination<NewsItem> mPagination = new Pagination<>();
	private NewsHeaderAdBean mNewsHeaderAdBean;

	public static ReadingListFragment newInstance(String channelid, String title) {
		ReadingListFragment fragment = new ReadingListFragment();
		Bundle args = new Bundle();
		args.putString("channelid", channelid);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	public boolean mHasLoadedOnce;// 是否已被加载过一次，第二次就不再去请求数据了

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i("",this.toString());
		// Needs mActivity from onCreate, because this hint can arrive before the fragment is
		// created; the flag stops later visibility changes from fetching again.
		if (this.mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			getNewsList(mPagination.page);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseWiseActivity) getActivity();
		service = new HttpService();
		if (getArguments() != null) {
			mChannelid = getArguments().getString("channelid");
			mChannelName = getArguments().getString("title");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRefreshListView = new PullToRefreshListView(getContext());
		mListView = mRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.DividerLineGray));
		mListView.setDividerHeight(1);

		mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.reading_ad_header,null);
		mAdImage = (ImageView) mHeadView.findViewById(R.id.news_ad_image);
		mAdTitle = (TextView) mHeadView.findViewById(R.id.news_ad_title);
		// Sizes the ad image from the screen width scaled by 395/750 in integer math, so a
		// 1080-pixel width gives 1080*395/750 = 568.
		mAdImage.getLayoutParams().height = (DensityUtil.getWidth(getContext()) * 395) / 750;
		mFootView = LayoutInflater.from(getContext()).inflate(R.layout.common_more_footer, null);
		// The ad stays hidden until onViewCreated finds a held header ad bean with a non-empty
		// image.
		mAdImage.setVisibility(View.GONE);
		mAdTitle.setVisibility(View.GONE);
		mListView.addHeaderView(mHeadView);
		// The footer is added only while more pages may exist, so a view recreated after the end
		// was reached starts without it.
		if (!mPagination.end) {
			mListView.addFooterView(mFootView);
		}

		mNewsAdapter = new ReadingListAdapter(getContext(), mPagination.list);
		mListView.setAdapter(mNewsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsItem newsItem = (NewsItem) parent.getItemAtPosition(position);
				if (newsItem != null) {
					Dispatcher.dispatch(newsItem.dispatch, getContext());
				}
			}
		});
		mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				viewRefresh();
			}
		});
		mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				viewLoadMore();
			}
		});
		return mRefreshListView;
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A first visible creation fetches data; otherwise, when an ad bean with an image is
		// already held, the header is shown again and filled from it.
		if (getUserVisibleHint() && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			getNewsList(mPagination.page);
		}
		else if (mNewsHeaderAdBean != null && !TextUtils.isEmpty(mNewsHeaderAdBean.img)){
			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(mHeadView);
			}
			mAdImage.setVisibility(View.VISIBLE);
			mAdTitle.setVisibility(View.VISIBLE);
			setText(mAdTitle,mNewsHeaderAdBean.title);
			ImageUtil.getInstance().displayImage(getContext(),mAdImage, mNewsHeaderAdBean.img, R.drawable.m_default_3b1, new ImageUtil.ReadyListener() {
				@Override
				public void onReady(int with, int height) {
					// Keeps the image's aspect ratio at full screen width: an 800x400 image on a
					// 1080-pixel screen gets a height of 1080*400/800 = 540.
					mAdImage.getLayoutParams().height = DensityUtil.getWidth(getContext()) * height/ with;
				}
			});
		}
	}

	private void getNewsList(final int page) {
		// The request sends the current mPagination.page, while the page argument only decides
		// whether old items are cleared, so a result for page 1 replaces the list instead of
		// appending to it.
		service.getNewsList(TAG, mChannelid, "" + mPagination.page, new CallBack<ReadingListData<NewsItem>>() {
			@Override
			public void onSuccess(ReadingListData<NewsItem> result) {
				if (page == 1){
					mPagination.clear();
				}
				// Reaching or passing total_page marks the pagination ended and drops the footer,
				// which makes viewLoadMore stop requesting.
				if (result.cur_page >= result.total_page) {
					mPagination.end();
					removeFooterView();
				}
				if (result.getList() != null) {
					mPagination.addAll(result.getList());
				}
				mNewsAdapter.notifyDataSetChanged();
				// The page counter advances only on success, so after a failed load-more the next
				// attempt asks for the same page again.
				mPagination.pageAdd();
				mRefreshListView.onRefreshComplete();
				mRefreshListView.onLoadingMoreComplete();
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
				mRefreshListView.onRefreshComplete();
				mRefreshListView.onLoadingMoreComplete();
			}
		});
	}

	public void notifyChanged() {
		mNewsAdapter.notifyDataSetChanged();
	}

	public void onRefreshComplete(){

	}

	public void onLoadingMoreComplete(){

	}


	@Override
	public void viewRefresh() {
		// Reset runs first and the fetch then asks for whatever page it leaves; when that page is
		// 1, the success handler clears the old items before adding the new ones.
		mPagination.reset();
		getNewsList(mPagination.page);
	}

	@Override
	public void viewLoadMore() {
		// Once the end flag is set, reaching the last row no longer sends a request.
		if (!mPagination.end) {
			getNewsList(mPagination.page);
		}
	}

	public void removeFooterView(){
		mListView.removeFooterView(mFootView);
	}

	@Override
	public void showLoading() {

	}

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


    public void removeMore() {
		removeFooterView();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
