/*
 * Shows a list of Program items in a pull-to-refresh list whose pull gesture is turned off, loaded
 * from HttpService the first time the fragment becomes visible. Whichever runs first with the
 * fragment visible starts the load: setUserVisibleHint once onCreate has set mActivity, or
 * onViewCreated. mHasLoadedOnce limits this to one request, and a failed request clears it so the
 * next visibility retries. Results are appended to mPagination, whose list the adapter reads
 * directly, so notifyDataSetChanged shows each change. The footer is removed once the server
 * reports the last page.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.LoadDataView;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.ReadingReviewListAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.Program;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshListView;

public class ReadingReviewListFragment extends BaseFragment implements LoadDataView {

    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private HttpService service;
    private String mType;
    private String mChannelName;
    private Pagination<Program> mPagination = new Pagination<>();
    private ReadingReviewListAdapter mNewsAdapter;
    private Program selectNewsBean;
    private View mHeadView;
    private View mFootView;

    /**
     * Arguments survive fragment re-creation, and onCreate reads them back under the same two
     * keys.
     */
    public static ReadingReviewListFragment newInstance(String type, String title) {
        ReadingReviewListFragment fragment = new ReadingReviewListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // mActivity is only set in onCreate, so a hint delivered before that is ignored here and
        // the first load is left to onViewCreated.
        if (mActivity != null) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
                getReviewChannelList(mPagination.page);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the host is a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        service = new HttpService();
        if (getArguments() != null) {
            mType = getArguments().getString("type");
            mChannelName = getArguments().getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefreshListView = new PullToRefreshListView(getContext());
        mRefreshListView.setPullToRefreshEnabled(false);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(R.color.DividerLineGray));
        // Divider height is in pixels.
        mListView.setDividerHeight(1);
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.reading_ad_header, null);
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.common_more_footer, null);
        // The footer is added before setAdapter, and removeFooterView takes it off again when the
        // last page has arrived.
        mListView.addFooterView(mFootView);
        // The adapter holds mPagination.list itself, so clear and addAll in the callback change
        // what it shows without building a new adapter.
        mNewsAdapter = new ReadingReviewListAdapter(getContext(), mPagination.list);
        // This cast requires the hosting activity to be a ReadingLiveActivity, or creating the
        // view throws ClassCastException.
        mNewsAdapter.liveActivity = (ReadingLiveActivity) getActivity();
        mListView.setAdapter(mNewsAdapter);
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
        // Covers a hint that became true before the view existed, when setUserVisibleHint still
        // had no activity and so skipped the load.
        if (getUserVisibleHint()) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                getReviewChannelList(mPagination.page);
            }
        }
    }

    private void getReviewChannelList(final int page) {
        service.getReviewChannelList(TAG, new CallBack<ReadingListData<Program>>() {
            @Override
            public void onSuccess(ReadingListData<Program> result) {
                // A first page replaces what was loaded before instead of appending to it.
                if (page == 1) {
                    mPagination.clear();
                }

                // Example: cur_page 3 with total_page 3 drops the footer, and so does a reply with
                // total_page 0.
                if (result.cur_page >= result.total_page) {
                    removeFooterView();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }

                mNewsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Loads again the next time the page is shown.
                mHasLoadedOnce = false;
            }
        });
    }

    public void notifyChanged() {
        mNewsAdapter.notifyDataSetChanged();
    }


    public void onRefreshComplete() {

    }

    public void onLoadingMoreComplete() {

    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }


    public void removeFooterView() {
        // Needs onCreateView to have run, because mListView and mFootView are assigned there.
        mListView.removeFooterView(mFootView);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {
        // Forwards to the view controller returned by getVc(), as do showError and showNonet.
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
