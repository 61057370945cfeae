/*
 * Binds ReviewColumns items to a row showing their daytime text: a selected item is blue with
 * white text, and the rest are light with gray text. The highlight lives in each item's isSelected
 * flag. selected(position) keeps it only on the matching index and clearSelected turns it off for
 * all; both refresh the list so setData restyles every row.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.library.base.SuperAdapter;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.ReviewColumns;

/**
 * Review columns adapter of reading
 */
public class ReadingReviewColumnsAdapter extends SuperAdapter<ReviewColumns> {


  /**
   * constructor
   * @param context context
   * @param data data
   */
  public ReadingReviewColumnsAdapter(Context context, List<ReviewColumns> data) {
    super(context, data, R.layout.reading_review_columns_item);
  }

  @Override
  protected void setData(int pos, View convertView, ReviewColumns itemData) {
    TextView text_datetime = getViewFromHolder(convertView, R.id.text_datetime);
    setText(text_datetime, itemData.daytime);
    if (itemData.isSelected) {
      text_datetime.setBackgroundResource(R.drawable.reading_shape_button_blue);
      text_datetime.setTextColor(getContext().getResources().getColor(R.color.White));
    } else {
      text_datetime.setBackgroundResource(R.drawable.reading_shape_button_light);
      text_datetime.setTextColor(getContext().getResources().getColor(R.color.CommonGray));
    }
  }

  /**
   * clear selection
   */
  public void clearSelected(){
    for(ReviewColumns reviewColumns :getData()){
      reviewColumns.isSelected = false;
    }
    notifyDataSetChanged();
  }

  /**
   * selected item
   * @param position position
   */
  public void selected(int position){
    // A position outside the list clears every flag, giving the same result as clearSelected.
    for(int i=0;i<getData().size();i++){
      ReviewColumns reviewColumns = getData().get(i);
      reviewColumns.isSelected = (position==i) ? true : false;
    }
    notifyDataSetChanged();
  }
}
