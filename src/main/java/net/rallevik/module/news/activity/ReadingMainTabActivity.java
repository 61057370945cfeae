/*
 * Hosts embedded child activities in a TabHost: a reading list, a live list and a web page,
 * switched by a bottom RadioGroup that also sends click statistics. onCreate builds the tabs,
 * selects the one named by the "select" extra, and registers the activity with ActivityTaskManager
 * under a per-instance key that onDestroy removes. Each onResume fetches the user's score and
 * shows it in the title bar, sized by its length. When embedded in a parent activity, key events
 * go to that parent; activity results are passed to the current tab if it implements
 * OnTabActivityResultListener.
 */
package net.rallevik.module.news.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.framework.hybrid.web.WebActivity;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.UserUtils;
import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.library.http.CallBack;
import net.rallevik.module.library.http.ErrorMsg;
import net.rallevik.module.news.R;
import net.rallevik.module.news.http.HttpService;
import net.rallevik.module.news.model.ScoreBean;

/**
 * 阅读轩 首页
 */
public class ReadingMainTabActivity extends TabActivity implements OnClickListener {

    /**
     * Set from the default toString in onCreate, so it is a per-instance key used both for
     * ActivityTaskManager and as the tag of score requests.
     */
    public String TAG;

    /**
     * Tab indices follow the order tabs are added in findView: 0 is the reading list, 1 the live
     * list, 2 the web question page.
     */
    final private int TAB_NEWS = 0;

    final private int TAB_VIDEO = 1;

    final private int TAB_IMAGE = 2;

    final private int TAB_SUBJECT = 3;

    private TabHost mTabHost;

    private RadioButton mNewsBtn,mVideoBtn,mImageBtn,mSubjectBtn;

    private RadioGroup mTabLayoutBottom;

    private RelativeLayout mTitleLayout;

