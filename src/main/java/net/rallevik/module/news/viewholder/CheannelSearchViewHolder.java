package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;

/**
 * Row for a channel search result that shows only the title.
 */
public class CheannelSearchViewHolder extends EfficientViewHolder<NewsItem> {
    private int imgWidth;

    public CheannelSearchViewHolder(View itemView) {
        super(itemView);
        // imgWidth is computed but nothing reads it.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView cheanneltxt = (TextView) findViewByIdEfficient(R.id.search_chenal_txt);

        // An empty title clears the text, so a recycled row shows no older title.
        if (!TextUtils.isEmpty(itemData.title)) {
            cheanneltxt.setText(itemData.title);
        } else {
            cheanneltxt.setText("");
        }
    }
}
