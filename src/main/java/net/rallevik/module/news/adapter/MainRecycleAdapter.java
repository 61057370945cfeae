/*
 * Feeds NewsItem entries to a RecyclerView through EfficientRecyclerAdapter, choosing a row layout
 * and view-holder class for each item. getItemViewType turns each item into an int code. The same
 * code then goes to getViewHolderClass and getLayoutResId, whose branches must stay paired so each
 * holder class gets its matching layout. Items that carry ads or modules become the header row,
 * and every other item uses its numeric show_type. A code not listed in either method, including
 * 0, falls back to the one-picture row.
 */
package net.rallevik.module.news.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sylara.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.news.viewholder.AlbumPicViewHolder;
import net.rallevik.module.news.viewholder.BigPicViewHolder;
import net.rallevik.module.news.viewholder.MainHeaderViewHolder;
import net.rallevik.module.news.viewholder.MainMoreNewsViewHolder;
import net.rallevik.module.news.viewholder.MainTitleViewHolder;
import net.rallevik.module.news.viewholder.OnePicViewHolder;
import net.rallevik.module.news.viewholder.PlayerViewHolder;
import net.rallevik.module.news.viewholder.ThreePicViewHolder;

public class MainRecycleAdapter extends EfficientRecyclerAdapter<NewsItem> {

    @Override
    public EfficientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The created view is tagged with its holder, so code that holds only the View can get the
        // holder back through getTag.
        View v = generateView(parent, viewType);
        EfficientViewHolder<NewsItem> viewHolder = generateViewHolder(v, viewType);
        v.setTag(viewHolder);
        return viewHolder;
    }

    public MainRecycleAdapter(List<NewsItem> list) {
        super(list);
    }

    /**
     * Each constant carries a show_type string as it appears in the data, and intValue gives the
     * int view type; for example, H_THREEPIC "12" becomes 12.
     */
    public enum SHOW_TYPE {
        ONEPIC("1"), THREEPIC("2"), SUBJECT("3"), ALBUM("4"),
        H_ONEPIC("11"), H_THREEPIC("12"), H_SUBJECT("13"), H_ALBUM("14"),
        AD_ONEPIC("21"), AD_THREEPIC("22"), AD_SUBJECT("23"), AD_ALBUM("24"),
        VIDEO("6"),RADIO("7"),
        HEADER("101"),
        ITEM_TITLE("102"),
        MORE_NEWS("103"),;

        private String _value;

        SHOW_TYPE(String value) {
            this._value = value;
        }

        public String value() {
            return this._value;
        }

        /**
         * Every constant holds a digit string, so the parse succeeds, and the 0 fallback is
         * reached only by a non-numeric value.
         */
        public int intValue() {
            int value = 0;
            try {
                value = Integer.parseInt(this._value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Ads or modules take precedence over show_type, so an item with show_type "2" and
        // non-null modules renders as the header (101).
        if (get(position).ads != null ||get(position).modules!=null) {
            type = SHOW_TYPE.HEADER.intValue();
        } else {
            try {
                // A null or non-numeric show_type is caught here, and type stays 0, which maps to
                // the one-picture row.
                type = Integer.parseInt(get(position).show_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    @Override
    public Class<? extends EfficientViewHolder<NewsItem>> getViewHolderClass(int viewType) {
        // Each H_ code shares the holder of its plain code; the AD_ codes 21 to 24 are not listed,
        // so they reach the final else.
        if(viewType == SHOW_TYPE.ONEPIC.intValue()
                ||viewType == SHOW_TYPE.H_ONEPIC.intValue()) {
            return OnePicViewHolder.class;
        }else if(viewType == SHOW_TYPE.THREEPIC.intValue()
                ||viewType == SHOW_TYPE.H_THREEPIC.intValue()){
            return ThreePicViewHolder.class;
        }else if(viewType == SHOW_TYPE.SUBJECT.intValue()
                ||viewType == SHOW_TYPE.H_SUBJECT.intValue()) {
            return BigPicViewHolder.class;
        }else if(viewType == SHOW_TYPE.ALBUM.intValue()
                ||viewType == SHOW_TYPE.H_ALBUM.intValue()) {
            return AlbumPicViewHolder.class;
        }else if(viewType == SHOW_TYPE.VIDEO.intValue()) {
            // VIDEO (6) and RADIO (7) both use PlayerViewHolder here and main_player_item below.
            return PlayerViewHolder.class;
        }else if(viewType == SHOW_TYPE.RADIO.intValue()) {
            return PlayerViewHolder.class;
        } else if(viewType == SHOW_TYPE.HEADER.intValue()) {
            return MainHeaderViewHolder.class;
        } else if(viewType == SHOW_TYPE.ITEM_TITLE.intValue()) {
            return MainTitleViewHolder.class;
        } else if(viewType == SHOW_TYPE.MORE_NEWS.intValue()) {
            return MainMoreNewsViewHolder.class;
        } else {
            return OnePicViewHolder.class;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        if(viewType == SHOW_TYPE.ONEPIC.intValue()
                ||viewType == SHOW_TYPE.H_ONEPIC.intValue()) {
            return R.layout.reading_onepic_item;
        }else if(viewType == SHOW_TYPE.THREEPIC.intValue()
                ||viewType == SHOW_TYPE.H_THREEPIC.intValue()){
            return R.layout.reading_threepic_item;
        }else if(viewType == SHOW_TYPE.SUBJECT.intValue()
                ||viewType == SHOW_TYPE.H_SUBJECT.intValue()) {
            return R.layout.reading_bigpic_item;
        }else if(viewType == SHOW_TYPE.ALBUM.intValue()
                ||viewType == SHOW_TYPE.H_ALBUM.intValue()) {
            return R.layout.reading_album_item;
        }else if(viewType == SHOW_TYPE.VIDEO.intValue()) {
            return R.layout.main_player_item;
        }else if(viewType == SHOW_TYPE.RADIO.intValue()) {
            return R.layout.main_player_item;
        } else if(viewType == SHOW_TYPE.HEADER.intValue()) {
            return R.layout.main_header_item;
        } else if(viewType == SHOW_TYPE.ITEM_TITLE.intValue()) {
            return R.layout.main_title_item;
        } else if(viewType == SHOW_TYPE.MORE_NEWS.intValue()) {
            return R.layout.main_more_news_item;
        } else {
            return R.layout.reading_onepic_item;
        }
    }
}
