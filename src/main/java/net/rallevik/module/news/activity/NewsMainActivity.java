/*
 * Runs the home feed: a pull-to-refresh list whose row 0 is a header item, followed by sections
 * built from a paged card list. onCreate records the app version, and on a version change the
 * login count, and opens the intro page. It starts a background update check, wires the views and
 * refreshes. viewRefresh resets paging and fires three independent requests: getList rebuilds rows
 * after the header, while getAds and getApps write into the header item at index 0. Each request
 * then notifies the adapter. Card results are cached as JSON and read back when a request fails.
 * The back key must be pressed twice within two seconds to close all activities.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sylara.efficientadapter.lib.adapter.EfficientAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.rallevik.module.ad.bean.AdCollection;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.library.app.BaiduStat;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.base.Pagination;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.library.util.Util;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.MainRecycleAdapter;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.AppBean;
import net.rallevik.module.news.model.MainItem;
import net.rallevik.module.news.model.ModuleBean;
import net.rallevik.module.news.model.ModuleCollection;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.pulltorefresh.PullToRefreshBaseView;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;
import net.rallevik.module.update.http.UpdateService;

public class NewsMainActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private MainRecycleAdapter mAdapter;
    /**
     * mPagination.list is the list handed to the adapter at construction, so every add or remove
     * on it must be followed by a notify call. Index 0 always holds the header item.
     */
    private Pagination<NewsItem> mPagination = new Pagination<>();
    private HttpService service = new HttpService();
    private net.rallevik.module.ad.http.HttpService adservice = new net.rallevik.module.ad.http.HttpService();
    private static final String APP_VERSION = "version_code";
    private static final String VERSION_MD5 = "2.0";
    private static final String LOGIN_COUNT = "login_count";
    private LinearLayoutManager mLayoutManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Assigned in onPause from the first visible row and read in onResume to restart scrolling.
     */
    private AutoScrollViewPager viewPager;
    private SharedPreferences share;
    private ImageView logo;
    private LinearLayout weather_layout;
    private ImageView weather_image;
    private TextView weather_text;
    private TextView search_text;
    private RelativeLayout search_button_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_main_activity);
        share = PreferenceUtil.getPreference(this);
        // The "module_refresh" flag is set to true on every creation of this screen.
        PreferenceUtil.putBoolean(getContext(), "module_refresh", true);
        int logCount = share.getInt(LOGIN_COUNT, 0);
        // With no stored version, the default "0" never matches the current name, so a first
        // install counts as a version change. The login count only grows on such changes, and the
        // intro page is dispatched only after the synchronous commit.
        String versionCode = share.getString(APP_VERSION, "0");
        if (!versionCode.equals(AppCenter.INSTANCE.appVersionName())) {// 版本变化时记录新版本并显示引导页
            SharedPreferences.Editor editor = share.edit();
            if (versionCode.compareTo(VERSION_MD5) < 0) {
            }
            editor.putString(APP_VERSION, AppCenter.INSTANCE.appVersionName());
            logCount++;
            editor.putInt(LOGIN_COUNT, logCount);
            editor.commit();
            Dispatcher.dispatch("native://launch/?act=intro", getContext());
        }
        update();

        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        weather_layout = (LinearLayout) findViewById(R.id.weather_layout);
        weather_image = (ImageView) findViewById(R.id.weather_image);
        weather_text = (TextView) findViewById(R.id.weather_text);
        search_text = (TextView) findViewById(R.id.search_text);
        search_button_layout = (RelativeLayout) findViewById(R.id.search_button_layout);
        search_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsMainActivity.this.getContext(), ReadingSearchActivity.class);
                NewsMainActivity.this.getContext().startActivity(intent);
            }
        });
        mRefreshListView = (PullToRefreshRecycleView)
                findViewById(R.id.refreshRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        mLayoutManager = initVerticalRecycleView(mRecyclerView);
        // The header row is added before the adapter exists so that it sits at index 0. handList
        // keeps index 0 when it clears, and the ad and app callbacks write into it.
        NewsItem newsItem = new NewsItem();
        newsItem.show_type = MainRecycleAdapter.SHOW_TYPE.HEADER.value();
        mPagination.add(newsItem);
        mAdapter = new MainRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsItem>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsItem> adapter, View child, NewsItem item, int position) {
                // Section title rows and the header ignore clicks. A MORE_NEWS row expands on its
                // first click and opens the news index after that. Every other row dispatches its
                // own route.
                if (item != null && !MainRecycleAdapter.SHOW_TYPE.ITEM_TITLE.value().equals(item.show_type)) {
                    if (MainRecycleAdapter.SHOW_TYPE.MORE_NEWS.value().equals(item.show_type)) {//点击了更多按钮
                        if (!item.isMoreShow) {//更多没有显示
                            // Inserting at the same position in reverse order keeps the hidden
                            // items in their original order ahead of the more row. For example,
                            // with more=[a,b] at position 5, b goes in at 5 and then a at 5,
                            // giving a, b, more at 5, 6 and 7.
                            for (int i = item.more.size() - 1; i >= 0; i--) {
                                mPagination.list.add(position, item.more.get(i));
                            }
                            item.isMoreShow = true;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Dispatcher.dispatch("native://news?act=index", getContext());
                        }
                    } else if (!MainRecycleAdapter.SHOW_TYPE.HEADER.value().equals(item.show_type)) {
                        Dispatcher.dispatch(item.dispatch, getContext());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        viewRefresh();
                    }
                });

        // The loading dialog opened here is closed by either getList callback.
        showDialog();
        viewRefresh();

    }

    private void update() {
        UpdateService service = new UpdateService();
        service.updataBackground(this);
    }

    private void getList(final int page) {
        // The request sends mPagination.page, while the page argument only tells handList whether
        // to replace rows (1) or append them.
        service.getCardsList(TAG, mPagination.page + "", new CallBack<List<MainItem>>() {
            @Override
            public void onSuccess(List<MainItem> result) {
                Gson gson = new GsonBuilder().create();
                // The cache is written before handList runs because handList changes show_type on
                // the parsed items, for example by prefixing "1". This way the cache keeps the
                // server values. Every successful load overwrites the key, so it holds the most
                // recently fetched page.
                String json = gson.toJson(result);
                PreferenceUtil.putString(getContext(), "main_list_cache", json);
                handList(result, page);
                dismissDialog();
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {
                // Both the refresh and the load-more indicators are stopped, since this callback
                // does not know which one started the request.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadingMoreComplete();
                List<MainItem> list = null;
                try {
                    String json = PreferenceUtil.getString(getContext(), "main_list_cache");
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new GsonBuilder().create();
                        list = gson
                                .fromJson(json, new TypeToken<List<MainItem>>() {
                                }.getType());
                    }

                } catch (Exception e) {
                    // A cache that cannot be parsed leaves list null, so the code falls through to
                    // closing the dialog.
                    e.printStackTrace();
                }
                // The cache stands in for the first page only; a failed load-more keeps the rows.
                if (page == 1 && list != null && !list.isEmpty()) {
                    handList(list, 1);
                }
                dismissDialog();
            }
        });
    }

    private void handList(List<MainItem> result, int page) {
        if (page == 1) {
            // Removes rows from the end down to index 1, keeping the header. For example, with
            // size 10, indices 9 to 1 are removed.
            for (int i = mPagination.list.size() - 1; i > 0; i--) {
                mPagination.list.remove(i);
            }
        }
        // Each card becomes one ITEM_TITLE row followed by rows chosen by its tpe. A tpe not
        // handled below adds only the title row.
        for (int i = 0; i < result.size(); i++) {
            NewsItem item;
            MainItem mi = result.get(i);
            item = new NewsItem();
            item.id = mi.news_pid;
            if ("5".equals(mi.tpe)) {
                item.title = null;
            } else {
                item.title = mi.title;
            }
            item.show_type = MainRecycleAdapter.SHOW_TYPE.ITEM_TITLE.value();
            item.pageType = 1;
            item.third_url = mi.third_url;
            mPagination.add(item);

            if (result.get(i).items != null) {
                if ("1".equals(mi.tpe)) {//三条类型的文稿
                    // With more than three items, three rows are shown and the rest are held in a
                    // collapsed MORE_NEWS row. For example, 5 items give 3 rows plus a more row
                    // holding 2. With 1 to 3 items, all are shown and the more row starts
                    // expanded, so clicking it opens the news index. With zero items, no more row
                    // is added.
                    if (mi.items.size() > 3) {//大于三条则最后一条为"更多"
                        for (int j = 0; j < 3; j++) {
                            mi.items.get(j).pageType = 1;
                            mPagination.add(mi.items.get(j));
                        }
                        NewsItem ni = new NewsItem();
                        ni.show_type = MainRecycleAdapter.SHOW_TYPE.MORE_NEWS.value();
                        List<NewsItem> more = new ArrayList<>();
                        for (int j = 3; j < mi.items.size(); j++) {

                            more.add(mi.items.get(j));
                        }
                        ni.more = more;
                        ni.pageType = 1;
                        ni.isMoreShow = false;
                        mPagination.add(ni);
                    } else if (mi.items.size() <= 3 && mi.items.size() > 0) {
                        mPagination.addAll(mi.items);
                        NewsItem ni = new NewsItem();
                        ni.show_type = MainRecycleAdapter.SHOW_TYPE.MORE_NEWS.value();
                        ni.pageType = 1;
                        ni.isMoreShow = true;
                        mPagination.add(ni);
                    }
                } else if ("2".equals(mi.tpe)) {
                    for (int j = 0; j < mi.items.size(); j++) {
                        NewsItem ni = mi.items.get(j);
                        // The item's own show_type is prefixed with "1" to select a different row
                        // type, so "2" becomes "12". Items parsed from the cache come back without
                        // the prefix, so it is applied only once.
                        ni.show_type = "1" + ni.show_type;
                        ni.pageType = 1;
                        mPagination.add(ni);
                    }
                } else if ("3".equals(mi.tpe)) {//视频或音频
                    for (int j = 0; j < mi.items.size(); j++) {
                        NewsItem ni = mi.items.get(j);
                        // Items with tpe "0" become video rows and items with "1" become radio
                        // rows. Any other tpe is dropped from the list.
                        if ("0".equals(ni.tpe)) {
                            ni.show_type = MainRecycleAdapter.SHOW_TYPE.VIDEO.value();
                            ni.pageType = 1;
                            mPagination.add(ni);
                        } else if ("1".equals(ni.tpe)) {
                            ni.show_type = MainRecycleAdapter.SHOW_TYPE.RADIO.value();
                            ni.pageType = 1;
                            mPagination.add(ni);
                        }
                    }
                } else if ("4".equals(mi.tpe)) {//视频
                    for (int j = 0; j < mi.items.size(); j++) {
                        NewsItem ni = mi.items.get(j);
                        ni.show_type = MainRecycleAdapter.SHOW_TYPE.VIDEO.value();
                        ni.pageType = 1;
                        mPagination.add(ni);
                    }
                } else if ("5".equals(mi.tpe)) {//专题文稿
                    for (int j = 0; j < mi.items.size(); j++) {
                        NewsItem ni = mi.items.get(j);
                        ni.show_type = MainRecycleAdapter.SHOW_TYPE.SUBJECT.value();
                        ni.pageType = 1;
                        mPagination.add(ni);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The page counter advances only after rows are added, so the next viewLoadMore asks for
        // the following page.
        mPagination.pageAdd();
        mRefreshListView.onRefreshComplete();
        mRefreshListView.onLoadingMoreComplete();
    }


    private void getAds() {
        // Asks for the ads at positions 0 and 1001 in a single request.
        adservice.getAds(TAG, "0,1001", new CallBack<List<AdCollection>>() {
            @Override
            public void onSuccess(final List<AdCollection> result) {
                for(int i = 0; i < result.size(); i++) {
                    AdCollection adCollection = result.get(i);
                    // The header's duration has a lower bound of 3: for example, 1 becomes 3 and 5
                    // stays 5. The first ad's title fills both the header and the search hint. The
                    // search click handler is then replaced so it sends that ad's dispatch and
                    // keyword to the search screen. Fast double taps are ignored, and each tap is
                    // logged to Baidu stats.
                    if(adCollection.position==0&&adCollection.ads!=null&&adCollection.ads.size()>0){
                        mPagination.list.get(0).duration = adCollection.duration < 3 ? 3 : adCollection.duration;
                        mPagination.list.get(0).title = adCollection.ads.get(0).title;
                        mPagination.list.get(0).dispatch = adCollection.ads.get(0).dispatch;
                        mAdapter.notifyItemChanged(0);

                        setText(search_text, adCollection.ads.get(0).title);

                        search_button_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Util.isFastDoubleClick()) {
                                    StatService.onEvent(NewsMainActivity.this.getContext(), BaiduStat.AD_POS_0, "" + adCollection.ads.get(0).dispatch);
                                    Intent intent = new Intent(NewsMainActivity.this.getContext(), ReadingSearchActivity.class);
                                    intent.putExtra("dispatch", adCollection.ads.get(0).dispatch);
                                    intent.putExtra("keyword", adCollection.ads.get(0).title);
                                    NewsMainActivity.this.getContext().startActivity(intent);
                                }
                            }
                        });
                    }
                    // The whole ad list for position 1001 is attached to the header, even if it is
                    // empty or null.
                    if(adCollection.position==1001){
                        mPagination.list.get(0).adPos = 1001;
                        mPagination.list.get(0).ads = adCollection.ads;
                        mAdapter.notifyItemChanged(0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    private void getApps() {
        service.getApps(TAG, new CallBack<List<AppBean>>() {
            @Override
            public void onSuccess(List<AppBean> result) {
                if ((result != null) && (result.size() > 0)) {
                    List<ModuleCollection> modules = new ArrayList<>();
                    ModuleCollection cs = null;
                    for (int i = 0; i < result.size(); i++) {
                        AppBean appBean = result.get(i);
                        // Apps are grouped into pages of eight: i % 8 == 0 starts a new
                        // collection, so 19 apps give collections of 8, 8 and 3. Because i = 0
                        // always creates the first one, cs is set before any add.
                        if (i % 8 == 0) {
                            cs = new ModuleCollection();
                            cs.list = new ArrayList<>();
                            modules.add(cs);
                        }
                        ModuleBean bean = new ModuleBean();
                        bean.title = appBean.name;
                        bean.image_url = appBean.icon_url;
                        bean.dispatch = appBean.dispatch;
                        cs.list.add(bean);
                    }
                    // An empty or null result leaves the header's earlier modules in place.
                    mPagination.list.get(0).modules = modules;
                    mAdapter.notifyItemChanged(0);
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    //重写父类监听器(渲染数据调用)
    @Override
    public void viewRefresh() {
        // Resetting moves the pager back to the first page before the list request is sent. The
        // existing rows stay until handList clears them on page 1.
        mPagination.reset();

        // Stops any video playing in the rows that are about to be replaced.
        JCVideoPlayer.releaseAllVideos();
        if (mPagination.list.size() > 0) {
            // Both carousel refresh flags on the header are set for the adapter to act on at its
            // next bind.
            mPagination.list.get(0).viewpageRefresh1 = true;
            mPagination.list.get(0).viewpageRefresh2 = true;
        }

        // The three requests complete in any order. The ad and app callbacks touch only index 0,
        // which handList never removes, so they do not clash with the list rebuild.
        getList(mPagination.page);
        getAds();
        getApps();
    }

    //重写父类监听器(加载更多数据调用)
    @Override
    public void viewLoadMore() {
        // No request is sent once the pagination reports that the last page was reached.
        if (!mPagination.end) {
            getList(mPagination.page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Auto scrolling restarts only when the carousel captured in onPause has more than one
        // page.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        JCVideoPlayer.releaseAllVideos();
        // 记录首个子项中的轮播图，onResume 时恢复自动滚动
        View view = mRecyclerView.getChildAt(0);
        if (view != null) {
            // getChildAt(0) is the first visible row, so this finds the carousel only if the
            // header is on screen. Otherwise viewPager becomes null and onResume skips the
            // restart.
            viewPager = (AutoScrollViewPager) view.findViewById(R.id.ato_vpg);

            if (viewPager != null) {
                viewPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The flag is static, so it is shared by every instance. A Timer thread clears it 2000 ms
     * after the first back press.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exitBy2Click instead of the superclass, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // The first press sets the flag and shows a toast. A second press before the timer fires
        // calls exitApp, and after the timer fires the cycle starts over.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(NewsMainActivity.this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键,则启动定时器取消掉刚才执行的任务
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // Five flags in the "sztv" preference store are set to false before every activity
        // registered with ActivityTaskManager is closed.
        PreferenceUtil.putBoolean(getContext(), "sztv", "taxi", false);
        PreferenceUtil.putBoolean(getContext(), "sztv", "shenghuojiaofei", false);
        PreferenceUtil.putBoolean(getContext(), "sztv", "busticket", false);
        PreferenceUtil.putBoolean(getContext(), "sztv", "bus", false);
        PreferenceUtil.putBoolean(getContext(), "sztv", "violation_paoma", false);
        ActivityTaskManager.getInstance().closeAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-empty scanned text is treated as a route and dispatched. Results that do not come
        // from the scanner give a null scanResult and are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(scanResult != null) {
            //处理扫描结果
            String result = scanResult.getContents();
            if(result != null && !result.equals("")) {
                Dispatcher.dispatch(result, NewsMainActivity.this);
            }
        }
    }

    public void customScan(){
        // Starts the zxing scan with CustomScanActivity and the orientation unlocked. The result
        // comes back through onActivityResult.
        new IntentIntegrator(NewsMainActivity.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
    }
}
