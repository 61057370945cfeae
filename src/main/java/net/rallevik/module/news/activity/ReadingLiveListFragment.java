/*
 * Lists programs in a pull-to-refresh list that has pull refresh turned off and a non-selectable
 * footer, backed by a Pagination whose list is shared with ReadingProgramListAdapter. onCreate
 * reads a type and title from the arguments and casts the host activity to ReadingLiveActivity, so
 * the fragment must be hosted there. Tapping a row that is not yet selected asks the adapter to
 * select that position. getNewsList is called once, the first time the fragment is visible, from
 * setUserVisibleHint or from onViewCreated, guarded by mHasLoadedOnce.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.LoadDataView;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.ReadingProgramListAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.Program;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshListView;

public class ReadingLiveListFragment extends BaseFragment implements LoadDataView {
	private HttpService service;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View mFootView;

	private ReadingLiveActivity liveActivity;

	private Program selectNewsBean;
	
	private String mType;
	private String mChannelName;

	private ReadingProgramListAdapter mNewsAdapter;

	private Pagination<Program> mPagination = new Pagination<>();

	public static ReadingLiveListFragment newInstance(String type,String title) {
		ReadingLiveListFragment fragment = new ReadingLiveListFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
	
	private boolean mHasLoadedOnce;// 是否已被加载过一次，第二次就不再去请求数据了

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Needs liveActivity from onCreate, because the visibility hint can arrive first; the flag
		// limits the call to a single one.
		if (liveActivity != null && isVisibleToUser && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			getNewsList(mPagination.page);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liveActivity = (ReadingLiveActivity) getActivity();
		service = new HttpService();
		if (getArguments() != null) {
			mType = getArguments().getString("type");
			mChannelName = getArguments().getString("title");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reading_livelist_activity, null);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView);
		// Pull-down refresh is turned off for this list, while the last-item listener is still
		// registered below.
		mRefreshListView.setPullToRefreshEnabled(false);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.DividerLineGray));
		// A divider height of zero draws no visible line, even though a divider drawable is set.
		mListView.setDividerHeight(0);
		mFootView = LayoutInflater.from(getContext()).inflate(R.layout.common_more_footer, null);
		// Added as not selectable, so tapping the footer does not reach the item click handler.
		mListView.addFooterView(mFootView, null, false);
		mNewsAdapter = new ReadingProgramListAdapter(getContext(), mPagination.list);
		mListView.setAdapter(mNewsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Program news = (Program) parent.getItemAtPosition(position);
				// This list has no header views, so the clicked position matches the adapter
				// index; tapping a row that is already selected does nothing.
				if (!news.isSelected) {
					mNewsAdapter.selected(position);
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
		return view;
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getUserVisibleHint() && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			getNewsList(mPagination.page);
		}
	}

	private void getNewsList(final int page) {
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
		
	}

	
	@Override
	public void viewLoadMore() {

	}

	
	/**
	 * Drops the load-more footer; removeMore delegates here.
	 */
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
