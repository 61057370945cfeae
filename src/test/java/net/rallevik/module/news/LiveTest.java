/*
 * Tests the live screen that ReadingMainTabActivity hosts, against the shared test server.
 * openLive opens that tab through AppTestSupport.tab, because Robolectric's tab host starts no tab
 * content. playable registers media info so the player can prepare a server file, and list, day
 * and fullscreen find a page's RecyclerView, a replay day's page and the texts of the latest
 * fullscreen dialog. The first test covers the programme tabs, on-demand paging, live and radio
 * playback and pausing. It then stops the server to check the programme cache and the empty state,
 * and restarts it in finally. The second test adds a future show to the server's reviews and
 * removes it again afterwards.
 */
package net.rallevik.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.time.LocalDate;
import java.util.List;

import net.rallevik.android.AppTestSupport;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.activity.ReadingLiveActivity;
import net.rallevik.module.news.activity.ReadingMainTabActivity;
import net.rallevik.module.news.activity.RelationRadioFragment;
import net.rallevik.module.news.activity.ReviewListActivity;
import net.rallevik.module.pulltorefresh.PullToRefreshRecycleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    private static AppServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.server();
    }

    /** Opens the live tab of native://news?act=live as the tab host starts it (Robolectric's TabHost starts no tab content). */
    private static ActivityController<ReadingLiveActivity> openLive() {
        return AppTestSupport.tab(AppTestSupport.open("native://news?act=live", ReadingMainTabActivity.class), ReadingLiveActivity.class);
    }

    /** Lets the stand-in player's MediaPlayer prepare the server's file at path. */
    private static void playable(String path) {
        // The data source must equal the URL the player will ask for, server.base() plus path; the
        // info gives a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + path), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private static RecyclerView list(Fragment page) {
        // The fragment's root view is the pull-to-refresh wrapper itself, so no lookup by id is
        // needed to reach the list.
        return ((PullToRefreshRecycleView) page.getView()).getRefreshableView();
    }

    /** The replay page of the day that many days before today. */
    private static Fragment day(ReviewListActivity review, int daysBack) {
        for (Fragment page : review.getSupportFragmentManager().getFragments()) {
            // Pages carry their date in the "title" argument in the yyyy-MM-dd form
            // LocalDate.toString gives, so daysBack 0 finds today's page and 1 yesterday's.
            if (LocalDate.now().minusDays(daysBack).toString().equals(page.getArguments().getString("title"))) {
                return page;
            }
        }
        // A missing day fails the test here instead of returning null.
        throw new AssertionError("no page for " + daysBack + " days back");
    }

    /** The texts of the fullscreen player opened last. */
    private static List<String> fullscreen() {
        // Uses the most recent dialog and fails unless it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return AppTestSupport.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void liveShowsATabPerProgrammeWithItsPlayerAndOnDemandVideosAndPausesWhenLeft() {
        // Cleared so the list of get_dibbling pages starts empty.
        server.clearRequests();
        ActivityController<ReadingLiveActivity> controller = openLive();
        ReadingLiveActivity live = controller.get();
        TabLayout tabs = live.findViewById(R.id.tabLayout);
        AppTestSupport.idleUntil("the programmes", () -> tabs.getTabCount() == 3);
        assertEquals("深圳卫视 都市频道 FM94.2", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The programmes are stored under reading_live_programs; this stored copy is what the
        // offline part of the test relies on.
        assertTrue(PreferenceUtil.getString(live, "reading_live_programs").contains("FM94.2"));
        JCVideoPlayer player = live.findViewById(R.id.player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("正在直播：深圳新闻", player.titleTextView.getText().toString());
        // Waits until the thumbnail's bitmap is 640 pixels wide, not just until some drawable is
        // set.
        AppTestSupport.idleUntil("the programme's picture", () -> player.thumbImageView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) player.thumbImageView.getDrawable()).getBitmap().getWidth() == 640);

        Fragment tv = live.getSupportFragmentManager().getFragments().get(0);
        // Row 0 of the on-demand list is the channel header; the videos follow from row 1.
        AppTestSupport.idleUntil("the on-demand videos", () -> tv.getView() != null && list(tv).getAdapter().getItemCount() == 12);
        RecyclerView videos = list(tv);
        assertEquals("深圳卫视", AppTestSupport.texts(AppTestSupport.row(videos, 0)).get(0));
        assertEquals("[深圳新闻, 12月11日]", AppTestSupport.texts(AppTestSupport.row(videos, 1)).toString());
        // Each poll scrolls to the end again until the list has requested a second page.
        AppTestSupport.idleUntil("page 2", () -> {
            videos.scrollBy(0, 10000);
            return videos.getAdapter().getItemCount() == 12 && AppTestSupport.sent("program/get_dibbling", "page").size() == 2;
        });
        videos.scrollBy(0, 10000);
        AppTestSupport.idleUntil("the end", () -> AppTestSupport.texts(AppTestSupport.row(videos, 11)).contains("深夜读书"));
        // Scrolling past the end again must not request a third page or repeat page 2.
        assertEquals("[1, 2]", AppTestSupport.sent("program/get_dibbling", "page").toString());

        AppTestSupport.row(videos, 1).performClick();
        assertTrue(fullscreen().contains("深圳新闻"));
        // backPress returns true only if it closed a fullscreen player, which leaves the live
        // screen underneath.
        assertTrue(JCVideoPlayer.backPress());

        playable("media/live-5.wav");
        player.startButton.performClick();
        AppTestSupport.idleUntil("the live stream", () -> player.getState() == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // Pausing the activity must pause the live player; the activity is resumed before
        // switching tabs.
        controller.pause();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PAUSE, player.getState());
        controller.resume();

        tabs.getTabAt(2).select();
        AppTestSupport.idleUntil("the radio page", () -> live.findViewById(R.id.radio).getVisibility() == View.VISIBLE);
        JCVideoPlayer radio = live.findViewById(R.id.radio);
        // The radio tab hides the video player and uses its own radio player.
        assertEquals(View.GONE, player.getVisibility());
        assertEquals("早高峰路况播报", radio.titleTextView.getText().toString());
        Fragment radioPage = live.getSupportFragmentManager().getFragments().get(2);
        assertTrue(radioPage instanceof RelationRadioFragment);
        assertEquals("[深圳交通频率 FM94.2, 二十四小时路况与出行服务]", AppTestSupport.texts(radioPage.getView()).toString());
        playable("media/radio-942.wav");
        radio.startButton.performClick();
        AppTestSupport.idleUntil("the radio stream", () -> radio.getState() == JCVideoPlayer.CURRENT_STATE_PLAYING);
        // Fully destroyed, so the next openLive builds a fresh activity.
        controller.pause().stop().destroy();

        // With the server down, a new screen must rebuild its three tabs from the stored
        // programmes. Once the store is emptied, the failed request leaves no tabs.
        server.stop();
        try {
            TabLayout cached = openLive().get().findViewById(R.id.tabLayout);
            AppTestSupport.idleUntil("the cached programmes", () -> cached.getTabCount() == 3);
            assertEquals("FM94.2", cached.getTabAt(2).getText());
            PreferenceUtil.putString(live, "reading_live_programs", "");
            ReadingLiveActivity offline = openLive().get();
            // The latest dialog existing and no longer showing is taken as the request having
            // finished.
            AppTestSupport.idleUntil("the failed request", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, ((TabLayout) offline.findViewById(R.id.tabLayout)).getTabCount());
        } finally {
            // Restarts the server even if an assertion failed, so later tests still have one.
            server = AppTestSupport.server();
        }
    }

    @Test
    public void theReviewButtonOpensFourDaysOfShowsAndOnlyPastAndCurrentOnesPlay() {
        // A day-0 show at 24:00 starts after any time of today, so it is listed but counts as not
        // yet started.
        JsonObject upcoming = new JsonObject();
        upcoming.addProperty("cid", "5");
        upcoming.addProperty("day", 0);
        upcoming.addProperty("btime", "24:00");
        upcoming.addProperty("title", "明日预告");
        server.data().getAsJsonArray("reviews").add(upcoming);
        try {
            ReadingLiveActivity live = openLive().get();
            // Waits for the first page's list to hold more than its header row before clicking
            // review on that header.
            AppTestSupport.idleUntil("the on-demand videos", () -> !live.getSupportFragmentManager().getFragments().isEmpty()
                    && live.getSupportFragmentManager().getFragments().get(0).getView() != null
                    && list(live.getSupportFragmentManager().getFragments().get(0)).getAdapter().getItemCount() > 1);
            AppTestSupport.row(list(live.getSupportFragmentManager().getFragments().get(0)), 0).findViewById(R.id.btn_review).performClick();
            // Robolectric only records the started intent, so the review screen is built from it
            // by hand.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ReviewListActivity.class.getName(), intent.getComponent().getClassName());
            ReviewListActivity review = Robolectric.buildActivity(ReviewListActivity.class, intent).setup().get();

            assertEquals("深圳卫视", ((TextView) review.findViewById(R.id.title_text)).getText().toString());
            TabLayout days = review.findViewById(R.id.tabLayout);
            // Four day tabs with today last, at index 3, and selected.
            assertEquals(4, days.getTabCount());
            assertEquals("今天", days.getTabAt(3).getText().toString());
            assertEquals(3, days.getSelectedTabPosition());
            Fragment today = day(review, 0);
            // Six rows today: the five from the server plus the added upcoming show at row 5.
            AppTestSupport.idleUntil("today's shows", () -> list(today).getAdapter().getItemCount() == 6);
            RecyclerView shows = list(today);
            int current = -1;
            // Only the server's five shows are scanned; if several show the live label, the last
            // one wins.
            for (int i = 0; i < 5; i++) {
                if (AppTestSupport.row(shows, i).findViewById(R.id.text_living).getVisibility() == View.VISIBLE) {
                    current = i;
                }
            }
            assertTrue("one show runs now", current >= 0);
            // Index 1 of a row's texts is the title; index 0 is the start time, as row 5's texts
            // show.
            String title = AppTestSupport.texts(AppTestSupport.row(shows, current)).get(1);
            AppTestSupport.row(shows, current).performClick();
            assertTrue(fullscreen().contains(title));
            Dialog playing = ShadowDialog.getLatestDialog();
            assertTrue(JCVideoPlayer.backPress());

            assertEquals("[24:00, 明日预告]", AppTestSupport.texts(AppTestSupport.row(shows, 5)).toString());
            AppTestSupport.row(shows, 5).performClick();
            // Clicking the upcoming show must open no new dialog, so the latest dialog is still
            // the one closed above.
            assertSame(playing, ShadowDialog.getLatestDialog());

            // Tab 2 is yesterday, one left of today.
            days.getTabAt(2).select();
            Fragment yesterday = day(review, 1);
            AppTestSupport.idleUntil("yesterday's shows", () -> list(yesterday).getAdapter().getItemCount() == 2);
            // Past shows show the play icon.
            assertEquals(View.VISIBLE, AppTestSupport.row(list(yesterday), 0).findViewById(R.id.image_play).getVisibility());
        } finally {
            // Removes the added show even on failure, so the server's reviews are as before.
            server.data().getAsJsonArray("reviews").remove(upcoming);
        }
    }
}
