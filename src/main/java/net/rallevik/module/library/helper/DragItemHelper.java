/*
 * Attaches itself to the given RecyclerView as an ItemTouchHelper callback, so building it is
 * enough to turn dragging on. Items drag up and down, or in all four directions in a grid, and
 * swiping is off. Each move swaps two entries in the DragItemData's list and tells the adapter, so
 * the data and the screen keep the same order.
 */
package net.rallevik.module.library.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.rallevik.module.library.callback.DragItemData;

/**
 * Lets the items of a list be reordered by long-press dragging; positions marked invalid neither
 * move nor take another item's place.
 */
public class DragItemHelper extends ItemTouchHelper.Callback {

    private final DragItemData mData;
    /**
     * Holds adapter positions, fixed when they are added; a swap moves an item to another position
     * but does not move the mark.
     */
    private final Set<Integer> mInvalidPositions = new HashSet<Integer>();

    public DragItemHelper(RecyclerView recyclerView, DragItemData data) {
        mData = data;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public void addInvalidPos(int position) {
        mInvalidPositions.add(position);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A flag value of zero means the touched item can't be picked up at all.
        if (mInvalidPositions.contains(viewHolder.getAdapterPosition())) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // The swipe flags are 0, so no swipe starts and onSwiped has nothing to handle.
        return makeMovementFlags(dragFlags, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A target at or beyond the data's size is refused, as is a marked position, so the
        // dragged item stays where it is.
        if (mInvalidPositions.contains(to) || to >= mData.getDatas().size()) {
            return false;
        }
        // Swaps the two entries in the data, then notifyItemMoved moves the row on screen; for
        // example, a move from 2 to 3 swaps items 2 and 3.
        Collections.swap(mData.getDatas(), from, to);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
