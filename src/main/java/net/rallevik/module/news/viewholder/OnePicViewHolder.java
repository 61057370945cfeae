/*
 * Binds a news row with one thumbnail, a title, comment and view counts, a release time and a
 * colored tag. The title is rendered as HTML, gets an inline icon for gift items, and is grayed
 * when preferences mark the item as read. Counts are parsed from strings and hide their views when
 * zero or unparseable. The private helpers size the inline icon to the text and build the tag's
 * outline.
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
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;

public class OnePicViewHolder extends EfficientViewHolder<NewsItem> {

    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    /**
     * Read marker of the item being bound, reloaded from preferences on every bind.
     */
    private String isreaded;

    public OnePicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView text_title_a = (TextView) findViewByIdEfficient(R.id.text_title_a);
        TextView text_num_a = (TextView) findViewByIdEfficient(R.id.text_num_a);
        TextView text_time_a = (TextView) findViewByIdEfficient(R.id.text_time_a);
        TextView text_tag_a = (TextView) findViewByIdEfficient(R.id.text_tag_a);
        TextView text_views_a = (TextView) findViewByIdEfficient(R.id.text_views_a);
        ImageView image_comment = (ImageView) findViewByIdEfficient(R.id.image_comment);
        ImageView image_play = (ImageView) findViewByIdEfficient(R.id.image_play);
        ImageView iv_newsonepic = (ImageView) findViewByIdEfficient(R.id.iv_newsonepic);
        // Thumbnail is a third of the content width less 20dp, at 225:150; 1040px content and 40px
        // for 20dp give w = 333 and height 333*150/225 = 222.
        int w = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;
        iv_newsonepic.getLayoutParams().width = w;
        iv_newsonepic.getLayoutParams().height = w * 150 / 225;
        if (itemData.pics != null && itemData.pics.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsonepic, itemData.pics[0],
                    itemData.pageType == 0 ?
                            R.drawable.r_default_list : R.drawable.m_default_list);
        } else {
            // Without pictures the default is set directly, so a reused holder keeps no earlier
            // image.
            iv_newsonepic.setImageResource(R.drawable.r_default_list);
        }

        if ("视频".equals(itemData.tag)) {
            image_play.setVisibility(View.VISIBLE);
        } else {
            image_play.setVisibility(View.GONE);
        }

        // The item counts as read when the value stored under "newsid" plus its id equals that id.
        isreaded = PreferenceUtil.getString(context, "newsid" + itemData.id);
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            // The icon goes in as an img tag whose source is the drawable's resource id; the image
            // getter parses it back into an int.
            text_title_a.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>",
                    getImageGetterInstance(), null));

            if (isreaded != null && !(isreaded.equals(""))
                    && isreaded.equals("" + itemData.id)) {
                text_title_a.setTextColor(context.getResources().getColor(R.color.AssistantGray));
            } else {
                text_title_a
                        .setTextColor(context.getResources().getColor(R.color.Black));
            }
            text_title_a.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_a.setText(Html.fromHtml(itemData.title));
            if (isreaded != null && !(isreaded.equals(""))
                    && isreaded.equals("" + itemData.id)) {
                text_title_a.setTextColor(context.getResources().getColor(R.color.AssistantGray));
            } else {
                text_title_a
                        .setTextColor(context.getResources().getColor(R.color.Black));
            }
            text_title_a.setVisibility(View.VISIBLE);
        } else {
            text_title_a.setVisibility(View.GONE);
        }

        // A missing or non-numeric comment_num leaves num at 0; the count text then goes INVISIBLE
        // rather than GONE, so it still keeps its space.
        int num = 0;
        if (!TextUtils.isEmpty(itemData.comment_num)) {
            try {
                num = Integer.parseInt(itemData.comment_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (num > 0) {
            image_comment.setVisibility(View.VISIBLE);
            text_num_a.setVisibility(View.VISIBLE);
        } else {
            image_comment.setVisibility(View.GONE);
            text_num_a.setVisibility(View.INVISIBLE);
        }

        int views = 0;
        if (!TextUtils.isEmpty(itemData.views)) {
            try {
                views = Integer.parseInt(itemData.views);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (views > 0) {
            text_views_a.setVisibility(View.VISIBLE);
        } else {
            text_views_a.setVisibility(View.GONE);
        }
        // Set with the raw strings regardless of visibility, so hidden views still hold the
        // current item's text.
        setText(R.id.text_num_a, itemData.comment_num);
        setText(R.id.text_views_a, itemData.views);
        setText(R.id.text_time_a, itemData.release_time);
        setText(R.id.text_tag_a, itemData.tag);
        // Only a 7-character #RRGGBB value is used; anything else, including #AARRGGBB, falls back
        // to red text on a transparent background.
        if (!TextUtils.isEmpty(itemData.tag_color) &&
                itemData.tag_color.startsWith("#") &&
                itemData.tag_color.length() == 7) {
            text_tag_a.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_a.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_a.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
            text_tag_a.setBackgroundResource(android.R.color.transparent);
        }
        if (TextUtils.isEmpty(itemData.tag)) {
            text_tag_a.setVisibility(View.GONE);
        } else {
            text_tag_a.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemData.release_time)) {
            text_time_a.setVisibility(View.GONE);
        } else {
            text_time_a.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns a getter that reads each img source as a drawable resource id and scales it to the
     * 16sp font height, keeping its aspect ratio; a 40x20 drawable with a 40px font height gets
     * bounds 80x40. A non-integer source throws NumberFormatException.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH = getFontHeight(16);

                int width = (int) ((float) fontH * ((float) d.getIntrinsicWidth()) / ((float) d.getIntrinsicHeight()));
                // A scaled width that truncates to 0 falls back to the intrinsic width.
                width = width == 0 ? d.getIntrinsicWidth() : width;
                d.setBounds(0, 0, width, fontH);

                return d;
            }
        };
        return imgGetter;
    }


    /**
     * Converts fontSize from sp to pixels, then returns the ceiling of descent minus top from the
     * default Paint metrics, less 2dp.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Unfilled drawable with a 1px outline in the tag's own color and 1dp corners.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int strokeWidth = 1; // 边框宽度
        int roundRadius = DensityUtil.dip2px(getContext(), 1); // 圆角半径
        int strokeColor = Color.parseColor(color);//边框颜色
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

}
