/*
 * Backs a list with a caller-owned List and one row layout. getView inflates a row only when no
 * recycled view is passed in, then gives the row and its item to the subclass's setData.
 * getViewFromHolder caches each child it looks up in a SparseArray kept as the row's tag, so a
 * recycled row finds its views again without searching.
 */
package net.rallevik.module.library.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list adapter over one row layout; subclasses fill a row in setData and find its views through a
 * per-row holder.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final List<T> mData;
    private final int mLayoutResId;

    public SuperAdapter(Context context, List<T> data, int layoutResId) {
        mContext = context;
        // The list is kept by reference, so changes made to it show after notifyDataSetChanged.
        mData = data;
        mLayoutResId = layoutResId;
    }

    protected abstract void setData(int pos, View convertView, T itemData);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        setData(position, convertView, getItem(position));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewFromHolder(View convertView, int id) {
        // The row's tag belongs to this cache; a subclass that puts its own tag on the row breaks
        // this cast.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View view = holder.get(id);
        if (view == null) {
            // An id that isn't found is stored as null, which reads as absent, so it is searched
            // for again on every call.
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return (V) view;
    }

    protected <V extends View> V getViewFromHolder(View convertView, int id, int width, int height) {
        V view = getViewFromHolder(convertView, id);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Width and height are written into the view's existing layout params, so the view must
        // already have params.
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        return view;
    }

    protected void setText(TextView textView, String text) {
        textView.setText(text);
    }
}
