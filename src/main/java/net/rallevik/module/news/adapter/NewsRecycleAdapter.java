/*
 * Feeds a NewsItem list through LoadMoreRecycleAdapter, turning each item's show_type into a
 * view-type int and mapping that to a holder class and a layout. getMItemViewType,
 * getViewHolderClass and getMLayoutResId share the constants below, and the two switches must name
 * the same cases. An unknown code, or the 0 left by an unparseable show_type, falls to the
 * one-picture holder and layout in both switches.
 */
package net.rallevik.module.news.adapter;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

import net.rallevik.module.library.base.LoadMoreRecycleAdapter;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.news.viewholder.AdViewHolder;
import net.rallevik.module.news.viewholder.AlbumPicViewHolder;
import net.rallevik.module.news.viewholder.BigPicViewHolder;
import net.rallevik.module.news.viewholder.CheannelSearchViewHolder;
import net.rallevik.module.news.viewholder.DuTuPicViewHolder;
import net.rallevik.module.news.viewholder.ListViewHolder;
import net.rallevik.module.news.viewholder.OnePicViewHolder;
import net.rallevik.module.news.viewholder.ThreePicViewHolder;

public class NewsRecycleAdapter extends LoadMoreRecycleAdapter<NewsItem> {

    /**
     * Each constant equals a numeric show_type from the data, so parsing gives it directly; for
     * example, "95" becomes 95, which selects DuTuPicViewHolder with reading_dutu_item.
     */
    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_THREE = 2;
    private static final int VIEW_TYPE_BIG = 3;
    private static final int VIEW_TYPE_ALBUM = 4;
    private static final int VIEW_LIST_AD = 5;
    private static final int VIEW_TYPE_AD= 91;
    private static final int VIEW_TYPE_DUTU = 95;
    private static final int VIEW_TYPE_CHENAL = 999;

    public NewsRecycleAdapter(List<NewsItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        int result = 0;
        // A null or non-numeric show_type is not the ad type; the parse below then falls back to 0.
        if (String.valueOf(VIEW_TYPE_AD).equals(get(position).show_type)) {
            result = VIEW_TYPE_AD;
        } else {
            try {
                // A show_type such as "6" parses fine but matches no case, so it is drawn as a
                // one-picture row.
                result = Integer.parseInt(get(position).show_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsItem>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ONE:
                return OnePicViewHolder.class;
            case VIEW_TYPE_THREE:
                return ThreePicViewHolder.class;
            case VIEW_TYPE_BIG:
                return BigPicViewHolder.class;
            case VIEW_TYPE_ALBUM:
                return AlbumPicViewHolder.class;
            case VIEW_TYPE_AD:
                return AdViewHolder.class;
            case VIEW_TYPE_CHENAL:
                return CheannelSearchViewHolder.class;
            case VIEW_TYPE_DUTU:
                return DuTuPicViewHolder.class;
           // Type 5 is a separate ad row with its own holder and layout, apart from the type-91 ad
           // row.
           case VIEW_LIST_AD:
                return ListViewHolder.class;
            // Covers 0 and any code not listed above.
            default:
                return OnePicViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // The same codes as getViewHolderClass, each paired with the layout its holder expects.
        switch (viewType) {
            case VIEW_TYPE_ONE:
                return R.layout.reading_onepic_item;
            case VIEW_TYPE_THREE:
                return R.layout.reading_threepic_item;
            case VIEW_TYPE_BIG:
                return R.layout.reading_bigpic_item;
            case VIEW_TYPE_ALBUM:
                return R.layout.reading_album_item;
            case VIEW_TYPE_AD:
                return R.layout.reading_ad_item;
            case VIEW_TYPE_CHENAL:
                return R.layout.reading_cheanl_search_item;
            case VIEW_TYPE_DUTU:
                return R.layout.reading_dutu_item;
            case VIEW_LIST_AD:
                return R.layout.reading_list_ad_item;
            default:
                return R.layout.reading_onepic_item;
        }
    }
}
