/*
 * Shows the user's own comments as a paged list in a pull-to-refresh RecyclerView. The adapter is
 * built on mPagination.list, so clearing or adding to that list and then notifying the adapter is
 * how rows change. Pulling down calls viewRefresh, which resets paging and loads the first page.
 * Reaching the last item calls viewLoadMore, which loads the next page until the server reports
 * the last one. Tapping an item passes its dispatch value to Dispatcher.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.MyCommentRecycleAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.MyCommentItem;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingCommentMine extends BaseWiseActivity {


	private PullToRefreshRecycleView mRefreshListView;
	private RecyclerView mRecyclerView;
	private MyCommentRecycleAdapter mAdapter;
	private Pagination<MyCommentItem> mPagination = new Pagination<>();
	public boolean mHasLoadedOnce;
	private HttpService service;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_comment_mine);
		service = new HttpService();

		mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
		mRecyclerView = mRefreshListView.getRefreshableView();
		initVerticalRecycleView(mRecyclerView);

		// The adapter shares this list rather than holding its own copy of the rows.
		mAdapter = new MyCommentRecycleAdapter(mPagination.list);
		mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MyCommentItem>() {
			@Override
			public void onItemClick(EfficientAdapter<MyCommentItem> adapter, View view,
									MyCommentItem item, int position) {
				// Null items are skipped so a tap on them does nothing.
				if (item != null) {
					Dispatcher.dispatch(item.dispatch, getContext());
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);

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

		viewRefresh();
	}

	/**
	 * A loading footer is set before each request; it is removed only when the last page arrives.
	 */
	private void setFoodView() {
		if (mAdapter != null) {
			mAdapter.setFootView(R.layout.common_more_footer);
		}
	}


	private void getCommentList(int page) {
		// The request sends mPagination.page as a string; both callers pass the same value as
		// page, which only decides whether old rows are cleared.
		service.getMyComment(TAG, "" + mPagination.page, new CallBack<ReadingListData<MyCommentItem>>() {
			@Override
			public void onSuccess(ReadingListData<MyCommentItem> result) {

				// Clearing happens on success, so the old rows stay on screen until fresh data
				// replaces them.
				if (page == 1) {
					mPagination.list.clear();
				}
				// For example, cur_page 3 with total_page 3 ends paging; total_page 0 also ends it
				// at once.
				if (result.cur_page >= result.total_page) {
					mPagination.end();
					removeFooterView();
				}
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						MyCommentItem item = result.getList().get(i);
						mPagination.add(item);
					}
				}
				mAdapter.notifyDataSetChanged();
				// The page advances only after a success, so a failed load-more retries the same
				// page.
				mPagination.pageAdd();
				mRefreshListView.onRefreshComplete();
				mRefreshListView.onLoadingMoreComplete();
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
				// Both spinners stop so the list is not left loading; paging state is unchanged.
				mRefreshListView.onRefreshComplete();
				mRefreshListView.onLoadingMoreComplete();
				mAdapter.setEmptyView(R.layout.common_empty);
				mAdapter.notifyDataSetChanged();
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	public void notifyChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void viewRefresh() {
		mPagination.reset();
		setFoodView();
		getCommentList(mPagination.page);
	}

	@Override
	public void viewLoadMore() {
		// Once end is set, scrolling to the bottom sends no request until a refresh resets paging.
		if (!mPagination.end) {
			setFoodView();
			getCommentList(mPagination.page);
		}
	}

	public void removeFooterView() {
		mAdapter.removeFootView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
