/*
 * Adds list behaviour to the pull-to-refresh base. It installs itself as the list's scroll
 * listener and forwards every scroll callback to an optional outer listener. It raises a last-item
 * callback when the end of the list comes on screen, gated by IS_LOADING_MORE, which it sets and
 * onLoadingMoreComplete clears. It also puts the list inside a frame so an empty view can lie over
 * it.
 */
package net.rallevik.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh base for list-like views: reports the last item becoming visible once per load
 * and keeps an empty view over the list.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBaseView<T>
        implements AbsListView.OnScrollListener {

    /**
     * Has no initializer because the superclass constructor fills it through addRefreshableView
     * before this class's field initializers run. An initializer would overwrite that value.
     */
    private FrameLayout mRefreshableViewHolder;
    private View mEmptyView;
    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // The list's own scroll-listener slot holds this view, so callers use setOnScrollListener
        // here to receive the forwarded callbacks.
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Shows the view over the list while the adapter is empty; it is moved out of any current parent.
     */
    public final void setEmptyView(View newEmptyView) {
        // The old empty view is taken out of the frame before the new one goes in, so only one
        // lies over the list.
        if (mEmptyView != null) {
            mRefreshableViewHolder.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // An InternalListView's own setEmptyView points back to this method, so the internal
        // setter is used to reach the ListView implementation without calling back into here.
        if (mRefreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            mRefreshableView.setEmptyView(newEmptyView);
        }
        mEmptyView = newEmptyView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once per load. When the last item becomes visible, for example a first index of 10
        // plus 5 visible items reaching a total of 15, the flag is set. Further scrolls stay
        // silent until onLoadingMoreComplete clears it.
        if (mOnLastItemVisibleListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && !IS_LOADING_MORE) {
            IS_LOADING_MORE = true;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void addRefreshableView(Context context, T refreshableView) {
        mRefreshableViewHolder = new FrameLayout(context);
        mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mRefreshableView.getAdapter();
        // With no adapter or no items the view counts as at its top, so an empty list can still be
        // pulled to refresh.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // When the first item is on screen, readiness also needs the first child's top to be at or
        // below the list's own getTop value.
        if (mRefreshableView.getFirstVisiblePosition() == 0) {
            View first = mRefreshableView.getChildAt(0);
            return first != null && first.getTop() >= mRefreshableView.getTop();
        }
        return false;
    }

    /**
     * The list a {@link PullToRefreshListView} wraps: an empty view set on it goes through the
     * wrapper, so it is shown over the list.
     */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshAdapterViewBase.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
