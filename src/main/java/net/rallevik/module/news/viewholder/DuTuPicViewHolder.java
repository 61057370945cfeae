/*
 * Binds a NewsItem into a row with a title, a full-screen-width picture in a 5:3 frame and a
 * bottom bar of comment count, view count, release time and tag. Each call to updateView resets
 * the text and visibility of every child, so a recycled row shows nothing from its earlier item. A
 * title is shown gray when the preference under "newsid" plus the id holds that id. Gift titles
 * carry an inline icon sized by getImageGetterInstance and getFontHeight, and a valid tag color
 * adds an outline built by getGradientDrawable.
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

public class DuTuPicViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * The full screen width with no margin subtracted, fixed once in the constructor.
     */
    private final int imgWidth;
    /**
     * Reassigned on every bind from preferences, so it only reflects the item bound most recently.
     */
    private String isreaded;

    public DuTuPicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext());
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        TextView text_title_c = (TextView) findViewByIdEfficient(R.id.text_title_c);
        TextView text_num_c = (TextView) findViewByIdEfficient(R.id.text_num_c);
        TextView text_time_c = (TextView) findViewByIdEfficient(R.id.text_time_c);
        TextView text_tag_c = (TextView) findViewByIdEfficient(R.id.text_tag_c);
        TextView text_views_c = (TextView) findViewByIdEfficient(R.id.text_views_c);
        ImageView image_comment = (ImageView) findViewByIdEfficient(R.id.image_comment);
        RelativeLayout bottom_layout = (RelativeLayout) findViewByIdEfficient(R.id.bottom_layout);

        //阅读返回刷新文章点击变灰
        isreaded = PreferenceUtil.getString(context, "newsid" + itemData.id);
        // is_gift must equal "1" exactly; any other value shows the plain title without the icon.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            // The icon's resource id is embedded as decimal text in the img tag, and the getter
            // parses it back with Integer.parseInt.
            text_title_c.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            // An absent or empty stored value, or one that differs from the id, leaves the title
            // black.
            if (isreaded != null && !isreaded.equals("") && isreaded.equals(itemData.id + "")) {
                text_title_c.setTextColor(context.getResources().getColor(R.color.AssistantGray));
            } else {
                text_title_c.setTextColor(context.getResources().getColor(R.color.Black));
            }
            text_title_c.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_c.setText(Html.fromHtml(itemData.title));
            if (isreaded != null && !isreaded.equals("") && isreaded.equals(itemData.id + "")) {
                text_title_c.setTextColor(context.getResources().getColor(R.color.AssistantGray));
            } else {
                text_title_c.setTextColor(context.getResources().getColor(R.color.Black));
            }
            text_title_c.setVisibility(View.VISIBLE);
        } else {
            text_title_c.setVisibility(View.GONE);
        }

        // A count that fails to parse is caught and stays 0, which hides the comment icon and
        // count.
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
            text_num_c.setVisibility(View.VISIBLE);
        } else {
            image_comment.setVisibility(View.GONE);
            // INVISIBLE keeps the count's slot in the layout, unlike the icon, which is removed
            // with GONE.
            text_num_c.setVisibility(View.INVISIBLE);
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
            text_views_c.setVisibility(View.VISIBLE);
        } else {
            text_views_c.setVisibility(View.GONE);
        }

        // Texts are set even for views made hidden above, so "0" views is written but not shown.
        setText(R.id.text_num_c, itemData.comment_num);
        setText(R.id.text_views_c, itemData.views);
        setText(R.id.text_time_c, itemData.release_time);
        setText(R.id.text_tag_c, itemData.tag);

        // Only when all four strings are empty is the whole bar removed; the string "0" counts as
        // non-empty.
        if (TextUtils.isEmpty(itemData.comment_num) && TextUtils.isEmpty(itemData.views) && TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }
        // A value like "#1A2B3C" colors and outlines the tag, while short or unprefixed values
        // such as "1A2B3C" fall back to SpecialRed on transparent.
        if (TextUtils.isEmpty(itemData.tag_color) || !itemData.tag_color.startsWith("#") || itemData.tag_color.length() != 7) {
            text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
            text_tag_c.setBackgroundResource(android.R.color.transparent);
        } else {
            text_tag_c.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));
        }

        if (TextUtils.isEmpty(itemData.tag)) {
            text_tag_c.setVisibility(View.GONE);
        } else {
            text_tag_c.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemData.release_time)) {
            text_time_c.setVisibility(View.GONE);
        } else {
            text_time_c.setVisibility(View.VISIBLE);
        }

        ImageView iv_newsbigpic = (ImageView) findViewByIdEfficient(R.id.iv_newsbigpic);
        // Layout params are mutated in place, so the new size applies on the view's next layout.
        iv_newsbigpic.getLayoutParams().width = imgWidth;

        // The height is three fifths of the width; a 1080px screen gives 1080*3/5 = 648px.
        iv_newsbigpic.getLayoutParams().height = imgWidth * 3 / 5;

        if (itemData.pics != null && itemData.pics.length > 0) {
            // Only the first picture is loaded, with the 5:3 placeholder shown until it arrives or
            // if it fails.
            ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], R.drawable.r_default_5b3);
        } else {
            iv_newsbigpic.setImageResource(R.drawable.r_default_5b3);
        }
    }

    /**
     * 自定义图片解析Getter
     */
    private Html.ImageGetter getImageGetterInstance() {
        // A fresh getter is built for each gift title and serves only that one fromHtml call.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH = getFontHeight(16);
                // Keeps the icon's aspect ratio at the text height; a 60x30 drawable with fontH 45
                // becomes 90 wide.
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                // A width that truncates to 0 falls back to the drawable's intrinsic width.
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };

        return imgGetter;
    }

    /**
     * 获取文字高度
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        // Turns 16sp into pixels through the display metrics, for example 48px at a scaled density
        // of 3.0.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Uses descent minus the negative top for the full glyph height, rounds up, then subtracts
        // 2dp so the icon is slightly shorter than the line.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Only a 1px stroke in the given color and a 1dp corner radius are set; the caller has already
     * checked the color's format.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int strokeWidth = 1; // 1px 边框宽度
        int roundRadius = DensityUtil.dip2px(getContext(), 1); // 1dp 圆角半径
        int strokeColor = Color.parseColor(color);//边框颜色
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
