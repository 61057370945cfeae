/*
 * Feeds related videos to a load-more list that mixes header rows and ordinary rows.
 * getMItemViewType picks the type from each bean's tpe field. getViewHolderClass and
 * getMLayoutResId then turn that same type into a matching holder and layout, so the three
 * switches must stay in step.
 */
package net.rallevik.module.news.adapter;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

import net.rallevik.module.library.base.LoadMoreRecycleAdapter;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.DibbingBean;
import net.rallevik.module.news.viewholder.RelationHeaderViewHolder;
import net.rallevik.module.news.viewholder.RelationViewHolder;

public class RelationVideoAdapter extends LoadMoreRecycleAdapter<DibbingBean> {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    public RelationVideoAdapter(List<DibbingBean> list) {
        super(list);
    }


    @Override
    public int getMItemViewType(int position) {
        DibbingBean bean = get(position);
        // Only a tpe of exactly "1" makes a header. Any other value, null included, gives the item
        // type, because the literal is the receiver of equals.
        return "1".equals(bean.tpe) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public Class<? extends EfficientViewHolder<DibbingBean>> getViewHolderClass(int viewType) {
        Class holderClass = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                holderClass = RelationHeaderViewHolder.class;
                break;
            case VIEW_TYPE_ITEM:
                holderClass = RelationViewHolder.class;
                break;
            // Unknown types fall back to the ordinary item holder, which matches the layout
            // fallback below.
            default:
                holderClass = RelationViewHolder.class;
                break;
        }
        return holderClass;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layoutId = R.layout.reading_relation_header;
                break;
            case VIEW_TYPE_ITEM:
                layoutId = R.layout.reading_relation_item;
                break;
            default:
                layoutId = R.layout.reading_relation_item;
                break;
        }
        return layoutId;
    }
}
