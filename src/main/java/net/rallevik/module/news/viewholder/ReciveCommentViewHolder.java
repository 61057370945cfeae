/*
 * Binds a RecieveComment to a row of a received-comments list: the sender's avatar over a default
 * user icon, the nickname, the reply content, the comment being replied to, the news title
 * prefixed with "原文:", and the time string. updateView finds the six views and fills each one from
 * its getter in turn.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.RecieveComment;

/**
 *
 * 我收的评论viewholder
 */
public class ReciveCommentViewHolder extends EfficientViewHolder<RecieveComment> {

    private int imgWidth;
    private String isreaded;

    public ReciveCommentViewHolder(View itemView) {
        super(itemView);
        // Width fixed at construction: the DensityUtil.getWidth value less 20dp as converted by
        // dip2px.
        imgWidth = DensityUtil.getWidth(getContext())-DensityUtil.dip2px(getContext(),20);
    }

    @Override
    protected void updateView(Context context, RecieveComment itemData) {

        ImageView recive_comment_user=findViewByIdEfficient(R.id.recive_comment_user);
        TextView recive_comment_username=findViewByIdEfficient(R.id.recive_comment_username);
        TextView recive_comment_replay=findViewByIdEfficient(R.id.recive_comment_replay);
        TextView recive_comment_text=findViewByIdEfficient(R.id.recive_comment_text);
        TextView recive_comment_title=findViewByIdEfficient(R.id.recive_comment_title);
        TextView recive_comment_time=findViewByIdEfficient(R.id.recive_comment_time);

        // Each field is set when non-empty and cleared otherwise, so a recycled view shows
        // nothing of the row it showed before.
        if (!(TextUtils.isEmpty(itemData.getHeader()))) {
            // A display call is made even when there is no header url, passing null with the
            // default user icon, so the avatar view is rebound in both branches.
            ImageUtil.getInstance().displayImage(getContext(), recive_comment_user, itemData.getHeader(), R.drawable.reading_user_icon);
        } else {
            ImageUtil.getInstance().displayImage(getContext(), recive_comment_user, null, R.drawable.reading_user_icon);
        }

        if (!(TextUtils.isEmpty(itemData.getNick_name()))) {
            recive_comment_username.setText(itemData.getNick_name());
        } else {
            recive_comment_username.setText("");
        }

        if (!(TextUtils.isEmpty(itemData.getContent()))) {
            recive_comment_replay.setText(itemData.getContent());
        } else {
            recive_comment_replay.setText("");
        }

        if (!(TextUtils.isEmpty(itemData.getY_comment()))) {
           recive_comment_text.setText(itemData.getY_comment());
        } else {
           recive_comment_text.setText("");
        }

        if (!(TextUtils.isEmpty(itemData.getNews_title()))) {
            // The "原文:" prefix is added only when a title exists; an empty title leaves the view
            // blank rather than showing the bare prefix.
            recive_comment_title.setText("原文:"+itemData.getNews_title());
        } else {
            recive_comment_title.setText("");
        }

        if (!(TextUtils.isEmpty(itemData.getAddtime_str()))) {
            recive_comment_time.setText(itemData.getAddtime_str());
        } else {
            recive_comment_time.setText("");
        }

    }

}
