/*
 * Binds the header row of a program list: it shows the DibbingBean title and wires the review
 * button to open ReviewListActivity with that bean.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.news.R;
import net.rallevik.module.news.activity.ReviewListActivity;
import net.rallevik.module.news.model.DibbingBean;

/**
 *
 * 节目单的title,包含回顾入口
 */
public class RelationHeaderViewHolder extends EfficientViewHolder<DibbingBean> {


    public RelationHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final DibbingBean itemData) {
        setText(R.id.text_title, itemData.title);

        Button mReview = findViewByIdEfficient(R.id.btn_review);

        // A new listener is set on every bind and captures the current itemData, so a recycled
        // header opens the item it now shows. putExtra compiles only because DibbingBean is
        // Serializable or Parcelable.
        mReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReviewListActivity.class);
                intent.putExtra("data", itemData);
                getContext().startActivity(intent);
            }
        });
    }
}
