// Stand-in for the adapter library the app's lists are built on (its classes are not in the project):
// a RecyclerView adapter over a list that inflates one layout per view type, builds the view holder
// class through its (View) constructor, binds the item and reports item clicks.
package com.sylara.efficientadapter.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder<T>>
        implements EfficientAdapter<T> {

    private final List<T> mObjects;
    private int mLayoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> mViewHolderClass;
    private OnItemClickListener<T> mOnItemClickListener;

    public EfficientRecyclerAdapter(List<T> objects) {
        mObjects = objects;
    }

    public EfficientRecyclerAdapter(int layoutResId,
            Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        this(objects);
        mLayoutResId = layoutResId;
        mViewHolderClass = viewHolderClass;
    }

    @Override
    public EfficientViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(generateView(parent, viewType), viewType);
    }

    public View generateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
    }

    @SuppressWarnings("unchecked")
    public EfficientViewHolder<T> generateViewHolder(View view, int viewType) {
        try {
            return (EfficientViewHolder<T>) getViewHolderClass(viewType).getConstructor(View.class)
                    .newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the view holder for type " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(final EfficientViewHolder<T> holder, int position) {
        holder.onBindView(get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(EfficientRecyclerAdapter.this, v, get(adapterPosition),
                            adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public int getLayoutResId(int viewType) {
        return mLayoutResId;
    }

    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return mViewHolderClass;
    }

    public T get(int position) {
        return mObjects.get(position);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }
}
