/*
 * Binds one of the user's comments: the comment text, its time string, and the title of the
 * commented news shown after a "原文:" prefix.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.MyCommentItem;

public class MyCommentViewHolder extends EfficientViewHolder<MyCommentItem> {

    /**
     * Screen width minus 20dp in pixels, computed when the holder is created.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    private String isreaded;

    public MyCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MyCommentItem itemData) {

        TextView my_comment_time = (TextView) findViewByIdEfficient(R.id.my_comment_time);
        TextView my_comment_text = (TextView) findViewByIdEfficient(R.id.my_comment_text);
        TextView my_comment_title = (TextView) findViewByIdEfficient(R.id.my_comment_title);

        // Empty fields clear the view, so a reused holder shows nothing of an earlier item.
        if (!TextUtils.isEmpty(itemData.getContent())) {
            my_comment_text.setText(itemData.getContent());
        } else {
            my_comment_text.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getAddtime_str())) {
            my_comment_time.setText(itemData.getAddtime_str());
        } else {
            my_comment_time.setText("");
        }
        if (!TextUtils.isEmpty(itemData.getNews_title())) {
            // The prefix is added only with a title, so an empty title leaves the view blank
            // instead of showing a bare prefix.
            my_comment_title.setText("原文:" + itemData.getNews_title());
        } else {
            my_comment_title.setText("");
        }

    }
}
