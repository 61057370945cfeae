/*
 * Binds a section title row: sets the title text, hides the row and its divider when the title is
 * null or empty, and otherwise makes the row open itemData.third_url through the Dispatcher on
 * tap.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;

public class MainTitleViewHolder extends EfficientViewHolder<NewsItem> {

    public MainTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        setText(R.id.title_text, itemData.title);
        LinearLayout title_layout = (LinearLayout) findViewByIdEfficient(R.id.title_layout);
        ImageView title_divider_img = (ImageView) findViewByIdEfficient(R.id.title_divider_img);
        if (TextUtils.isEmpty(itemData.title)) {
            title_layout.setVisibility(View.GONE);
            title_divider_img.setVisibility(View.GONE);
        } else {
            title_layout.setVisibility(View.VISIBLE);
            title_divider_img.setVisibility(View.VISIBLE);

            // Replaced on each bind, so the listener always refers to the current item; an empty
            // third_url makes the tap do nothing.
            title_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!itemData.third_url.equals(""))
                        Dispatcher.dispatch(itemData.third_url, getContext());
                }
            });
        }
    }
}
