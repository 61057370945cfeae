/*
 * Binds a DibbingBean to a program list row: setText for the title and play time, and an image
 * load for its picture.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.DibbingBean;

/**
 *
 * 节目单的viewholder
 */
public class RelationViewHolder extends EfficientViewHolder<DibbingBean> {


    public RelationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, DibbingBean itemData) {
        setText(R.id.text_title, itemData.title);
        setText(R.id.text_time,itemData.play_time);
        ImageView image=findViewByIdEfficient(R.id.image);
        // The picture goes through the shared ImageUtil instance on each bind, with r_default_list
        // passed as the placeholder drawable.
        ImageUtil.getInstance().displayImage(getContext(),image,itemData.pic,R.drawable.r_default_list);
    }

}
