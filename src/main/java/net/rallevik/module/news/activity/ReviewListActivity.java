/*
 * Shows replays of one program for the last four days, one tab per day. onCreate reads a
 * DibbingBean from the intent, fills the header from its program, and then fills two parallel
 * arrays: tab labels (weekday names, with a label for today in the last slot) and the matching
 * yyyy-MM-dd dates. Each date becomes a ReviewProgramFragment for the program id.
 * TabFragmentPagerAdapter serves those fragments to the pager, and the tab for today is selected.
 * Back presses and onPause go through the video player library first.
 */
package net.rallevik.module.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.rallevik.module.library.base.BaseFragment;
import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.DibbingBean;

public class ReviewListActivity extends BaseWiseActivity {

    private TabLayout tabLayout;
    private ViewPager vPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    /**
     * Index 0 is three days ago and index 3 is today; each tab label in tabTitles has its date
     * string in valueTitles at the same index.
     */
    private String[] tabTitles = new String[4];
    private String[] valueTitles = new String[4];
    private DibbingBean data;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_review_list_activity);
        // Needs the extra "data" with a non-null program; the title, icon and fragment ids all
        // come from it.
        data = (DibbingBean) getIntent().getSerializableExtra("data");
        ImageView back = (ImageView) findViewById(R.id.left_img);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(data.program.title);
        ImageView iconView = (ImageView) findViewById(R.id.program_icon_img);
        ImageUtil.getInstance().displayImage(getContext(), iconView, data.program.ico);
        // Fills the arrays from today backwards. For example, if today is a Thursday, index 2 gets
        // Wednesday, index 1 Tuesday and index 0 Monday, each with its own date.
        Calendar calendar = Calendar.getInstance();
        tabTitles[3] = "今天";
        valueTitles[3] = getDateString(calendar.getTimeInMillis());
        // Calendar.add steps back one day and rolls the month and year over as needed.
        calendar.add(Calendar.DATE, -1);
        getDayOfWeek(calendar);
        tabTitles[2] = getDayOfWeek(calendar);
        valueTitles[2] = getDateString(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, -1);
        getDayOfWeek(calendar);
        tabTitles[1] = getDayOfWeek(calendar);
        valueTitles[1] = getDateString(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, -1);
        getDayOfWeek(calendar);
        tabTitles[0] = getDayOfWeek(calendar);
        valueTitles[0] = getDateString(calendar.getTimeInMillis());
        initView();
        showDialog();
        initViewPager();
        initTabLayout();
        dismissDialog();
    }

    /**
     * Maps the Calendar day constants to short Chinese weekday names; any other value returns "".
     */
    private String getDayOfWeek(Calendar calendar) {
        String week = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
        }
        return week;
    }

    private String getDateString(long time) {
        // Formats the instant as year-month-day in the default time zone, with month and day
        // zero-padded to two digits.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(time);
        return formatter.format(date);
    }


    private void initViewPager() {
        vPager = (ViewPager) findViewById(R.id.vPager);
        // With four pages and a limit of 4, every page stays alive once created, so moving between
        // tabs keeps each fragment's loaded list.
        vPager.setOffscreenPageLimit(4);
        // Cleared first so that a second call does not append more fragments after the four that
        // getItem indexes.
        fragmentsList.clear();

        for (int i = 0; i < tabTitles.length; i++) {
            // The date string from valueTitles becomes the second argument, which
            // ReviewProgramFragment sends with its request.
            BaseFragment fragment = ReviewProgramFragment.newInstance(data.program.id, valueTitles[i]);
            fragmentsList.add(fragment);
        }

        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), getContext());
        vPager.setAdapter(mTabPagerAdapter);
        // Page 0 is set here, but initTabLayout then selects tab 3, so today's list is the one
        // shown.
        vPager.setCurrentItem(0, false);
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTabLayout() {
        // Runs after initViewPager, because the tabs are built from the adapter that call
        // attaches.
        tabLayout.setupWithViewPager(vPager);
        // Index 3 exists only because the arrays have exactly four slots.
        tabLayout.getTabAt(3).select();
    }


    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
        }
    }


    /**
     * Serves pages by position: the fragment comes from fragmentsList and the label from
     * tabTitles, and both share the same order and length.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {


        /**
         * Fixed at construction to tabTitles.length, which is 4.
         */
        final int PAGE_COUNT;
        private Context context;

        public TabFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            PAGE_COUNT = tabTitles.length;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // If the player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video when the activity goes to the background.
        JCVideoPlayer.releaseAllVideos();
    }
}
