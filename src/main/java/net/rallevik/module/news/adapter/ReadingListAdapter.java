/*
 * Binds each NewsItem to a reading-list row that holds three alternative layouts: a one-picture
 * row, a three-picture row and a big-picture row, of which only the one chosen by show_type is
 * made visible. For each type, setData fills a title, a comment count, a release time and a
 * colored tag, then loads pictures through ImageUtil with a placeholder. A title for a gift item
 * ends in an inline money icon, produced by Html.fromHtml together with the ImageGetter built
 * here. Because row views are reused, each branch sets the visibility of all three containers, so
 * a row never shows two layouts at once.
 */
package net.rallevik.module.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.rallevik.module.library.base.SuperAdapter;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;
import net.rallevik.module.news.widget.VerticalImageSpan;

/**
 * News list adapter of reading
 */
public class ReadingListAdapter extends SuperAdapter<NewsItem> {


  /**
   * constructor
   * @param context context
   * @param data data
   */
  public ReadingListAdapter(Context context, List<NewsItem> data) {
    super(context, data, R.layout.reading_list_item);
  }

  /**
   * Picks the row layout from show_type. "1" is one picture beside the text (views suffixed _a),
   * "2" is three pictures (_b), and "3" and "4" are one full-width picture (_c) whose height is
   * 1/3 or 3/5 of the screen width. Any other value, including null, matches no branch, so the
   * reused view is left as it was last bound.
   */
  @Override
  protected void setData(int pos, View convertView, NewsItem itemData) {
    // Every view is looked up before branching, whatever the type, but each branch only touches
    // its own suffix group and the three containers.
    LinearLayout ll_news_onepic = getViewFromHolder(convertView, R.id.ll_news_onepic);
    LinearLayout ll_news_threepic = getViewFromHolder(convertView, R.id.ll_news_threepic);
    LinearLayout ll_news_bigpic = getViewFromHolder(convertView, R.id.ll_news_bigpic);
    TextView text_title_a = getViewFromHolder(convertView, R.id.text_title_a);
    TextView text_num_a = getViewFromHolder(convertView, R.id.text_num_a);
    TextView text_time_a = getViewFromHolder(convertView, R.id.text_time_a);
    TextView text_tag_a = getViewFromHolder(convertView, R.id.text_tag_a);
    TextView text_title_b = getViewFromHolder(convertView, R.id.text_title_b);
    TextView text_num_b = getViewFromHolder(convertView, R.id.text_num_b);
    TextView text_time_b = getViewFromHolder(convertView, R.id.text_time_b);
    TextView text_tag_b = getViewFromHolder(convertView, R.id.text_tag_b);
    TextView text_title_c = getViewFromHolder(convertView, R.id.text_title_c);
    TextView text_num_c = getViewFromHolder(convertView, R.id.text_num_c);
    TextView text_time_c = getViewFromHolder(convertView, R.id.text_time_c);
    TextView text_tag_c = getViewFromHolder(convertView, R.id.text_tag_c);

    if("1".equals(itemData.show_type)){
      //左图
      ImageView iv_newsonepic = getViewFromHolder(convertView, R.id.iv_newsonepic);
      // When there is no picture, the default image replaces the previous row's.
      if(itemData.pics!=null && itemData.pics.length>0){
        ImageUtil.getInstance().displayImage(getContext(),iv_newsonepic,itemData.pics[0], R.drawable.r_default_list);
      } else {
        ImageUtil.getInstance().displayImage(getContext(),iv_newsonepic,null, R.drawable.r_default_list);
      }

      // The money icon is appended only for a non-empty title whose is_gift is anything but "0",
      // so a null is_gift also gets the icon. The img src carries the drawable resource id as
      // decimal text, which the ImageGetter parses back into an id.
      if(!TextUtils.isEmpty(itemData.title) && !"0".equals(itemData.is_gift)){
        text_title_a.setText(Html.fromHtml( itemData.title+"<img src='"+R.drawable.reading_icon_money+"'/>",
                getImageGetterInstance(),null));
      }else{
        // No ImageGetter is passed here, so nothing is appended, but Html.fromHtml still decodes
        // markup and entities in the title.
        text_title_a.setText(Html.fromHtml(itemData.title));
      }
      setText(text_num_a, itemData.comment_num);
      setText(text_time_a, itemData.release_time);
      setText(text_tag_a, itemData.tag);
      // Only a seven-character "#RRGGBB" string is applied. For example, "#FF6600" colors both the
      // text and a 1px outline, while "#F60" or an empty value falls back to red text on a
      // transparent background.
      if ( !TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length()==7) {
        int color = Color.parseColor(itemData.tag_color);
        text_tag_a.setTextColor(color);
        text_tag_a.setBackground(getGradientDrawable(itemData.tag_color));

      } else {//default
        text_tag_a.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
        text_tag_a.setBackgroundResource(android.R.color.transparent);
      }
      // Tag and release time share one slot. A non-empty tag hides the time; an empty or null tag
      // hides itself and shows the time instead.
      if (TextUtils.isEmpty(itemData.tag)) {
        text_tag_a.setVisibility(View.GONE);
        text_time_a.setVisibility(View.VISIBLE);
      } else {
        text_tag_a.setVisibility(View.VISIBLE);
        text_time_a.setVisibility(View.GONE);
      }
      // The other two layouts are hidden so that a view last bound to a different type switches
      // fully to this one.
      ll_news_threepic.setVisibility(View.GONE);
      ll_news_bigpic.setVisibility(View.GONE);
      ll_news_onepic.setVisibility(View.VISIBLE);
    }else if("2".equals(itemData.show_type)){
      //三图

      if(!TextUtils.isEmpty(itemData.title) && !"0".equals(itemData.is_gift)){
        text_title_b.setText(Html.fromHtml(itemData.title+"<img src='"+R.drawable.reading_icon_money+"'/>",
                getImageGetterInstance(),null));
      }else{
        text_title_b.setText(Html.fromHtml(itemData.title));
      }
      setText(text_num_b, itemData.comment_num);
      setText(text_time_b, itemData.release_time);
      setText(text_tag_b, itemData.tag);
      if ( !TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length()==7) {
        int color = Color.parseColor(itemData.tag_color);
        text_tag_b.setTextColor(color);
        text_tag_b.setBackground(getGradientDrawable(itemData.tag_color));

      } else {//default
        text_tag_b.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
        text_tag_b.setBackgroundResource(android.R.color.transparent);
      }
      if (TextUtils.isEmpty(itemData.tag)) {
        text_tag_b.setVisibility(View.GONE);
        text_time_b.setVisibility(View.VISIBLE);
      } else {
        text_tag_b.setVisibility(View.VISIBLE);
        text_time_b.setVisibility(View.GONE);
      }
      // Each of the three pictures gets a third of the screen width less 40dp, at a 4:3 ratio. If
      // getWidth returns 1080 and dip2px returns 120, the width is (1080-120)/3 = 320 and the
      // height is 320*3/4 = 240.
      int width = (DensityUtil.getWidth(getContext())-DensityUtil.dip2px(getContext(),40))/3;

      ImageView iv_newsthreepic_1 = getViewFromHolder(convertView, R.id.iv_newsthreepic_1,width,width*3/4);
      ImageView iv_newsthreepic_2 = getViewFromHolder(convertView, R.id.iv_newsthreepic_2,width,width*3/4);
      ImageView iv_newsthreepic_3 = getViewFromHolder(convertView, R.id.iv_newsthreepic_3,width,width*3/4);

      // Only as many slots as there are pictures, up to three, stay visible, and pictures beyond
      // the third are ignored. Hidden slots still get the placeholder, so no image from an earlier
      // row is left in them.
      if(itemData.pics!=null){

        if(itemData.pics.length >=3){
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_1,itemData.pics[0], R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_2,itemData.pics[1], R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_3,itemData.pics[2], R.drawable.r_default_list);
          iv_newsthreepic_1.setVisibility(View.VISIBLE);
          iv_newsthreepic_2.setVisibility(View.VISIBLE);
          iv_newsthreepic_3.setVisibility(View.VISIBLE);
        }else if(itemData.pics.length ==2){
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_1,itemData.pics[0], R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_2,itemData.pics[1], R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_3,null, R.drawable.r_default_list);
          iv_newsthreepic_1.setVisibility(View.VISIBLE);
          iv_newsthreepic_2.setVisibility(View.VISIBLE);
          iv_newsthreepic_3.setVisibility(View.GONE);
        }else if(itemData.pics.length ==1){
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_1,itemData.pics[0], R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_2,null, R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_3,null, R.drawable.r_default_list);
          iv_newsthreepic_1.setVisibility(View.VISIBLE);
          iv_newsthreepic_2.setVisibility(View.GONE);
          iv_newsthreepic_3.setVisibility(View.GONE);
        }else{
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_1,null, R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_2,null, R.drawable.r_default_list);
          ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_3,null, R.drawable.r_default_list);
          iv_newsthreepic_1.setVisibility(View.GONE);
          iv_newsthreepic_2.setVisibility(View.GONE);
          iv_newsthreepic_3.setVisibility(View.GONE);
        }
      }else{
        ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_1,null, R.drawable.r_default_list);
        ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_2,null, R.drawable.r_default_list);
        ImageUtil.getInstance().displayImage(getContext(),iv_newsthreepic_3,null, R.drawable.r_default_list);
        iv_newsthreepic_1.setVisibility(View.GONE);
        iv_newsthreepic_2.setVisibility(View.GONE);
        iv_newsthreepic_3.setVisibility(View.GONE);
      }

      ll_news_threepic.setVisibility(View.VISIBLE);
      ll_news_bigpic.setVisibility(View.GONE);
      ll_news_onepic.setVisibility(View.GONE);
    }else if("3".equals(itemData.show_type)){
      //大图 高度为宽度的1/3

      if(!TextUtils.isEmpty(itemData.title) && !"0".equals(itemData.is_gift)){
        text_title_c.setText(Html.fromHtml(itemData.title+"<img src='"+R.drawable.reading_icon_money+"'/>",
                getImageGetterInstance(),null));
      }else{
        text_title_c.setText(Html.fromHtml(itemData.title));
      }
      setText(text_num_c, itemData.comment_num);
      setText(text_time_c, itemData.release_time);
      setText(text_tag_c, itemData.tag);
      if ( !TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length()==7) {
        int color = Color.parseColor(itemData.tag_color);
        text_tag_c.setTextColor(color);
        text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));

      } else {//default
        text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
        text_tag_c.setBackgroundResource(android.R.color.transparent);
      }
      if (TextUtils.isEmpty(itemData.tag)) {
        text_tag_c.setVisibility(View.GONE);
        text_time_c.setVisibility(View.VISIBLE);
      } else {
        text_tag_c.setVisibility(View.VISIBLE);
        text_time_c.setVisibility(View.GONE);
      }
      // The height is a third of the screen width, so a width of 1080 gives a height of 360.
      ImageView iv_newsbigpic = getViewFromHolder(convertView, R.id.iv_newsbigpic,DensityUtil.getWidth(getContext()),DensityUtil.getWidth(getContext())/3);

      if(itemData.pics!=null && itemData.pics.length>0){
        ImageUtil.getInstance().displayImage(getContext(),iv_newsbigpic,itemData.pics[0], R.drawable.r_default_list);

      } else {
        ImageUtil.getInstance().displayImage(getContext(),iv_newsbigpic,null, R.drawable.r_default_list);
      }


      ll_news_threepic.setVisibility(View.GONE);
      ll_news_bigpic.setVisibility(View.VISIBLE);
      ll_news_onepic.setVisibility(View.GONE);


    }else if("4".equals(itemData.show_type)){
      //大图 高度为宽度的3/5

      if(!TextUtils.isEmpty(itemData.title) && !"0".equals(itemData.is_gift)){
        text_title_c.setText(Html.fromHtml(itemData.title+"<img src='"+R.drawable.reading_icon_money+"'/>",
                getImageGetterInstance(),null));
      }else{
        text_title_c.setText(Html.fromHtml(itemData.title));
      }
      setText(text_num_c, itemData.comment_num);
      setText(text_time_c, itemData.release_time);
      setText(text_tag_c, itemData.tag);
      if ( !TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length()==7) {
        int color = Color.parseColor(itemData.tag_color);
        text_tag_c.setTextColor(color);
        text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));

      } else {//default
        text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
        text_tag_c.setBackgroundResource(android.R.color.transparent);
      }
      if (TextUtils.isEmpty(itemData.tag)) {
        text_tag_c.setVisibility(View.GONE);
        text_time_c.setVisibility(View.VISIBLE);
      } else {
        text_tag_c.setVisibility(View.VISIBLE);
        text_time_c.setVisibility(View.GONE);
      }
      // The height is 3/5 of the width, so 1080 gives 648. This type uses its own r_default_5b3
      // placeholder.
      ImageView iv_newsbigpic = getViewFromHolder(convertView, R.id.iv_newsbigpic,DensityUtil.getWidth(getContext()),DensityUtil.getWidth(getContext())*3/5);

      // Unlike type "3", no image call is made when pics is null or empty, so the ImageView keeps
      // whatever drawable it last had.
      if(itemData.pics!=null && itemData.pics.length>0){
        ImageUtil.getInstance().displayImage(getContext(),iv_newsbigpic,itemData.pics[0], R.drawable.r_default_5b3);
      }

      ll_news_threepic.setVisibility(View.GONE);
      ll_news_bigpic.setVisibility(View.VISIBLE);
      ll_news_onepic.setVisibility(View.GONE);
    }

  }


  /**
   * Builds the title followed by a space and a placeholder character, then covers that character
   * with a VerticalImageSpan of the money icon at its intrinsic size. For the title "abc" the text
   * is "abc 1" and the span covers index 4 to 5, which is the "1". itemData.title must be
   * non-null, since its length() is read.
   */
  @NonNull
  private SpannableString getSpannableString(NewsItem itemData) {
    Drawable drawable = getContext().getResources().getDrawable(R.drawable.reading_icon_money);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    SpannableString spannable = new SpannableString( itemData.title+" 1");
    VerticalImageSpan span = new VerticalImageSpan(drawable);
    // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it, while text
    // inserted at its end does not.
    spannable.setSpan(span, itemData.title.length()+1, itemData.title.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannable;
  }

  /**
   * Returns a new ImageGetter for Html.fromHtml. It resolves each img src as a resource id and
   * scales the drawable to the height from getFontHeight(16), keeping its aspect ratio.
   */
  private Html.ImageGetter getImageGetterInstance(){
    Html.ImageGetter imgGetter = new Html.ImageGetter() {

      @Override

      public Drawable getDrawable(String source) {
        // source is the drawable resource id put into the img tag
        int id = Integer.parseInt(source);
        Drawable drawable = getContext().getResources().getDrawable(id);

        // For example, a 48x32 icon with scaleHeigth 40 gets a width of 48*40/32 = 60.
        int scaleHeigth = getFontHeight(16);
        int scaleWidth = (int) ((float) drawable.getIntrinsicWidth() *scaleHeigth/ drawable.getIntrinsicHeight());
        // If the scaled width truncates to 0, the intrinsic width is used instead.
        if(scaleWidth==0)
          scaleWidth=drawable.getIntrinsicWidth();

        // Without bounds the drawable would have no size inside the text.
        drawable.setBounds(0,0,scaleWidth,scaleHeigth);
        return drawable;
      }
    };
    return imgGetter;
  }

  /**
   * Font height in pixels for the given SP size, rounded up, minus 2dp
   */
  private int getFontHeight(float fontSize)
  {
    // The Paint is used only for measuring, and descent minus top spans the full glyph extent. For
    // example, top -50.3 and descent 12.1 give ceil(62.4) = 63, then minus 2dp (6px if dip2px(2)
    // returns 6) gives 57.
    Paint paint = new Paint();
    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
            getContext().getResources().getDisplayMetrics());
    paint.setTextSize(textSize);
    Paint.FontMetrics fm = paint.getFontMetrics();
    return (int) Math.ceil(fm.descent - fm.top)
            - DensityUtil.dip2px(getContext(),2);
  }


  //标签背景：边框半径为1dp，线宽为1px，颜色为标签颜色
  private GradientDrawable getGradientDrawable(String color) {
    int roundRadius = DensityUtil.dip2px(getContext(), 1);// 1dp 圆角半径

    int strokeWidth = 1 ; // 1px 边框宽度
    // Callers pass only colors that passed the "#RRGGBB" check in setData. Only the outline and
    // corner radius are set here; no fill color is given.
    int strokeColor = Color.parseColor(color);//边框颜色

    GradientDrawable gd = new GradientDrawable();// 创建drawable
    gd.setCornerRadius(roundRadius);
    gd.setStroke(strokeWidth, strokeColor);
    return gd;
  }

}
