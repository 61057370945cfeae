/*
 * Wraps a RecyclerViewEmptySupport in pull-to-refresh behaviour and adds load-more and
 * scroll-direction callbacks. Both constructors register an internal scroll listener. On each
 * onScrolled it fires the last-item listener when the final adapter position is on screen and
 * IS_LOADING_MORE is false, and fires up or down callbacks once scrolling one way passes
 * HIDE_THRESHOLD. Visible positions are read from whichever layout manager is attached.
 * addRefreshableView puts the list in a RelativeLayout holder; setEmptyView and addFooterView add
 * views to that holder, so it must exist first.
 */
package net.rallevik.module.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PullToRefreshRecycleView extends PullToRefreshBaseView<RecyclerViewEmptySupport> {

    /**
     * 滚动超过多少时下拉列表
     */
    private static final int HIDE_THRESHOLD = 20;

    private View mFooterView;

    private RelativeLayout mRefreshableViewHolder;

    private View mEmptyView;

    private boolean mLastItemVisible;

    private OnLastItemVisibleListener mOnLastItemVisibleListener;

    /**
     * Sum of dy since the last show/hide flip, counted only in the direction that would flip the
     * state: positive while controls are shown, negative while hidden.
     */
    private int mScrolledDistance = 0;

    /**
     * True at start and after onScrollDown is reported; false after onScrollUp.
     */
    private boolean mControlsVisible = true;
    
    /**
     * First visible position at which the controls are forced back to shown; -1 until
     * setScrollVisableItemPosition is called.
     */
    private int scrollVisableItemPosition = -1;

    private OnScrollUpDownListener mOnScrollUpDownListener;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only scrolls toward the end of the list (dy > 0) can trigger load-more.
            if (mOnLastItemVisibleListener != null && dy > 0) {
                int lastVisiblePosition = getLastVisiblePosition();
                // IS_LOADING_MORE is set before the callback, so later scrolls that keep the last
                // item on screen do not call the listener again while the flag stays true.
                // Requires an adapter to be set.
                if (lastVisiblePosition == recyclerView.getAdapter().getItemCount()-1 && !IS_LOADING_MORE) {
                    IS_LOADING_MORE = true;
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            int firstVisableItem = getFirstVisiblePosition();
            // At the configured position the controls are shown with no threshold, and
            // mScrolledDistance is left unchanged.
            if (firstVisableItem == scrollVisableItemPosition) {
            	if (!mControlsVisible) {
                    if (mOnScrollUpDownListener!= null) {
                    	mOnScrollUpDownListener.onScrollDown();
                    }
                    mControlsVisible = true;
                }
            }else {
            	// With controls shown and dy of 8 per callback, the sum seen here is 0, 8, 16,
            	// then 24, so the fourth callback reports onScrollUp, hides the controls and
            	// resets the sum; showing them again needs the sum to fall below -20 the same way.
            	if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
            		if (mOnScrollUpDownListener != null) {
                    	mOnScrollUpDownListener.onScrollUp();
                    }
                    mControlsVisible = false;
                    mScrolledDistance = 0;
                } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
                	if (mOnScrollUpDownListener != null) {
                    	mOnScrollUpDownListener.onScrollDown();
                    }
                    mControlsVisible = true;
                    mScrolledDistance = 0;
                }
            }
                

            // Added after the threshold check, so a flip happens on the callback after the one
            // that pushed the sum past 20; dy against the current direction is ignored rather than
            // subtracted.
            if ((mControlsVisible && dy>0) || (!mControlsVisible && dy<0)) {
                mScrolledDistance = mScrolledDistance + dy;
            }

        }
    };

    public PullToRefreshRecycleView(Context context) {
        super(context);
        setDisableScrollingWhileRefreshing(true);
        // Attaches the listener held at construction time; setOnScrollListener adds the caller's
        // beside it.
        mRefreshableView.setOnScrollListener(mOnScrollListener);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(true);
        mRefreshableView.setOnScrollListener(mOnScrollListener);
    }

    public void switchLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Read before the swap, since getFirstVisiblePosition asks whichever manager is attached;
        // the new manager then scrolls to that same adapter position.
        int firstPositon = getFirstVisiblePosition();
        mRefreshableView.setLayoutManager(layoutManager);
        mRefreshableView.getLayoutManager().scrollToPosition(firstPositon);
    }


    /**
     * Returns 0 when the attached manager is none of the checked types, or is null.
     */
    private int getFirstVisiblePosition() {
        int firstPosition = 0;
        if(mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layout = (LinearLayoutManager)mRefreshableView.getLayoutManager();
            firstPosition = layout.findFirstVisibleItemPosition();
        } else if(mRefreshableView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layout = (GridLayoutManager)mRefreshableView.getLayoutManager();
            firstPosition = layout.findFirstVisibleItemPosition();
        } else if(mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager)mRefreshableView.getLayoutManager();
            int[] firstPositions = layout.findFirstVisibleItemPositions(new int[layout.getSpanCount()]);
            firstPosition = getMinPositions(firstPositions);
        }
        return firstPosition;

    }

    /**
     * Empty input yields Integer.MAX_VALUE; for example {4, 2, 7} gives 2.
     */
    private int getMinPositions(int[] positions) {
        int size = positions.length;
        int minPosition = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            minPosition = Math.min(minPosition, positions[i]);
        }
        return minPosition;
    }
    
    private int getLastVisiblePosition(){
        int lastPosition;
        if(mRefreshableView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layout = (LinearLayoutManager)mRefreshableView.getLayoutManager();
            lastPosition = layout.findLastVisibleItemPosition();
        } else if(mRefreshableView.getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager layout = (GridLayoutManager)mRefreshableView.getLayoutManager();
            lastPosition = layout.findLastVisibleItemPosition();
        } else if (mRefreshableView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager)mRefreshableView.getLayoutManager();
            int[] lastPositions = layout.findLastVisibleItemPositions(new int[layout.getSpanCount()]);
            lastPosition = getMaxPosition(lastPositions);
        }else {
            // For any other manager the last index is taken as visible, so the end counts as
            // reached; with no manager set this call throws.
            lastPosition = mRefreshableView.getLayoutManager().getItemCount() -1;
        }
        return lastPosition;
    }



    /**
     * Empty input yields Integer.MIN_VALUE; for example {4, 9, 7} gives 9.
     */
    private int getMaxPosition(int[] positions) {
        int size = positions.length;
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }
        return maxPosition;
    }

    @Override
    protected RecyclerViewEmptySupport createRefreshableView(Context context, AttributeSet attrs) {
        // Inflated with a null root, so the view comes back unattached; the layout's root element
        // must be a RecyclerViewEmptySupport or the cast throws.
        return (RecyclerViewEmptySupport) LayoutInflater.from(context).inflate(R.layout.pulltorecyleview, null);
    }

    public void  setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnScrollUpDownListener(OnScrollUpDownListener onScrollUpDownListener) {
        mOnScrollUpDownListener = onScrollUpDownListener;
    }

    public final void setEmptyView(View newEmptyView) {
        // A null view is still passed to the list; only a non-null view is added to the holder.
        mRefreshableView.setEmptyView(newEmptyView);

        if(null != newEmptyView) {
            // A View may have only one parent, so it is detached from any current ViewGroup first;
            // addView would otherwise throw IllegalStateException.
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if(null != newEmptyViewParent && newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup)newEmptyViewParent).removeView(newEmptyView);
            }

            // The empty view covers the list inside the holder.
            mRefreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    public final void addFooterView(View newFooterView) {
        // Only one footer is kept: the previous one is removed first, and passing null removes it
        // without adding another.
        if (mFooterView != null) {
            mRefreshableViewHolder.removeView(mFooterView);
        }

        if(null != newFooterView) {
            ViewParent newFooterViewParent = newFooterView.getParent();
            if(null != newFooterViewParent && newFooterViewParent instanceof ViewGroup) {
                ((ViewGroup)newFooterViewParent).removeView(newFooterView);
            }

            final RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom of the holder, so the footer overlays the lower edge of the
            // list rather than following its last item.
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRefreshableViewHolder.addView(newFooterView, rlp);
            mFooterView = newFooterView;
        }
    }

    public final void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mOnScrollListener = listener;
        mRefreshableView.addOnScrollListener(listener);
    }

    @Override
    protected void addRefreshableView(Context context, RecyclerViewEmptySupport refreshableView) {

        // The holder layers the empty view and footer over the list; until this runs,
        // mRefreshableViewHolder is null and setEmptyView or addFooterView would throw.
        mRefreshableViewHolder = new RelativeLayout(context);
        mRefreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(mRefreshableViewHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    private boolean isFirstItemVisible() {
    	boolean result = false;

        // An empty adapter counts as being at the top, so pull-to-refresh still works on an empty
        // list; with no adapter set this throws.
        if (mRefreshableView.getAdapter().getItemCount() == 0) {
        	result = true;
        }else if (getFirstVisiblePosition() == 0) {
        	View firstChild = mRefreshableView.getChildAt(0);
    		if (firstChild != null) {
    			// Position 0 may be partly scrolled off, so the pull is allowed only if its top is
    			// not above the list's own top value; for example, a child top of -12 fails. With
    			// no child laid out the result stays false.
    			result = firstChild.getTop() >= mRefreshableView.getTop();
    		}
        }
        return result;
    }

    /**
     * Read by onScrolled: when the first visible position equals this value, the controls are
     * reported as shown.
     */
    public void setScrollVisableItemPosition(int scrollVisableItemPosition) {
    	this.scrollVisableItemPosition = scrollVisableItemPosition;
    }
}
