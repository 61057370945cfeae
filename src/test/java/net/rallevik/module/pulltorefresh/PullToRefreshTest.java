/*
 * Robolectric tests drive the pull-to-refresh wrappers with synthetic touches, scrolls and adapter
 * changes inside a plain activity. They check that pulling past the header fires one refresh until
 * onRefreshComplete resets it. They check that reaching the last item fires one callback until
 * onLoadingMoreComplete re-arms it, for linear and staggered RecyclerViews and for a ListView.
 * They also check that an empty view replaces an empty list. recycleView and show place a wrapper
 * in a 480 by 400 content area and idle the main looper, while pull, release and touch build one
 * gesture whose events share downTime and the current y.
 */
package net.rallevik.module.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private Activity activity;
    /**
     * The listeners bump these counters, and JUnit builds a fresh instance per test, so they start
     * at zero.
     */
    private int refreshes;
    private int lastItemCalls;
    /**
     * Every event in one gesture uses the same down time, and y is the finger position the next
     * event reports.
     */
    private long downTime;
    private float y;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceAndCompletingResetsIt() {
        PullToRefreshRecycleView view = recycleView(new Rows(30));
        view.setOnRefreshListener(() -> refreshes++);
        TextView label = view.findViewById(R.id.pull_to_refresh_text);
        // The header is the wrapper's first child, and the distances below are measured in header
        // heights.
        int headerHeight = view.getChildAt(0).getHeight();

        // A pull of one header height only reaches the pull label, and on release the view scrolls
        // back to 0 without a refresh.
        pull(view, headerHeight);
        assertEquals(string(R.string.pulltorefresh_pull_label), label.getText().toString());
        release(view);
        idle();
        assertEquals(0, refreshes);
        assertEquals(0, view.getScrollY());

        // Three header heights passes the threshold. Release fires one refresh, and a further pull
        // while refreshing fires none.
        pull(view, 3 * headerHeight);
        assertEquals(string(R.string.pulltorefresh_release_label), label.getText().toString());
        release(view);
        assertEquals(1, refreshes);
        assertEquals(string(R.string.pulltorefresh_refreshing_label), label.getText().toString());
        pull(view, 3 * headerHeight);
        release(view);
        assertEquals(1, refreshes);

        // Completing resets the label and the scroll, so the next pull refreshes again, making
        // two.
        view.onRefreshComplete();
        idle();
        assertEquals(string(R.string.pulltorefresh_pull_label), label.getText().toString());
        assertEquals(0, view.getScrollY());
        pull(view, 3 * headerHeight);
        release(view);
        assertEquals(2, refreshes);
    }

    @Test
    public void lastItemIsReportedOncePerLoad() {
        PullToRefreshRecycleView view = recycleView(new Rows(30));
        view.setOnLastItemVisibleListener(() -> lastItemCalls++);
        RecyclerView list = view.getRefreshableView();
        // With 30 rows of 50 pixels the list is 1500 pixels tall in a 400-pixel area, so scrolling
        // 100 pixels stays far from the end.
        list.scrollBy(0, 100);
        assertEquals(0, lastItemCalls);
        // Reaching the end reports once, and leaving and returning before the load completes
        // reports nothing more.
        list.scrollBy(0, 10000);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(1, lastItemCalls);
        // Completing the load re-arms the callback for the next visit to the end.
        view.onLoadingMoreComplete();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, lastItemCalls);

        lastItemCalls = 0;
        int[] scrolled = new int[1];
        PullToRefreshRecycleView grid = recycleView(new Rows(30));
        // The same callback must fire with a two-column staggered grid, and a scroll listener set
        // on the wrapper must still receive the scroll.
        grid.getRefreshableView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        grid.setOnLastItemVisibleListener(() -> lastItemCalls++);
        grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dy;
            }
        });
        // Lets the new layout manager lay out before the scroll.
        idle();
        grid.getRefreshableView().scrollBy(0, 10000);
        assertEquals(1, lastItemCalls);
        assertTrue(scrolled[0] > 0);

        lastItemCalls = 0;
        PullToRefreshListView listView = new PullToRefreshListView(activity);
        String[] items = new String[30];
        Arrays.fill(items, "row");
        ListView rows = listView.getRefreshableView();
        rows.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnLastItemVisibleListener(() -> lastItemCalls++);
        show(listView);
        // Showing the list does not count as reaching its end.
        assertEquals(0, lastItemCalls);
        // Each round reaches row 29, goes back and returns, and only the first arrival counts, so
        // the total equals the round number. Completing the load then re-arms the callback for the
        // next round.
        for (int round = 1; round <= 2; round++) {
            rows.setSelection(29);
            idle();
            rows.setSelection(0);
            idle();
            rows.setSelection(29);
            idle();
            assertEquals(round, lastItemCalls);
            listView.onLoadingMoreComplete();
            rows.setSelection(0);
            idle();
        }
    }

    @Test
    public void emptyViewShowsWhileTheAdapterHasNoItems() {
        // With no items, the empty view shows and the list is hidden.
        Rows rows = new Rows(0);
        PullToRefreshRecycleView view = recycleView(rows);
        TextView empty = new TextView(activity);
        view.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, view.getRefreshableView().getVisibility());

        // Changing count and then notifying the insertion swaps them back, with no idle in
        // between.
        rows.count = 3;
        rows.notifyItemRangeInserted(0, 3);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, view.getRefreshableView().getVisibility());
    }

    private PullToRefreshRecycleView recycleView(Rows rows) {
        PullToRefreshRecycleView view = new PullToRefreshRecycleView(activity);
        // The layout manager is set before the adapter, and then show lays the view out.
        view.getRefreshableView().setLayoutManager(new LinearLayoutManager(activity));
        view.getRefreshableView().setAdapter(rows);
        return show(view);
    }

    private <V extends View> V show(V view) {
        // A fixed 480 by 400 area gives the list a known size, eight 50-pixel rows tall.
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 400));
        idle();
        return view;
    }

    /** Touches down near the top and drags the finger down by the distance in small steps. */
    private void pull(View view, int distance) {
        downTime = SystemClock.uptimeMillis();
        // Starting at y 50, each step adds 10, so a distance of 100 takes ten moves and ends at
        // 150. Distances that are not a multiple of 10 round up to the next step.
        y = 50;
        touch(view, MotionEvent.ACTION_DOWN);
        for (int moved = 0; moved < distance; moved += 10) {
            y += 10;
            touch(view, MotionEvent.ACTION_MOVE);
        }
    }

    private void release(View view) {
        touch(view, MotionEvent.ACTION_UP);
    }

    private void touch(View view, int action) {
        // x stays at 100, and the shared downTime ties every move and the up to their down event.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a pool, so it is recycled once it has been dispatched.
        event.recycle();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private static void idle() {
        // Runs the main-looper tasks due within one second, so posted scroll-backs and layout
        // settle before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A bare adapter with fixed 50-pixel rows, whose count is mutable so a test can change it and
     * then notify.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
