/*
 * A SeekBar with a live mode in which it consumes every touch event itself, so tapping or dragging
 * never moves the thumb; outside live mode, touches get the normal SeekBar handling.
 */
package net.rallevik.module.framework.view.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class UniversalSeekbar extends SeekBar {
    private boolean mIsLive = false;
    public UniversalSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UniversalSeekbar(Context context) {
        this(context, null);
    }

    public UniversalSeekbar(Context context, AttributeSet attrs) {
        // Passes the platform's default seek bar style attribute so this form looks like a stock
        // SeekBar.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // live streams swallow touches so the bar cannot be dragged
        return mIsLive ? true : super.onTouchEvent(event);
    }

    /**
     * Takes effect from the next touch event and leaves the current progress as it is.
     */
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

}
