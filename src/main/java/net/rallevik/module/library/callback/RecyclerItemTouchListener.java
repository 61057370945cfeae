/*
 * Passes every touch the RecyclerView sees through a GestureDetector. On a tap or a long press, it
 * finds the child under the touch point and hands that child's holder and adapter position to the
 * abstract callbacks. Interception always returns false, so the list and its children still handle
 * scrolling and their own touches.
 */
package net.rallevik.module.library.callback;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the items of a RecyclerView with the item's holder and position.
 */
public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestureDetector;

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A touch between items finds no child, so it is ignored.
                        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the
                            // adapter is changing, so the callbacks should check the position
                            // before using it.
                            onItemClick(vh, e, vh.getAdapterPosition());
                        }
                        // Returning true lets the detector finish the tap; whether the list
                        // handles the event is decided by onInterceptTouchEvent.
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                            onLongClick(vh, e, vh.getAdapterPosition());
                        }
                    }
                });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position);

    public abstract void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees each event first; returning false leaves the gesture to the list and
        // its children as usual.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
