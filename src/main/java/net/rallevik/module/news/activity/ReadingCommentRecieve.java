/*
 * Shows the comments a user has received as a paged list in a pull-to-refresh RecyclerView. The
 * paging and list logic matches the own-comments tab. Pull-down resets paging and fetches the
 * first page; scrolling to the last item fetches the next one until the server's last page. Rows
 * come from mPagination.list, which the adapter shares. Tapping a row passes its dispatch value to
 * Dispatcher.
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
import net.rallevik.module.news.adapter.ReciveCommentRecycleAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.RecieveComment;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingCommentRecieve extends BaseWiseActivity {


	private PullToRefreshRecycleView mRefreshListView;
	private RecyclerView mRecyclerView;
	private ReciveCommentRecycleAdapter mAdapter;
	private Pagination<RecieveComment> mPagination = new Pagination<>();
	public boolean mHasLoadedOnce;
	private HttpService service;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This uses the same layout as the own-comments tab, so it relies on the same
		// refreshRecycleView id.
		setContentView(R.layout.reading_comment_mine);
		service = new HttpService();

		mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
		mRecyclerView = mRefreshListView.getRefreshableView();
		initVerticalRecycleView(mRecyclerView);

		// The adapter reads this shared list, and new rows show after notifyDataSetChanged.
		mAdapter = new ReciveCommentRecycleAdapter(mPagination.list);
		mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RecieveComment>() {
			@Override
			public void onItemClick(EfficientAdapter<RecieveComment> adapter, View view,
									RecieveComment item, int position) {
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
	 * The footer is put back before every request and is dropped only when the final page is
	 * reached.
	 */
	private void setFoodView() {
		if (mAdapter != null) {
			mAdapter.setFootView(R.layout.common_more_footer);
		}
	}

	private void getCommentList(int page) {
		// The page sent is mPagination.page; page, which callers set to the same value, only
		// controls clearing.
		service.getRecieveComment(TAG, "" + mPagination.page, new CallBack<ReadingListData<RecieveComment>>() {
			@Override
			public void onSuccess(ReadingListData<RecieveComment> result) {

				// Old rows are cleared only once page-1 data has arrived, so a failed refresh
				// keeps them.
				if (page == 1) {
					mPagination.list.clear();
				}
				// If cur_page is 5 and total_page is 5, paging ends and the footer goes; a total
				// of 0 ends it too.
				if (result.cur_page >= result.total_page) {
					mPagination.end();
					removeFooterView();
				}
				if (result.getList() != null) {
					for (int i = 0; i < result.getList().size(); i++) {
						RecieveComment item = result.getList().get(i);
						mPagination.add(item);
					}
				}
				mAdapter.notifyDataSetChanged();
				// Advancing here only on success makes the next load-more ask for the same page
				// after a failure.
				mPagination.pageAdd();
				mRefreshListView.onRefreshComplete();
				mRefreshListView.onLoadingMoreComplete();
			}

			@Override
			public void onFailure(ErrorMsg errorMessage) {
				// Ends both spinners and shows the empty layout without touching paging state.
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
		// After the end flag is set, load-more is ignored until viewRefresh resets it.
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
