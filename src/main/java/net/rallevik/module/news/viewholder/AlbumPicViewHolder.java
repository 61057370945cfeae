/*
 * Binds one NewsItem as a large-picture news row: a title, comment and view counts, release time,
 * a tag, and a picture sized to the screen width minus 20dp at a 5:3 ratio. The title turns gray
 * when the preferences entry "newsid"+id holds this item's id, and gift items carry an inline
 * money icon. That icon travels through Html.fromHtml as an img tag whose src is a drawable
 * resource id, which the ImageGetter parses back and scales to the text height. The bottom bar
 * appears when any of the counts, time or tag has text.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;

/**
 * @Description：<大图> 
 * @Fields imgWidth : 图片宽度
 */
public class AlbumPicViewHolder extends EfficientViewHolder<NewsItem> {
	/**
	 * Computed once per holder, so the picture width stays fixed at the screen width seen when the
	 * holder was created.
	 */
	private final int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
	//标记新闻是否已读
	private String isreaded;
	public AlbumPicViewHolder(View itemView) {
		super(itemView);
	}
	@Override
	protected void updateView(Context context, NewsItem itemData) {
		TextView text_title_c = findViewByIdEfficient(R.id.text_title_c);
		TextView text_num_c = findViewByIdEfficient(R.id.text_num_c);
		TextView text_time_c = findViewByIdEfficient(R.id.text_time_c);
		TextView text_tag_c = findViewByIdEfficient(R.id.text_tag_c);
		TextView text_views_c = findViewByIdEfficient(R.id.text_views_c);
		ImageView image_comment = findViewByIdEfficient(R.id.image_comment);
		RelativeLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);
		//判断是新闻是否已读
		isreaded=PreferenceUtil.getString(context, "newsid"+itemData.id);
		if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
			// The img src carries the resource id as text; getImageGetterInstance parses it back
			// into an int to load the drawable.
			text_title_c.setText(Html.fromHtml(itemData.title+" <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance() , null));
			if(isreaded!=null && !isreaded.equals("")){
				if(isreaded.equals(itemData.id)){
					text_title_c.setTextColor(context.getResources().getColor(R.color.common_text_gray));
				}else{
					text_title_c.setTextColor(context.getResources().getColor(R.color.Black));
				}
			}else{
				text_title_c.setTextColor(context.getResources().getColor(R.color.Black));
			}
			text_title_c.setVisibility(View.VISIBLE);
		} else {
			if (!TextUtils.isEmpty(itemData.title)) {
				text_title_c.setText(Html.fromHtml(itemData.title));
				if(isreaded!=null && !isreaded.equals("")){
					if(isreaded.equals(itemData.id)){
						text_title_c.setTextColor(context.getResources().getColor(R.color.common_text_gray));
					}else{
						text_title_c.setTextColor(context.getResources().getColor(R.color.Black));
					}
				}else{
					text_title_c.setTextColor(context.getResources().getColor(R.color.Black));
				}
				text_title_c.setVisibility(View.VISIBLE);
			} else {
				text_title_c.setVisibility(View.GONE);
			}
		}
		//设置评论数量
		int num = 0;
		// An unparsable or empty count leaves num at 0, which hides the comment icon. The count
		// text becomes INVISIBLE and keeps its space, whereas an empty view count below uses GONE.
		if (!TextUtils.isEmpty(itemData.comment_num)) {
			try {
				num = Integer.parseInt(itemData.comment_num);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//设置评论
		if (num > 0) {
			image_comment.setVisibility(View.VISIBLE);
			text_num_c.setVisibility(View.VISIBLE);
		} else {
			image_comment.setVisibility(View.GONE);
			text_num_c.setVisibility(View.INVISIBLE);
		}
		//设置浏览量
		int views = 0;
		if (!TextUtils.isEmpty(itemData.views)) {
			try {
				views = Integer.parseInt(itemData.views);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (views > 0) {
			text_views_c.setVisibility(View.VISIBLE);
		} else {
			text_views_c.setVisibility(View.GONE);
		}
		//设置评论数量
		setText(R.id.text_num_c, itemData.comment_num);
		//设置浏览数量
		setText(R.id.text_views_c, itemData.views);
		//设置发布时间
		setText(R.id.text_time_c, itemData.release_time);
		//设置标签
		setText(R.id.text_tag_c, itemData.tag);
		//判断是否显示布局,有任意一项有数据就显示
		if (!(TextUtils.isEmpty(itemData.comment_num) && TextUtils.isEmpty(itemData.views)
				&& TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.tag))) {
			bottom_layout.setVisibility(View.VISIBLE);
		} else {
			bottom_layout.setVisibility(View.GONE);
		}
		//自定义文字框颜色
		if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
			// Only the seven-character "#RRGGBB" form is accepted. "#FF0000" gives red text with a
			// 1px red border, while "#F00" or "#80FF0000" fall back to SpecialRed with a
			// transparent background.
			text_tag_c.setTextColor(Color.parseColor(itemData.tag_color));
			text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));
		} else {
			text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
			text_tag_c.setBackgroundResource(android.R.color.transparent);
		}
		//显示标签的文字框
		if(TextUtils.isEmpty(itemData.tag)){
			text_tag_c.setVisibility(View.GONE);
		}else{
			text_tag_c.setVisibility(View.VISIBLE);
		}
		//显示发布时间
		if(TextUtils.isEmpty(itemData.release_time)){
			text_time_c.setVisibility(View.GONE);
		}else{
			text_time_c.setVisibility(View.VISIBLE);
		}
		//获取控件，设置宽高
		ImageView iv_newsbigpic = findViewByIdEfficient(R.id.iv_newsbigpic);
		iv_newsbigpic.getLayoutParams().width = imgWidth;
		// Height is three fifths of the width; for example a width of 1040 gives a height of 624.
		iv_newsbigpic.getLayoutParams().height = imgWidth * 3/5;
		//将图片显示至控件上
		if ((itemData.pics != null) && (itemData.pics.length > 0)) {
			// Only the first picture is shown, and its placeholder depends on pageType; with no
			// pictures, the row always gets r_default_5b3.
			ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0],itemData.pageType==0 ?R.drawable.r_default_5b3:R.drawable.m_default_5b3);
		} else {
			iv_newsbigpic.setImageResource(R.drawable.r_default_5b3);
		}

	}
	//在TextView上设置图片
	private Html.ImageGetter getImageGetterInstance() {
		// The drawable is scaled to the font height with its aspect ratio kept. For example, a
		// 48x32 icon with fontH 40 becomes 60x40.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				//设置的图片样式ID
				int id = Integer.parseInt(source);
				//根据ID获取图片
				Drawable d = getContext().getResources().getDrawable(id);
				//获取字体高度,图片高度大于字体高度不会撑开行间距
				int fontH = getFontHeight(16);
				//计算图片比例大小
				int width = (int) (d.getIntrinsicWidth() * fontH / (float) d.getIntrinsicHeight());
				//如果计算为0，则使用原图大小
				if (width == 0) {
					// A width that truncates to 0, such as from a very tall, narrow icon, falls
					// back to the drawable's own width.
					width = d.getIntrinsicWidth();
				}
				//设置属性
				d.setBounds(0, 0, width, fontH);
				return d;
			}
		};
		return imgGetter;
	}
	//获取字体高度
	private int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		// Converts the size from sp to pixels for the current display density.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height is descent minus top, rounded up, less 2dp so the icon fits inside the line
		// without widening its spacing.
		return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
	}
	private GradientDrawable getGradientDrawable(String color) {
		// The stroke is 1 pixel wide with a 1dp corner radius, and no fill is set, so the drawable
		// draws only a colored border.
		int width = 1;
		int round=DensityUtil.dip2px(getContext(), 1);
		int strokeColor = Color.parseColor(color);
		GradientDrawable gd = new GradientDrawable(); // 创建drawable
		gd.setCornerRadius(round);
		gd.setStroke(width, strokeColor);
		return gd;
	}

}
