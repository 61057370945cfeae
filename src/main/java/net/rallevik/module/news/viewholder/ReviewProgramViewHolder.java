/*
 * Binds a ReviewBean to a row of the program review list. It picks the play icon, the live label
 * and the title colour from is_cur, then sets the time and title text.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.news.R;
import net.rallevik.module.news.model.ReviewBean;

/**
 *
 * 节目单回顾viewholder
 */
public class ReviewProgramViewHolder extends EfficientViewHolder<ReviewBean> {


    public ReviewProgramViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ReviewBean itemData) {
        ImageView play=findViewByIdEfficient(R.id.image_play);
        TextView text_living=findViewByIdEfficient(R.id.text_living);
        TextView text_title=findViewByIdEfficient(R.id.text_title);
        // is_cur picks one of three states: 0 shows the play icon with a black title, 1 shows the
        // live label with a blue title, and any other value hides both and greys the title. Every
        // branch sets both views and the colour, so a recycled row carries over none of the
        // earlier state for these three.
        if (itemData.is_cur ==0){
            play.setVisibility(View.VISIBLE);
            text_living.setVisibility(View.GONE);
            text_title.setTextColor(getResources().getColor(R.color.Black));
        }else if (1==itemData.is_cur){
            play.setVisibility(View.GONE);
            text_living.setVisibility(View.VISIBLE);
            text_title.setTextColor(getResources().getColor(R.color.SpecialBlue));
        }else{
            play.setVisibility(View.GONE);
            text_living.setVisibility(View.GONE);
            text_title.setTextColor(getResources().getColor(R.color.AssistantGray));
        }
        setText(R.id.text_time, itemData.btime);
        setText(R.id.text_title, itemData.title);
    }
}
