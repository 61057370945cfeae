/*
 * Shows a paged, pull-to-refresh list of HuodongBean items from HttpService.getHuodongList and
 * opens an item's dispatch target through Dispatcher when it is tapped. A pull calls viewRefresh,
 * which resets the pagination, restores the footer and requests its page. Reaching the last
 * visible item calls viewLoadMore, which requests the next page unless the pagination is marked as
 * ended. Each success appends the page's items, marks the end when the server reports the last
 * page, and advances the page counter.
 */
package net.rallevik.module.news.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.LoadMoreRecycleAdapter;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.HuodongBean;
import net.rallevik.module.news.viewholder.HuodongViewHolder;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingActivitiesActivity extends BaseWiseActivity  {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<HuodongBean> mAdapter;
    private Pagination<HuodongBean> mPagination = new Pagination<>();
    private HttpService service = new HttpService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_activities_activity);

        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);


        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<HuodongBean>(R.layout.reading_huodong_item,
                HuodongViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<HuodongBean>() {
            @Override
            public void onItemClick(EfficientAdapter<HuodongBean> parent, View view, HuodongBean model,
                                    int position) {
                if (model != null) {
                    Dispatcher.dispatch(model.dispatch, getContext());
                }
            }
        });
        // The footer is set here and again on refresh. It is removed when the last page arrives.
        mAdapter.setFootView(R.layout.common_more_footer);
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

    private void getList(final int page) {

        // The page number is sent to the service as a string; for example, page 2 becomes "2".
        service.getHuodongList(TAG, page + "", new CallBack<ReadingListData<HuodongBean>>() {
            @Override
            public void onSuccess(ReadingListData<HuodongBean> data) {
                // A response for page 1 clears the old items first, so reloading the first page
                // replaces the list instead of duplicating it.
                if (page == 1) {
                    mPagination.clear();
                }

                // The end test uses the server's counters and runs before the items are added.
                // With cur_page 3 and total_page 3, the end is marked and the footer dropped,
                // while page 3's items are still added below. total_page 0 with cur_page 1 also
                // counts as the end, so an empty result shows no footer.
                if (data.cur_page >= data.total_page) {
                    mPagination.end();
                    mAdapter.removeFootView();
                }

                if (data.getList() != null) {
                    mPagination.addAll(data.getList());
                }
                mAdapter.notifyDataSetChanged();

                // Only a success advances the page. onFailure leaves both the page and the footer
                // unchanged, so the next load-more requests the same page again.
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

    @Override
    public void viewRefresh() {
        mPagination.reset();
        mAdapter.setFootView(R.layout.common_more_footer);
        getList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Skips the request when mPagination.end is set. The success handler calls
        // mPagination.end() when the last page arrives, and viewRefresh calls reset before loading
        // again.
        if (!mPagination.end) {
            getList(mPagination.page);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
