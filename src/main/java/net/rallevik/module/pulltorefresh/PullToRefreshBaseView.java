/*
 * Hides the header with a negative top padding equal to its measured height, and reveals it by
 * scrolling this layout to a negative Y. onInterceptTouchEvent claims a gesture once it moves down
 * past the touch slop while the child is at its top. onTouchEvent then scrolls by half the
 * finger's travel. On release, a pull past the header height enters REFRESHING, keeps the header
 * in view and calls the listener; onRefreshComplete scrolls back and resets the header.
 */
package net.rallevik.module.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout holding a hidden header above a refreshable view; pulling the view down while it
 * is at its top reveals the header, and releasing past the header's height starts a refresh.
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

    /**
     * Divides finger travel, so a 300-pixel drag reveals 150 pixels of header.
     */
    static final float FRICTION = 2.0f;
    static final int SCROLL_DURATION = 200;

    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    T mRefreshableView;

    /**
     * Shared with subclasses: it is set when they report the list end and cleared by
     * onLoadingMoreComplete.
     */
    boolean IS_LOADING_MORE = false;

    private PullToRefreshHeaderView mHeaderView;
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private int mState = PULL_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;
    private boolean mDisableScrollingWhileRefreshing = true;
    private ObjectAnimator mScrollAnimator;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBaseView(Context context) {
        this(context, null);
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The refreshable view is created and added before the header, which then goes in at index
        // 0 so it sits above it.
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);

        mHeaderView = new PullToRefreshHeaderView(context,
                context.getString(R.string.pulltorefresh_release_label),
                context.getString(R.string.pulltorefresh_pull_label),
                context.getString(R.string.pulltorefresh_refreshing_label));
        mHeaderView.reset();
        addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Measuring without constraints gives the header's height before any layout pass. Both the
        // negative padding and the refresh threshold use that height.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a downward drag pulls the header in.
     */
    protected abstract boolean isReadyForPullDown();

    protected void addRefreshableView(Context context, T refreshableView) {
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public final void onRefreshComplete() {
        mState = PULL_TO_REFRESH;
        mHeaderView.reset();
        smoothScrollTo(0);
    }

    public final void onLoadingMoreComplete() {
        IS_LOADING_MORE = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled) {
            return false;
        }
        // While refreshing, both touch methods consume every event when scrolling is disabled, so
        // the child cannot scroll. Otherwise they return false.
        if (mState == REFRESHING) {
            return mDisableScrollingWhileRefreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child view.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled) {
            return false;
        }
        if (mState == REFRESHING) {
            return mDisableScrollingWhileRefreshing;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeping the gesture only when the child is at its top lets later moves start a
                // pull.
                return isReadyForPullDown();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (mIsBeingDragged) {
                    pullTo(event.getY() - mInitialMotionY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    release();
                }
                return true;
        }
        return false;
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mInitialMotionY;
        // A drag starts only when the downward move beats the slop, outweighs the sideways move,
        // and the child shows its top. Resetting the start Y makes the pull count from that point
        // rather than from the touch-down.
        if (!mIsBeingDragged && dy > mTouchSlop && dy > Math.abs(event.getX() - mInitialMotionX)
                && isReadyForPullDown()) {
            mIsBeingDragged = true;
            mInitialMotionY = event.getY();
        }
    }

    private void pullTo(float distance) {
        // Cancels any running return animation so it does not fight the finger's position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int pulled = Math.round(Math.max(0, distance) / FRICTION);
        scrollTo(0, -pulled);
        // With a 100-pixel header, a pull of 101 pixels or more is RELEASE_TO_REFRESH. The header
        // is told only when the state changes, not on every move.
        int state = pulled > mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
        if (state != mState) {
            mState = state;
            if (state == RELEASE_TO_REFRESH) {
                mHeaderView.releaseToRefresh();
            } else {
                mHeaderView.pullToRefresh();
            }
        }
    }

    private void release() {
        if (mState == RELEASE_TO_REFRESH) {
            mState = REFRESHING;
            mHeaderView.refreshing();
            // Scrolling to minus the header height leaves exactly the header visible while
            // refreshing.
            smoothScrollTo(-mHeaderHeight);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Animates the scrollY property, which goes through setScrollY, from its current value to
        // y.
        mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", y).setDuration(SCROLL_DURATION);
        mScrollAnimator.start();
    }

    public static interface OnRefreshListener {
        void onRefresh();
    }

    public static interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