    private TextView integral_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.reading_sbmain_tab_activity);
        // TAG must be set before registration and before any request, because both use it as their
        // key.
        TAG = this.toString();
        ActivityTaskManager.getInstance().putActivity(TAG, this);
        findView();
        initView();
        // Created after the views, but still before onResume, so getIntegral never runs without a
        // service.
        service=new HttpService();
    }
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to the foreground, so a score changed in another screen shows
        // up here.
        getIntegral();
    }

    private HttpService service;
    private void getIntegral() {
        service.getIntegral(TAG, UserUtils.INSTANCE.getUid()+"", new CallBack<ScoreBean>() {
            @Override
            public void onSuccess(ScoreBean result) {
                // Both null checks guard against an empty response and a missing view in the
                // layout.
                if(result!=null&&integral_text!=null){
                    // 积分位数越多，字号越小
                    if(result.scores!=null){
                        // Longer scores get smaller text so they fit the title bar; for example
                        // "1234" has length 4, fails the <3 and <4 tests, passes <6, and gets size
                        // 12.
                        if(result.scores.length()<3){
                            integral_text.setTextSize(16);
                        }else if(result.scores.length()<4){
                            integral_text.setTextSize(14);
                        }else if(result.scores.length()<6){
                            integral_text.setTextSize(12);
                        }else if(result.scores.length()<9){
                            integral_text.setTextSize(11);
                        }else{
                            integral_text.setTextSize(9);
                        }
                    }
                    integral_text.setText(result.scores);
                    // The click target is set only after a successful fetch; it sends logged-in
                    // users to score details and everyone else to login.
                    integral_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserUtils.INSTANCE.isLogin()) {
                                Dispatcher.dispatch("native://user/?act=scoreInfo", ReadingMainTabActivity.this);
                            } else {
                                Dispatcher.dispatch("native://login/?act=index", ReadingMainTabActivity.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(ErrorMsg errorMessage) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    private void findView() {
        ImageView back_img = (ImageView) findViewById(R.id.back_img);
        // No parent means this activity was started on its own rather than embedded, so only then
        // does the back image show and close it.
        if (getParent() == null) {
            back_img.setImageResource(R.drawable.common_titlebar_back);
            back_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }

        mTabHost = this.getTabHost();
        TabSpec tabSpec = mTabHost.newTabSpec("news");
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, ReadingListActivity.class);
        // The caller's "id" extra is passed to the child unchanged, so it is null when the caller
        // sent none.
        intent.putExtra("id", getIntent().getStringExtra("id"));
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);

        tabSpec = mTabHost.newTabSpec("live");
        tabSpec.setIndicator("");
        Intent intent2 = new Intent(this, ReadingLiveActivity.class);
        intent2.putExtra("id", getIntent().getStringExtra("id"));
        tabSpec.setContent(intent2);
        mTabHost.addTab(tabSpec);
        tabSpec = mTabHost.newTabSpec("question");
        tabSpec.setIndicator("");
        Intent intent3 = new Intent(this, WebActivity.class);
        // The web tab gets its page URL from the reading host, a fixed path and the current city
        // id.
        intent3.putExtra("url", HttpService.READING_IP + "asking/web/home/index/" + AppCenter.INSTANCE.appConfig().getCityId()  );

        tabSpec.setContent(intent3);
        mTabHost.addTab(tabSpec);

        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        mNewsBtn = (RadioButton) findViewById(R.id.news_btn);
        mVideoBtn = (RadioButton) findViewById(R.id.video_btn);
        mImageBtn = (RadioButton) findViewById(R.id.image_btn);
        mSubjectBtn = (RadioButton) findViewById(R.id.subject_btn);
        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);
        integral_text = (TextView) findViewById(R.id.integral_text);

        // Defaults to the news tab when the caller gives no "select" extra.
        int select = getIntent().getIntExtra("select", TAB_NEWS);
        mTabHost.setCurrentTab(select);
        // Checking a button here fires no statistics event, because initView attaches the listener
        // only after findView returns.
        if (select == TAB_NEWS) {
            mNewsBtn.setChecked(true);
            mTabHost.setCurrentTab(TAB_NEWS);
        } else if (select == TAB_VIDEO) {
            mVideoBtn.setChecked(true);
            mTabHost.setCurrentTab(TAB_VIDEO);
        } else if (select == TAB_IMAGE) {
            mImageBtn.setChecked(true);
            mTabHost.setCurrentTab(TAB_IMAGE);
        }else if(select==TAB_SUBJECT){
            mSubjectBtn.setChecked(true);
            mTabHost.setCurrentTab(TAB_SUBJECT);
        }
    }

    /**
     * Lets child tabs show or hide the shared title bar; mTitleLayout is set in findView, so these
     * work only after onCreate.
     */
    public void showTitleView() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        mTitleLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mTabLayoutBottom.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the checked button to a tab index; the image button opens index 2, the web
                // question page, and logs it as "asking".
                if (checkedId == R.id.news_btn) {
                    mNewsBtn.setChecked(true);
                    mTabHost.setCurrentTab(TAB_NEWS);
                    // 百度统计
                    StatService.onEvent(ReadingMainTabActivity.this, "click->zd->news", "");
                } else if (checkedId == R.id.video_btn) {
                    mVideoBtn.setChecked(true);
                    mTabHost.setCurrentTab(TAB_VIDEO);
                    // 百度统计
                    StatService.onEvent(ReadingMainTabActivity.this, "click->zd->live", "");
                } else if (checkedId == R.id.image_btn) {
                    mImageBtn.setChecked(true);
                    mTabHost.setCurrentTab(TAB_IMAGE);
                    // 百度统计
                    StatService.onEvent(ReadingMainTabActivity.this, "click->zd->asking", "");
                }else if(checkedId == R.id.subject_btn){
                    mSubjectBtn.setChecked(true);
                    mTabHost.setCurrentTab(TAB_SUBJECT);
                }
            }
        });
    }

    /**
     * Adds a tab with an empty indicator, since tabs are switched only through the bottom
     * RadioGroup.
     */
    private void addTabSpec(String tagString, Class<?> classes) {
        TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        tabSpec.setIndicator("");
        tabSpec.setContent(new Intent(this, classes));
        mTabHost.addTab(tabSpec);
    }

    /**
     * Same as the two-argument form, but also passes an "id" extra to the child activity.
     */
    private void addTabSpec(String tagString, Class<?> classes, String id) {
        TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, classes);
        intent.putExtra("id", id);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The framework calls this only when the manifest lets the activity handle configuration
     * changes itself; in landscape the bottom bar is hidden to give content more room.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("onConfigurationChanged", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTabLayoutBottom.setVisibility(View.GONE);

        } else {
            mTabLayoutBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When embedded, keys such as back go to the hosting activity so that it decides what happens.
     */
    public boolean onKeyDown(final int keycode, KeyEvent event) {
        if (getParent() != null) {
            return getParent().onKeyDown(keycode, event);
        } else {
            return super.onKeyDown(keycode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The local activity manager returns the child activity of the selected tab, so only that
        // tab sees the result.
        Activity subActivity = getLocalActivityManager().getCurrentActivity();
        if (subActivity instanceof OnTabActivityResultListener) {
            OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        // The child is told before the normal handling of this activity runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented by tab activities that need results from screens they start, since those results
     * arrive at this host rather than at the tab.
     */
    public interface OnTabActivityResultListener {
        public void onTabActivityResult(int requestCode, int resultCode, Intent data);
    }
}
