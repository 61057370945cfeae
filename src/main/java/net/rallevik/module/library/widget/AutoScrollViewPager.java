/*
 * Turns pages on a main-thread Handler. scrollTask moves one page on and reposts itself, so it
 * keeps running until it is removed. A touch pauses it until the finger lifts.
 */
package net.rallevik.module.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval and starts over after the last one.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean borderAnimation = true;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused a running scroll, so lifting the finger restarts only what the
     * touch stopped and never undoes a stopAutoScroll call.
     */
    private boolean stoppedByTouch = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With no adapter or a single page nothing moves, but the task still reposts. At the
            // end it wraps: with 3 pages and page 2 shown, next is 3, which is not below 3, so
            // page 0 is shown.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else {
                    setCurrentItem(0, borderAnimation);
                }
            }
            // The interval field is read on each repost, so setInterval takes effect from the next
            // turn.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing the task first keeps repeated calls from queuing two tasks. An interval of 0 or
        // less leaves scrolling off.
        handler.removeCallbacks(scrollTask);
        isAutoScroll = interval > 0;
        if (isAutoScroll) {
            handler.postDelayed(scrollTask, interval);
        }
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
