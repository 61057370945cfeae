/*
 * Shows each channel as a centred text cell, grey for the first unDragSize fixed cells and black
 * for the rest. It carries out the moves DragGridView asks for directly on the list passed in, and
 * redraws after each change.
 */
package net.rallevik.module.news.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.rallevik.module.news.R;
import net.rallevik.module.news.model.Channel;

import java.util.Collections;
import java.util.List;

/**
 * Channel cells of the drag grid; reordering moves the channel in the caller's list, so the
 * caller sees the new order.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

	private final Context context;
	private final List<Channel> channelList;
	private final int unDragSize;
	/**
	 * Index of the cell drawn invisible while it is being dragged. The value -1 hides nothing.
	 */
	private int hidePosition = -1;

	public DragAdapter(Context context, List<Channel> channelList, int unDragSize) {
		this.context = context;
		this.channelList = channelList;
		this.unDragSize = unDragSize;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when its cell moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 20, 0, 20);
		}
		textView.setText(channelList.get(position).title);
		textView.setTextColor(context.getResources().getColor(position < unDragSize ? R.color.AssistantGray : R.color.Black));
		// INVISIBLE keeps the cell's space, which leaves a gap at the dragged channel's current
		// place.
		textView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return textView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Removing and then inserting shifts the cells in between. With A, B, C, D,
		// reorderItems(1, 3) removes B to give A, C, D, then inserts it at 3 to give A, C, D, B.
		Channel channel = channelList.remove(oldPosition);
		channelList.add(newPosition, channel);
		notifyDataSetChanged();
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
