/*
 * A long press on a movable cell marks it as dragged and hides it. While that mark is set, this
 * view takes every touch event itself and moves the channel to whichever movable cell is under the
 * finger. On release it clears the mark and tells the listener if anything moved. The adapter must
 * implement DragGridBaseAdapter, since it is cast to that type.
 */
package net.rallevik.module.news.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells are reordered by a long press and a drag; the first unDragSize cells stay
 * where they are. The listener hears of every finished drag that moved a cell.
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange();
	}

	private int unDragSize;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private boolean moved;
	private OnChanageListener onChanageListener;

	public DragGridView(Context context) {
		super(context);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves a long press on a fixed cell unhandled, so no drag starts
				// there.
				if (position < unDragSize) {
					return false;
				}
				dragPosition = position;
				moved = false;
				((DragGridBaseAdapter) getAdapter()).setHideItem(position);
				return true;
			}
		});
	}

	public void setUnDragSize(int unDragSize) {
		this.unDragSize = unDragSize;
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == AdapterView.INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Moves only onto a different, movable cell, so the fixed cells stay first. The
				// hidden slot follows the channel to its new position.
				if (position != AdapterView.INVALID_POSITION && position >= unDragSize && position != dragPosition) {
					adapter.reorderItems(dragPosition, position);
					adapter.setHideItem(position);
					dragPosition = position;
					moved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// INVALID_POSITION equals -1, which the adapter treats as nothing hidden.
				adapter.setHideItem(AdapterView.INVALID_POSITION);
				dragPosition = AdapterView.INVALID_POSITION;
				if (moved && onChanageListener != null) {
					onChanageListener.onChange();
				}
				break;
		}
		return true;
	}
}
