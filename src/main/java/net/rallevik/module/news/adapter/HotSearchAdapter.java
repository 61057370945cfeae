/*
 * Binds a list of search strings into rows that each show a 1-based rank next to the text. The
 * first three ranks get their own tag background and all later ranks share a fourth. View reuse
 * and the child lookups come from SuperAdapter.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.library.base.SuperAdapter;
import net.rallevik.module.news.R;

public class HotSearchAdapter extends SuperAdapter<String>{

    public HotSearchAdapter(Context context, List<String> data) {
        super(context, data, R.layout.reading_hot_search_item);
    }

    @Override
    protected void setData(int pos,View convertView, final String itemData) {
        TextView posText = (TextView) getViewFromHolder(convertView,R.id.pos_text);
        TextView contentText = (TextView) getViewFromHolder(convertView,R.id.content_text);
        // Evaluated left to right as (pos + 1) + "", so pos 0 shows "1" and pos 4 shows "5".
        setText(posText,  pos + 1 + "");
        setText(contentText,  itemData);
        // Every branch sets a background, so a recycled row never keeps the tag of its previous
        // rank.
        if (pos == 0) {
            posText.setBackgroundResource(R.drawable.reading_tag1);
        } else if (pos == 1) {
            posText.setBackgroundResource(R.drawable.reading_tag2);
        } else if (pos == 2) {
            posText.setBackgroundResource(R.drawable.reading_tag3);
        } else {
            posText.setBackgroundResource(R.drawable.reading_tag4);
        }
    }

}
