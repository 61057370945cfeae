/*
 * Lists the videos related to one program, paging them from the server into a RecyclerView inside
 * a pull-to-refresh wrapper. The program comes in through the arguments bundle. The first request
 * is sent once, when the fragment is both visible and set up, from whichever of setUserVisibleHint
 * or onViewCreated sees that first. Each successful response is appended to mPagination, whose
 * list backs the adapter, and page 1 also gets a header row for the program. Tapping a non-header
 * row opens the full-screen video player, and reaching the last row asks for the next page until
 * the server reports the last page.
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
import net.rallevik.module.library.base.MyParams;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.RelationVideoAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.DibbingBean;
import net.rallevik.module.news.model.Program;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class RelationVideoFragment extends BaseFragment {

    /**
     * Stops page one from being requested twice, because both setUserVisibleHint and onViewCreated
     * can see the fragment as visible.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView mRefreshListView;
    private RelationVideoAdapter mAdapter;
    /**
     * Holds the page counter, the end flag and the list that the adapter is built on; every change
     * to it is followed by notifyDataSetChanged.
     */
    private Pagination<DibbingBean> mPagination = new Pagination<>();
    private HttpService service;
    private String mChannelid;
    private Program mProgram;
    /**
     * Kept after the first inflation, so later onCreateView calls return the same view and adapter
     * along with the rows already loaded.
     */
    private View view;

    public static RelationVideoFragment newInstance(Program program) {
        RelationVideoFragment fragment = new RelationVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("program", program);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        if (mActivity != null && isVisibleToUser) {
            if (!mHasLoadedOnce) {
                mHasLoadedOnce = true;
                // Passes the current page counter; getNewsList compares it with 1 to decide
                // whether to clear the list first.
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
            mProgram = (Program) getArguments().getSerializable("program");
            mChannelid = mProgram.id;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.reading_relation_video_fragment, null);
            mRefreshListView = (PullToRefreshRecycleView) view.findViewById(R.id.refreshRecycleView);
            RecyclerView mRecyclerView = mRefreshListView.getRefreshableView();
            // Pull-down refresh is turned off, but loading more at the last item is still wired
            // below.
            mRefreshListView.setPullToRefreshEnabled(false);
            initVerticalRecycleView(mRecyclerView);

            mAdapter = new RelationVideoAdapter(mPagination.list);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<DibbingBean>() {
                @Override
                public void onItemClick(EfficientAdapter<DibbingBean> adapter, View view, final DibbingBean item, int position) {
                    // Items of type "1" are the program header, not a playable video
                    if (!"1".equals(item.tpe)) {
                        MyParams params = new MyParams();
                        params.put("superurl", item.url);
                        params.put("supertitle", item.title);
                        // Stops any video that is already playing before the new full-screen one
                        // starts, so only one player runs.
                        JCVideoPlayer.releaseAllVideos();
                        // A null or empty url or title is passed to the player as "".
                        JCVideoPlayerStandard.startFullscreen(getContext(), JCVideoPlayerStandard.class, TextUtils.isEmpty(item.url) ? "" : item.url
                                , TextUtils.isEmpty(item.title) ? "" : item.title);
                    }
                }
            });
            // The "more" footer is added before the adapter is attached, and it is removed once
            // the last page arrives.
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

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles the case where the visibility hint arrived before the view and activity were
        // ready.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            getNewsList(mPagination.page);
        }
    }


    private void setFoodView() {
        if (mAdapter != null) {
            // Called again by viewRefresh, so a footer removed at the last page comes back when
            // loading starts over.
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void getNewsList(final int page) {

        // The request sends mPagination.page as a string; the page argument, captured at call
        // time, is only used below to decide whether to reset the list.
        service.getDibbing(TAG, mChannelid, mPagination.page + "", new CallBack<ReadingListData<DibbingBean>>() {
            @Override
            public void onSuccess(ReadingListData<DibbingBean> result) {
                // On page 1 the old rows are dropped and the synthetic header with tpe "1" becomes
                // row 0, followed by the server's items.
                if (page == 1) {
                    mPagination.clear();
                    // First row shows the program itself
                    DibbingBean bean = new DibbingBean();
                    bean.tpe = "1";
                    bean.title = mProgram.title;
                    bean.program = mProgram;
                    mPagination.add(bean);
                }

                // For example, cur_page 3 with total_page 3 marks the end and drops the footer, so
                // viewLoadMore sends nothing more; a total_page of 0 ends it on the first
                // response.
                if (result.cur_page >= result.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                if (result.getList() != null) {
                    mPagination.addAll(result.getList());
                }
                mAdapter.notifyDataSetChanged();
                // The counter moves forward after every success, so the next load-more asks for
                // the page after the one just added.
                mPagination.pageAdd();
                // Both completion calls run on success and on failure, so the widget's refresh and
                // load-more states are closed either way.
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
        // Starts over by resetting the pagination, putting the footer back and requesting
        // mPagination.page; the page == 1 check in getNewsList then rebuilds the header row.
        mPagination.reset();
        setFoodView();
        getNewsList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once end() has been called, reaching the last item sends no request.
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
