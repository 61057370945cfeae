/*
 * Binds Program items to a one-line title row and keeps one item highlighted. selected(position)
 * rewrites each item's isSelected flag and refreshes the list. setData then styles the highlighted
 * row blue, with white text and a wider minimum width, and the rest light, with gray text.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.library.base.SuperAdapter;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.Program;

/**
 * Program list adapter of reading
 */
public class ReadingProgramListAdapter extends SuperAdapter<Program> {
  /**
   * Field initializers run after the superclass constructor returns, so getContext() is called
   * only once that constructor has run.
   */
  private final int unSelectWidth = DensityUtil.dip2px(getContext(), 160);
  private final int selectWidth = DensityUtil.dip2px(getContext(), 180);

  /**
   * constructor
   * @param context context
   * @param data data
   */
  public ReadingProgramListAdapter(Context context, List<Program> data) {
    super(context, data, R.layout.reading_program_list_item);
  }

  @Override
  protected void setData(int pos, View convertView, Program itemData) {
    TextView text_title = getViewFromHolder(convertView, R.id.text_title);
    setText(text_title, itemData.title);
    if (itemData.isSelected) {
      text_title.setBackgroundResource(R.drawable.reading_shape_button_blue);
      text_title.setTextColor(getContext().getResources().getColor(R.color.White));
      text_title.setMinWidth(selectWidth);
    } else {
      text_title.setBackgroundResource(R.drawable.reading_shape_button_light);
      text_title.setTextColor(getContext().getResources().getColor(R.color.CommonGray));
      text_title.setMinWidth(unSelectWidth);
    }
  }

  /**
   * selected item
   * @param position position
   */
  public void selected(int position){
    // A position outside 0..size-1 matches no index and leaves every item unselected.
    // notifyDataSetChanged rebinds the rows so their styles follow the new flags.
    for(int i=0;i<getData().size();i++){
      Program program = getData().get(i);
      program.isSelected = (position==i) ? true : false;
    }
    notifyDataSetChanged();
  }
}
