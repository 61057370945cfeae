/*
 * Shows the footer of a list: a text label when itemData.isMoreShow is set, otherwise a down-arrow
 * image.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;

public class MainMoreNewsViewHolder extends EfficientViewHolder<NewsItem> {

    public MainMoreNewsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        ImageView more_img = (ImageView) findViewByIdEfficient(R.id.more_img);
        TextView more_text = (TextView) findViewByIdEfficient(R.id.more_text);
        // Each branch sets both views, so exactly one is visible and a reused holder never shows
        // both.
        if (itemData.isMoreShow) {
            more_text.setVisibility(View.VISIBLE);
            more_img.setVisibility(View.GONE);
        } else {
            more_img.setImageResource(R.drawable.reading_btn_down_blue);
            more_text.setVisibility(View.GONE);
            more_img.setVisibility(View.VISIBLE);
        }
    }
}
