/*
 * Lists the replay items for one channel on one date in a pull-to-refresh RecyclerView.
 * ReviewListActivity creates one of these per day through newInstance, passing the program id and
 * a date string. The first request is sent once, when the fragment is both visible and set up.
 * Successful responses fill mPagination, whose list backs a LoadMoreRecycleAdapter. Tapping an
 * item whose is_cur is 0 or 1 opens the full-screen player.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.LoadMoreRecycleAdapter;
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.ReviewBean;
import net.rallevik.module.news.viewholder.ReviewProgramViewHolder;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReviewProgramFragment extends BaseFragment {

    /**
     * Keeps the first request from being sent twice, because both setUserVisibleHint and
     * onViewCreated can see the fragment as visible.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView mRefreshListView;
    private LoadMoreRecycleAdapter mAdapter;
    private Pagination<ReviewBean> mPagination = new Pagination<>();
    private HttpService service;
    /**
     * mChannelName holds the "title" argument, which ReviewListActivity fills with a yyyy-MM-dd
     * date; it is sent with each request.
     */
    private String mChannelid, mChannelName;

    public static ReviewProgramFragment newInstance(String channelid, String title) {
        ReviewProgramFragment fragment = new ReviewProgramFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // mActivity is set only in onCreate, so an earlier hint is left for onViewCreated to
        // handle.
        if (mActivity != null && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                getNewsList(mPagination.page);
            }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code once and kept, so later onCreateView calls return the same
        // widget, adapter and rows.
        if (mRefreshListView == null) {
            mRefreshListView = new PullToRefreshRecycleView(getContext());
            RecyclerView mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);
            // Each row is inflated from reading_review_program_item and bound by
            // ReviewProgramViewHolder, over mPagination.list.
            mAdapter = new LoadMoreRecycleAdapter<ReviewBean>(R.layout.reading_review_program_item, ReviewProgramViewHolder.class, mPagination.list);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReviewBean>() {
                @Override
                public void onItemClick(EfficientAdapter<ReviewBean> adapter, View view, final ReviewBean item, int position) {
                    MyParams params = new MyParams();
                    params.put("url", item.url);
                    params.put("title", item.title);

                    // Only is_cur values 0 and 1 start playback; a tap on a row with any other
                    // value, for example 2, does nothing.
                    if (item.is_cur == 0 || item.is_cur == 1) {
                        JCVideoPlayerStandard.releaseAllVideos();
                        Log.i("----------->", item.title + item.url);
                        JCVideoPlayer.releaseAllVideos();
                        // A null or empty url or title is passed to the player as "".
                        JCVideoPlayerStandard.startFullscreen(getContext(), JCVideoPlayerStandard.class, TextUtils.isEmpty(item.url) ? "" : item.url
                                , TextUtils.isEmpty(item.title) ? "" : item.title);
                    }
                }
            });
            // Adds the "more" footer before the adapter is attached; it is removed when the last
            // page arrives.
            setFoodView();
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
        }
        return mRefreshListView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getNewsList(mPagination.page);
        } else if (mPagination.end) {
            removeFooterView();
        }
    }


    private void setFoodView() {
        if (mAdapter != null) {
            // Called again by viewRefresh, so a footer dropped at the end comes back when loading
            // starts over.
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void getNewsList(final int page) {
        // The request carries only the channel id and date, not a page number; the page argument
        // only decides below whether the list is cleared.
        service.getReviews(TAG, mChannelid, mChannelName, new CallBack<ReadingListData<ReviewBean>>() {
            @Override
            public void onSuccess(ReadingListData<ReviewBean> result) {
                // A refresh or first load replaces the rows, and any later page is appended.
                if (page == 1) {
                    mPagination.clear();
                }
                // For example, cur_page 1 with total_page 1 ends pagination and drops the footer
                // on the first response, so reaching the last item sends nothing more.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                mAdapter.notifyDataSetChanged();
                // Advanced after every success, so load-more and refresh logic see the next page
                // number.
                mPagination.pageAdd();
                // Both completion calls run on success and on failure, so the refresh and
                // load-more states close either way.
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
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewRefresh() {
        // Starts over: resets the pagination, restores the footer and requests mPagination.page,
        // which the page == 1 check uses to clear the old rows.
        mPagination.reset();
        setFoodView();
        getNewsList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // After end() has been called, reaching the last item sends no further request.
        if (!mPagination.end) {
            getNewsList(mPagination.page);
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
