/*
 * Shows a MyCommentItem list through LoadMoreRecycleAdapter with a single row kind. Every position
 * reports VIEW_TYPE_ONE, which maps to MyCommentViewHolder and reading_mycomment_item.
 */
package net.rallevik.module.news.adapter;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

import net.rallevik.module.library.base.LoadMoreRecycleAdapter;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.MyCommentItem;
import net.rallevik.module.news.viewholder.MyCommentViewHolder;

public class MyCommentRecycleAdapter extends LoadMoreRecycleAdapter<MyCommentItem> {

    private static final int VIEW_TYPE_ONE = 1;
    public MyCommentRecycleAdapter(List<MyCommentItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        return VIEW_TYPE_ONE;
    }

    @Override
    public Class<? extends EfficientViewHolder<MyCommentItem>> getViewHolderClass(int viewType) {
        // VIEW_TYPE_ONE falls through to default, so any view type that reaches here, not only 1,
        // gets the comment holder.
        switch (viewType) {
            case VIEW_TYPE_ONE:
            default:
                return MyCommentViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Paired with getViewHolderClass: every type code gets the layout that MyCommentViewHolder
        // binds.
        switch (viewType) {
            case VIEW_TYPE_ONE:
            default:
                return R.layout.reading_mycomment_item;
        }
    }
}
