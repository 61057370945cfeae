/*
 * Recycler adapter that appends one extra row after the data, either a footer or an empty view,
 * chosen by which layout id is positive; the two setters keep at most one of them set. Item count,
 * view type and binding all apply the same test: a position below the data count, while more than
 * one row exists, is a data row, and anything else is the extra row.
 */
package net.rallevik.module.library.base;

import android.support.annotation.LayoutRes;

import com.sylara.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

import net.rallevik.module.library.R;

/**
 * 支持EmptyView or FooterView的adapter
 */
public class LoadMoreRecycleAdapter<T> extends EfficientRecyclerAdapter<T> {
    /**
     * Layout ids for the extra row; zero means not set.
     */
    private int emptyViewId;
    private int footViewId;
    /**
     * Negative view types mark the extra row.
     */
    private static final int VIEW_FOOTER = -1;
    private static final int VIEW_EMPTY = -2;

    public LoadMoreRecycleAdapter(List<T> mList) {
        super(mList);
    }

    public LoadMoreRecycleAdapter(@LayoutRes int layoutResId,
            Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> list) {
        super(layoutResId, viewHolderClass, list);
    }

    @Override
    public int getItemCount() {
        if (footViewId > 0 || emptyViewId > 0)
            return super.getItemCount() + 1; 
        else
            return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer and three items the count is 4, so positions 0 to 2 use data types and
        // position 3 is VIEW_FOOTER; with no items, position 0 is the footer alone. The empty
        // branch works the same way, so its row also follows existing data.
        if (footViewId > 0) {
            //没有数据时,只显示footView
            return getItemCount() > 1 && position < super.getItemCount() ? getMItemViewType(position)
                    : VIEW_FOOTER;
        } else if (emptyViewId > 0) {
            //没有数据时,只显示emptyView
            return getItemCount() > 1 && position < super.getItemCount() ? getMItemViewType(position)
                    : VIEW_EMPTY;
        } else {
            return getMItemViewType(position);
        }

    }


    /**
     * Subclasses override this and getMLayoutResId rather than the public methods, which keeps the
     * extra-row handling intact.
     */
    protected int getMItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder<T> viewHolder, int position) {
        // The extra row is never bound, so it shows its layout as inflated.
        if (footViewId > 0 || emptyViewId > 0) {
            // 只绑定数据项,footView/emptyView不绑定
            if (getItemCount() > 1 && position < super.getItemCount()) {
                super.onBindViewHolder(viewHolder, position);
            }
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    /**
     * Only the ids change; the list reflects this when the adapter is next notified.
     */
    public void setEmptyView(int emptyView) {
        this.emptyViewId = emptyView;
        this.footViewId = 0;
    }

    public void setFootView(int footView) {
        this.footViewId = footView;
        this.emptyViewId = 0;
    }

    public void removeFootView() {
        if (footViewId > 0) {
            // Removal is notified at the data count, where the footer sat, for example position 3
            // for three items.
            this.footViewId = 0;
            //局部刷新
            notifyItemRemoved(super.getItemCount());
        }
    }


    @LayoutRes
    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == VIEW_FOOTER) {
            return footViewId > 0 ? footViewId : R.layout.common_more_footer;
        } else if (viewType == VIEW_EMPTY) {
            return emptyViewId > 0 ? emptyViewId : R.layout.common_empty;
        } else
            return getMLayoutResId(viewType);
    }


    @LayoutRes
    protected int getMLayoutResId(int viewType) {
        return super.getLayoutResId(viewType);
    }
}
