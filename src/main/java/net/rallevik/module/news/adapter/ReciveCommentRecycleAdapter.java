/*
 * Feeds received comments to a load-more list in which every row is of one kind. getMItemViewType
 * always reports VIEW_TYPE_ONE. Both the holder lookup and the layout lookup map that type, and
 * any other, to ReciveCommentViewHolder with the reading_recive_comment_item layout.
 */
package net.rallevik.module.news.adapter;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

import net.rallevik.module.library.base.LoadMoreRecycleAdapter;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.RecieveComment;
import net.rallevik.module.news.viewholder.ReciveCommentViewHolder;

public class ReciveCommentRecycleAdapter extends LoadMoreRecycleAdapter<RecieveComment> {

    private static final int VIEW_TYPE_ONE = 1;

    public ReciveCommentRecycleAdapter(List<RecieveComment> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        return VIEW_TYPE_ONE;
    }

    @Override
    public Class<? extends EfficientViewHolder<RecieveComment>> getViewHolderClass(int viewType) {
        switch (viewType) {
            default:
                return ReciveCommentViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Both branches choose the same layout, so a new view type needs its own case here and in
        // getViewHolderClass.
        int layoutId = 0;
        switch (viewType) {
            case VIEW_TYPE_ONE:
                layoutId = R.layout.reading_recive_comment_item;
                break;
            default:
                layoutId = R.layout.reading_recive_comment_item;
                break;
        }
        return layoutId;
    }
}
