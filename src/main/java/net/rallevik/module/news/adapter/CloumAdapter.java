/*
 * Shows a list of Channel entries in a RecyclerView, each as a text label with a delete icon and a
 * "new" dot, and the isEdit flag decides which of the two may appear. The list comes in through
 * setData, and the adapter keeps that same list object. getData and getDatas both return it, and
 * getDatas is how DragItemData code reaches it. setEdit, setData and setCurrSelectPos only store
 * values and do not notify the RecyclerView, so the caller must request a rebind before the change
 * shows.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.rallevik.module.library.callback.DragItemData;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.Channel;

public class CloumAdapter extends RecyclerView.Adapter<CloumViewHolder> implements DragItemData {

    private Context context;
    /**
     * Kept by reference from setData, so changes made through getData or getDatas show up at the
     * next bind.
     */
    private ArrayList<Channel> channelListdata;
    private boolean isEdit;

    public int getCurrSelectPos() {
        return currSelectPos;
    }

    public void setCurrSelectPos(int currSelectPos) {
        this.currSelectPos = currSelectPos;
    }

    /**
     * -1 means no position is selected; onBindViewHolder uses it only to log the item at the
     * matching position.
     */
    private int currSelectPos = -1;

    public CloumAdapter(Context context) {
        super();
        this.context = context;
    }

    public boolean isEdit() {
        return this.isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public ArrayList<Channel> getData() {
        return channelListdata;
    }

    public void setData(ArrayList<Channel> data) {
        this.channelListdata = data;
    }

    @Override
    public CloumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing a null parent means the root layout_ attributes in the item XML are not applied
        // as layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.reading_cloum_item,null);
        return new CloumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CloumViewHolder holder, int position) {
        holder.mTextView.setText(channelListdata.get(position).title);
        // Channels with tj "1" are never shown as removable or marked new; the others get the
        // item layout's background and color back when a holder is reused.
        if(channelListdata.get(position).tj.equals("1")) {
            holder.mTextView.setBackground(null);
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.SpecialBlue));
        } else {
            holder.mTextView.setBackgroundResource(R.drawable.reading_shape_button_light);
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.CommonGray));
        }
        // The delete icon shows only in edit mode and never on tj "1" channels.
        if (isEdit && !channelListdata.get(position).tj.equals("1")) {
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }
        // The dot needs edit mode off, so a row never shows the dot and the delete icon together.
        if (!isEdit && !channelListdata.get(position).tj.equals("1") && channelListdata.get(position).isnewadd) {
            holder.mNewAddPoint.setVisibility(View.VISIBLE);
        } else {
            holder.mNewAddPoint.setVisibility(View.GONE);
        }
        if (currSelectPos == position) {
            Log.e("DEMO", "当前点击的是 == " + getData().get(position));
        }
    }

    @Override
    public int getItemCount() {
        // setData must be called before the RecyclerView counts items, because there is no null
        // check here.
        return channelListdata.size();
    }

    @Override
    public List getDatas() {
        return channelListdata;
    }
}
