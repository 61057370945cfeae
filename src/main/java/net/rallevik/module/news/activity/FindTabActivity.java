/*
 * Shows a two-tab screen whose pages are separate activities hosted by a TabHost, switched from a
 * bottom radio group instead of the host's own tab indicators. onCreate sets up the shared title
 * bar and registers the activity with ActivityTaskManager under its toString key, which onDestroy
 * removes. It then calls findView, which builds the tabs and selects the starting one from the
 * "select" extra, and initView, which links radio changes to tab changes. Key presses are handed
 * to the parent activity when this one is embedded.
 */
package net.rallevik.module.news.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import net.rallevik.module.library.app.ActivityTaskManager;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.news.R;

public class FindTabActivity extends TabActivity implements
        View.OnClickListener {

    public String TAG;

    private RelativeLayout mTitleLayout;
    private RadioButton mNewsBtn, mVideoBtn;
    private RadioGroup mTabLayoutBottom;
    private TabHost mTabHost;
    private final int TAB_NEWS = 0, TAB_VIDEO = 1;
    private CommonTitle commonTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_tab_activity);

        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setTitleText("发现");
        // The right button's width is forced to wrap its content rather than any fixed layout
        // width.
        commonTitle.getRightButton().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View view) {

            }

            @Override
            public void onRightClicked(CommonTitle tilte, View view) {

            }

            @Override
            public void onRight2Clicked(CommonTitle title, View view) {

            }
        });
        commonTitle.getLeftImage().setVisibility(View.GONE);

        // toString gives each instance its own key, so several open copies do not overwrite one
        // another in the task manager.
        TAG = toString();
        ActivityTaskManager.getInstance().putActivity(TAG, this);

        // findView must run before initView: the radio buttons it checks must not yet have a
        // listener, and initView needs mTabHost.
        findView();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(TAG);
    }

    private void findView() {
        mTabHost = getTabHost();
        // Tab order fixes the indices: the first tab is index 0 (TAB_NEWS) and the second is index
        // 1 (TAB_VIDEO), so adding another tab before these would shift both.
        addTabSpec("news", ReadingActivitiesActivity.class);
        addTabSpec("live", OtherAppListActivity.class);

        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);

        mNewsBtn = (RadioButton) findViewById(R.id.news_btn);
        mVideoBtn = (RadioButton) findViewById(R.id.video_btn);

        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);

        // The extra defaults to 0. For example, select=1 checks the video button and shows tab 1;
        // a value other than 0 or 1 is passed to setCurrentTab but leaves no button checked.
        int select = getIntent().getIntExtra("select", 0);
        mTabHost.setCurrentTab(select);
        if (select == TAB_NEWS) {
            mNewsBtn.setChecked(true);
            mTabHost.setCurrentTab(TAB_NEWS);
        } else if (select == TAB_VIDEO) {
            mVideoBtn.setChecked(true);
            mTabHost.setCurrentTab(TAB_VIDEO);
        }
    }

    /**
     * mTitleLayout is only assigned in findView, so these two methods work only after onCreate has
     * run.
     */
    public void showTitleView() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        mTitleLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The setChecked calls re-check a button the group has already checked, so the
                // group's checked state stays as it is.
                if (checkedId == R.id.news_btn) {
                    mNewsBtn.setChecked(true);
                    mTabHost.setCurrentTab(TAB_NEWS);
                } else if (checkedId == R.id.video_btn) {
                    mVideoBtn.setChecked(true);
                    mTabHost.setCurrentTab(TAB_VIDEO);
                }
            }
        });

    }

    private void addTabSpec(String tagString, Class<?> classes) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        // The indicator is left empty because the bottom radio group serves as the visible tab
        // bar.
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, classes);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    private void addTabSpec(String tagString, Class<?> classes, String id) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagString);
        tabSpec.setIndicator("");
        Intent intent = new Intent(this, classes);
        // Same as the two-argument form, but also passes the id string to the tab's activity as
        // the "id" extra.
        intent.putExtra("id", id);
        tabSpec.setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity runs inside a parent, the parent decides how every key, including
        // back, is handled.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


}
