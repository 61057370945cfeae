/*
 * Shows the user's collected news items in a pull-to-refresh list that pages through
 * HttpService.getCollectlist. The Pagination object holds the item list shared with the adapter,
 * the next page number and an end flag: a refresh resets it and reloads, and reaching the last
 * visible item loads the next page unless the end was reached. A successful response appends
 * items, advances the page and marks the end when cur_page reaches total_page; a failure shows the
 * empty layout. Tapping an item hands its dispatch value to Dispatcher, and an auto-scroll pager
 * found in the first row is stopped on pause and restarted on resume.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.NewsRecycleAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingCollectActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private NewsRecycleAdapter mAdapter;
    /**
     * mPagination.list is the adapter's backing list (passed at construction), so items added here
     * show after notifyDataSetChanged.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    public boolean mHasLoadedOnce;
    private HttpService service;
    private CommonTitle commonTitle;
    private RelativeLayout mSearchLayout;
    /**
     * Looked up in onPause from the first row, so it stays null until the screen has been paused
     * once.
     */
    private AutoScrollViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_collect_activity);
        commonTitle = (CommonTitle) findViewById(R.id.areaTitle);
        commonTitle.setTitleText("我的收藏");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                finish();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });
        service = new HttpService();
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);
        mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);

        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new NewsRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, NewsItem item, int position) {
                // Null items are ignored rather than dispatched.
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
        // The first page is loaded straight away on creation.
        viewRefresh();
    }


    /**
     * The "more" footer is set before each request and removed once the last page arrives.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void getCollectList( final int page) {

        // The page number sent is read from mPagination.page; the page argument only decides
        // whether the list is cleared first.
        service.getCollectlist(TAG,"" + mPagination.page, new CallBack<ReadingListData<NewsItem>>() {
            @Override
            public void onSuccess(ReadingListData<NewsItem> data) {
                // Page 1 clears the list so a refresh replaces the items instead of appending to
                // them.
                if (page == 1) {
                    mPagination.list.clear();
                }
                // Example: cur_page 3 with total_page 3 ends paging and removes the footer, so
                // later viewLoadMore calls do nothing.
                if (data.cur_page >= data.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                if (data.getList() != null) {
                    for (int i = 0; i < data.getList().size(); i++) {
                        NewsItem newsItem = data.getList().get(i);
                        mPagination.add(newsItem);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The page is advanced only on success, so after a failure the next load asks for
                // the same page again.
                mPagination.pageAdd();
                // Both calls are made so that whichever indicator, refresh or load-more, is active
                // stops.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // On failure the list and page are kept; only the indicators stop and the empty
                // layout is set.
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
        // Auto-scroll is restarted only when a pager with more than one page was found during an
        // earlier onPause.
        if(viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView != null) {
            // Only the first attached child is searched for the pager with id ato_vpg; if it is
            // scrolled away, no pager is found.
            View view = mRecyclerView.getChildAt(0);
            if(view != null) {
                viewPager = (AutoScrollViewPager) view.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewRefresh() {
        // The reset comes before the request so that it starts from Pagination's initial page and
        // the success handler clears the old items.
        mPagination.reset();
        setFoodView();
        if (mPagination.list.size() > 0) {
            mPagination.list.get(0).viewpageRefresh1 = true;
        }
        getCollectList(mPagination.page);
    }


    @Override
    public void viewLoadMore() {
        // The end flag stops further requests after the last page.
        if (!mPagination.end) {
            setFoodView();
            getCollectList(mPagination.page);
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
