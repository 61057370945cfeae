// Stand-in for the adapter library the app's lists are built on (its classes are not in the project):
// a view holder that caches the views it looks up and is bound through updateView.
package com.sylara.efficientadapter.lib.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void updateView(Context context, T object);

    public void onBindView(T object) {
        updateView(getContext(), object);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}
