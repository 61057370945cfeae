/*
 * Shows one news channel as a pull-to-refresh list whose first row is a header item that carries
 * up to five ad slots, followed by paged news items. The first load runs once, when the fragment
 * is both created and visible. Later loads come from pulling to refresh or reaching the last row.
 * A refresh resets mPagination, then starts the news request and each ad request. Every response
 * writes into the same mPagination.list that the adapter shows, so index 0 must stay the header.
 * The news callback rebuilds rows 1 and up, and the ad callbacks change only row 0.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.List;

import net.rallevik.module.ad.bean.AdCollection;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.NewsRecycleAdapter;
import net.rallevik.module.news.http.ReadingListData;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

public class ReadingRecycleViewFragment extends BaseFragment {
    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private NewsRecycleAdapter mAdapter;
    private BaseWiseActivity mActivity;
    /**
     * Guards the one-time first load, which either setUserVisibleHint or onViewCreated may
     * trigger, whichever first finds the fragment visible.
     */
    public boolean mHasLoadedOnce;
    private View view;
    private net.rallevik.module.news.http.HttpService service;
    /**
     * Backing list for the adapter, shared by every network callback: the header is added in
     * onCreate and is never removed, so news items start at index 1.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    private String mChannelid;
    private String mChannelName;
    private String mCanReply;
    private String mAdpos;
    private String mAdpos2;
    private String mAdpos3;
    private String mAdpos4;
    private String mAdpos5;
    private String is_district;

    /**
     * Assigned only in onPause, from the first visible child of the list, so onResume can restart
     * the auto-scroll it stopped.
     */
    private AutoScrollViewPager viewPager;
    private net.rallevik.module.ad.http.HttpService adservice = new net.rallevik.module.ad.http.HttpService();
    private SharedPreferences newsId;
    private RelativeLayout mSearchLayout;

    /**
     * Packs every value into the arguments Bundle, where onCreate reads them back with defaults,
     * so they survive fragment re-creation.
     */
    public static ReadingRecycleViewFragment newInstance(String channelid, String title, String can_reply, String ad_pos, String ad_pos2, String ad_pos3, String ad_pos4, String ad_pos5, String is_district) {
        ReadingRecycleViewFragment fragment = new ReadingRecycleViewFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channelid);
        args.putString("title", title);
        args.putString("can_reply", can_reply);
        args.putString("ad_pos", ad_pos);
        args.putString("ad_pos2", ad_pos2);
        args.putString("ad_pos3", ad_pos3);
        args.putString("ad_pos4", ad_pos4);
        args.putString("ad_pos5", ad_pos5);
        args.putString("is_district", is_district);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", toString());
        // mActivity is non-null only after onCreate, so a visibility hint that arrives earlier
        // does not load, and onViewCreated covers that case instead.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();


        service = new net.rallevik.module.news.http.HttpService();

        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            // can_reply defaults to "0", unlike the other values, which default to an empty
            // string.
            mCanReply = getArguments().getString("can_reply", "0");
            mAdpos = getArguments().getString("ad_pos", "");
            mAdpos2 = getArguments().getString("ad_pos2", "");
            mAdpos3 = getArguments().getString("ad_pos3", "");
            mAdpos4 = getArguments().getString("ad_pos4", "");
            mAdpos5 = getArguments().getString("ad_pos5", "");
            is_district = getArguments().getString("is_district", "");

        }

        // Header item at position 0; the ad slots are attached to it
        NewsItem newsItem = new NewsItem();
        // Only the header item is built here, so creating the fragment once adds it once.
        newsItem.show_type = "91";
        newsItem.is_district = is_district;
        mPagination.list.add(newsItem);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is created again the same adapter and
        // listeners are reused rather than built twice.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.reading_news_recycleview_fragment, null);
            mRefreshListView = view.findViewById(R.id.refreshRecycleView);
            mSearchLayout = view.findViewById(R.id.search_layout);

            mRecyclerView = mRefreshListView.getRefreshableView();
            initVerticalRecycleView(mRecyclerView);

            mAdapter = new NewsRecycleAdapter(mPagination.list);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
                @Override
                public void onItemClick(EfficientAdapter<NewsItem> adapter, View view, NewsItem item,
                                        int position) {
                    if (item != null) {
                        Dispatcher.dispatch(item.dispatch, getContext());
                        // Stores an entry keyed by "newsid" plus the item id, then rebinds only
                        // that row.
                        PreferenceUtil.putString(mActivity, "newsid" + item.id, item.id + "");
                        mAdapter.notifyItemChanged(position);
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
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }


    private void getNewsList(final int page) {
        // The request sends mPagination.page, while the page argument only decides whether to
        // clear old rows and scroll; callers pass mPagination.page, so the two match.
        service.getNewsList(TAG, mChannelid, mPagination.page + "", new CallBack<ReadingListData<NewsItem>>() {
            @Override
            public void onSuccess(ReadingListData<NewsItem> readingListData) {

                if (page == 1) {
                    // Keep only the header item
                    for (int i = mPagination.list.size() - 1; i > 0; i--) {
                        mPagination.list.remove(i);
                    }

                    mPagination.list.get(0).isSearchShow = true;
                }

                // A response with cur_page 3 and total_page 3 marks the pagination as ended and
                // drops the footer, so viewLoadMore stops requesting.
                if (readingListData.cur_page >= readingListData.total_page) {
                    mPagination.end();
                    removeFooterView();
                }
                if (readingListData.getList() != null) {
                    for (int i = 0; i < readingListData.getList().size(); i++) {
                        NewsItem newsItem = readingListData.getList().get(i);
                        // Show type 4 is changed to 95 only when the channel title equals this
                        // literal name, so other channels keep type 4.
                        if ("4".equals(newsItem.show_type) && "读图".equals(mChannelName)) {
                            newsItem.show_type = "95";
                        }
                        mPagination.add(newsItem);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The page counter moves forward only after a successful response, so a failed
                // load retries the same page next time.
                mPagination.pageAdd();

                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();

                if (page == 1 && mRecyclerView != null) {
                    // After the first page, scrolls down by 40 dp converted to pixels for this
                    // screen, which hides the top 40 dp of the header.
                    mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), 40));
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                // On failure, rows already loaded stay in the list, and the adapter is also given
                // the empty layout.
                mAdapter.setEmptyView(R.layout.common_empty);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-scroll only if onPause found a pager and it has more than one page.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mRecyclerView != null) {
            // Looks only at the first visible child, so the pager is found only while the header
            // row is on screen.
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                viewPager = view.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    private void getAds() {
        // Unlike getAds2 to getAds5, this slot skips only an empty position, so a value of "0"
        // still sends a request.
        if (!TextUtils.isEmpty(mAdpos)) {

            adservice.getAds(TAG, mAdpos, new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(List<AdCollection> adcollection) {
                    // Takes only the first collection in the response, and only when it holds ads,
                    // so an empty reply leaves the header's current ads unchanged.
                    if (adcollection.size() > 0) {
                        AdCollection adCollection = adcollection.get(0);
                        if (adCollection.ads != null && adCollection.ads.size() > 0) {
                            for (int i = 0; i < adCollection.ads.size(); i++) {
                                adCollection.ads.get(i).pageType = 1;
                            }
                            try {
                                // adPos is shared by all five slots, so it keeps the number of
                                // whichever slot's response was handled last. A value that does
                                // not parse leaves the earlier number and still attaches the ads.
                                mPagination.list.get(0).adPos = Integer.parseInt(mAdpos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPagination.list.get(0).ads = adCollection.ads;
                            // Rebinds only the header row, so news rows below it are not redrawn.
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                }
            });
        }
    }

    private void getAds2() {
        // Skips the request when the position is empty or "0". getAds3 to getAds5 use the same
        // check and the same steps, each filling its own ads field on the header.
        if (!TextUtils.isEmpty(mAdpos2) && !mAdpos2.equals("0")) {

            adservice.getAds(TAG, mAdpos2, new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(List<AdCollection> adcollection) {
                    if (adcollection.size() > 0) {
                        AdCollection adCollection = adcollection.get(0);
                        if (adCollection.ads != null && adCollection.ads.size() > 0) {
                            for (int i = 0; i < adCollection.ads.size(); i++) {
                                adCollection.ads.get(i).pageType = 1;
                            }
                            try {
                                mPagination.list.get(0).adPos = Integer.parseInt(mAdpos2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPagination.list.get(0).ads2 = adCollection.ads;
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                }
            });
        }
    }

    private void getAds3() {
        if (!TextUtils.isEmpty(mAdpos3) && !mAdpos3.equals("0")) {

            adservice.getAds(TAG, mAdpos3, new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(List<AdCollection> adcollection) {
                    if (adcollection.size() > 0) {
                        AdCollection adCollection = adcollection.get(0);
                        if (adCollection.ads != null && adCollection.ads.size() > 0) {
                            for (int i = 0; i < adCollection.ads.size(); i++) {
                                adCollection.ads.get(i).pageType = 1;
                            }
                            try {
                                mPagination.list.get(0).adPos = Integer.parseInt(mAdpos3);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPagination.list.get(0).ads3 = adCollection.ads;
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                }
            });
        }
    }

    private void getAds4() {
        if (!TextUtils.isEmpty(mAdpos4) && !mAdpos4.equals("0")) {

            adservice.getAds(TAG, mAdpos4, new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(List<AdCollection> adcollection) {
                    if (adcollection.size() > 0) {
                        AdCollection adCollection = adcollection.get(0);
                        if (adCollection.ads != null && adCollection.ads.size() > 0) {
                            for (int i = 0; i < adCollection.ads.size(); i++) {
                                adCollection.ads.get(i).pageType = 1;
                            }
                            try {
                                mPagination.list.get(0).adPos = Integer.parseInt(mAdpos4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPagination.list.get(0).ads4 = adCollection.ads;
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                }
            });
        }
    }

    private void getAds5() {
        if (!TextUtils.isEmpty(mAdpos5) && !mAdpos5.equals("0")) {

            adservice.getAds(TAG, mAdpos5, new CallBack<List<AdCollection>>() {
                @Override
                public void onSuccess(List<AdCollection> adcollection) {
                    if (adcollection.size() > 0) {
                        AdCollection adCollection = adcollection.get(0);
                        if (adCollection.ads != null && adCollection.ads.size() > 0) {
                            for (int i = 0; i < adCollection.ads.size(); i++) {
                                adCollection.ads.get(i).pageType = 1;
                            }
                            try {
                                mPagination.list.get(0).adPos = Integer.parseInt(mAdpos5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPagination.list.get(0).ads5 = adCollection.ads;
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                }

                @Override
                public void onFailure(ErrorMsg errorMsg) {
                }
            });
        }
    }

    /**
     * mAdapter is assigned only in onCreateView, so this method and removeFooterView need the view
     * to exist first.
     */
    public void notifyChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void viewRefresh() {
        // Resets the paging state before anything reads mPagination.page for the request below.
        mPagination.reset();
        setFoodView();

        if (mPagination.list.size() > 0) {
            // Flags the header so it knows a refresh happened. The size check guards an empty
            // list, though onCreate always adds the header.
            mPagination.list.get(0).viewpageRefresh1 = true;
        }
        // The news request and the five ad requests run at the same time, so their callbacks may
        // finish in any order. Each callback changes a separate part of the list.
        getNewsList(mPagination.page);
        getAds();
        getAds2();
        getAds3();
        getAds4();
        getAds5();
    }

    @Override
    public void viewLoadMore() {
        // Once the last page is reached, reaching the bottom again sends no request and adds no
        // footer.
        if (!mPagination.end) {
            setFoodView();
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
