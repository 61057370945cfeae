/*
 * Shows a pull-to-refresh list of OtherAppBean items from HttpService.getOtherApps and opens an
 * item's url through Dispatcher when it is tapped. onCreate wires the views and the adapter, then
 * calls viewRefresh for the first load. viewRefresh resets the Pagination, shows the loading
 * footer and calls getList. getList's callback fills the pagination, refreshes the adapter,
 * advances the page and ends both the refresh and load-more indicators.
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
import net.rallevik.module.news.model.OtherAppBean;
import net.rallevik.module.news.viewholder.OtherAppViewHolder;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class OtherAppListActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<OtherAppBean> mAdapter;
    /**
     * Holds the item list given to the adapter, the current page number and the end flag that
     * viewLoadMore checks.
     */
    private Pagination<OtherAppBean> mPagination = new Pagination<>();
    private HttpService service = new HttpService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_other_applist_activity);
        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.refreshRecycleView);

        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter takes mPagination.list. getList's callbacks change the pagination and then
        // call notifyDataSetChanged instead of giving the adapter a new list.
        mAdapter = new LoadMoreRecycleAdapter<OtherAppBean>(R.layout.reading_other_app_item,
                OtherAppViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<OtherAppBean>() {
            @Override
            public void onItemClick(EfficientAdapter<OtherAppBean> parent, View view, OtherAppBean model,
                                    int position) {
                if (model != null) {
                    Dispatcher.dispatch(model.url, getContext());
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


        viewRefresh();
    }

    /**
     * The request carries no page number. page only decides whether the success handler clears the
     * old items first, so page 1 replaces the list and any other page appends to it.
     */
    private void getList(final int page) {

        service.getOtherApps(TAG, new CallBack<ReadingListData<OtherAppBean>>() {
            @Override
            public void onSuccess(ReadingListData<OtherAppBean> data) {
                if (page == 1) {
                    mPagination.clear();
                }

                // The footer comes off on every response, success or failure, so it shows only
                // while a request started by viewRefresh is pending.
                removeFooterView();

                if (data.getList() != null) {
                    mPagination.addAll(data.getList());
                }
                mAdapter.notifyDataSetChanged();

                // Only a success advances the page. onFailure leaves it unchanged, so the next
                // getList call passes the same page.
                mPagination.pageAdd();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                removeFooterView();
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
            }
        });
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        setFoodView();
        getList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getList(mPagination.page);
        }
    }

    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView() {
        // 改变 footer 内容
        mAdapter.removeFootView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getParent is non-null when this activity is embedded in another. The key then goes to
        // that parent, and the parent's result is returned.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
