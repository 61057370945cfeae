/*
 * Binds one NewsItem into a list row that shows a title, a wide picture and a bottom bar with
 * comment count, view count, release time and tag. updateView runs on every bind and sets both the
 * content and the visibility of each child, so a recycled row keeps nothing from its earlier item.
 * The title turns gray once a preference stored under "newsid" plus the item id holds that same
 * id. Gift items get an inline icon through getImageGetterInstance, sized to the text by
 * getFontHeight, and a well-formed tag color adds a thin outline from getGradientDrawable.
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

public class BigPicViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * Computed once per holder as the screen width minus 20dp, and reused as the picture width on
     * every bind.
     */
    private final int imgWidth;
    /**
     * Holds only the preference value read during the latest bind; it is overwritten at the start
     * of each title check.
     */
    private String isreaded;

    public BigPicViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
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
        // Gift rows need is_gift to be exactly "1"; any other value, such as "0" or "true", falls
        // through to the plain-title branch.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            // The img source is the drawable's resource id written as a decimal string, which the
            // ImageGetter parses back into an int to load the icon.
            text_title_c.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            // The row counts as read only if the stored string equals the item id, so a missing or
            // empty preference keeps the title black.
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

        // A non-numeric count such as "abc" is caught, leaves num at 0 and hides the comment icon,
        // although the raw string is still set as the text below.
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
            // INVISIBLE rather than GONE keeps the count's space in the layout, so the
            // neighbouring views stay in place.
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

        // Raw strings are set whatever the visibility, so a count of "0" is written but stays
        // hidden.
        setText(R.id.text_num_c, itemData.comment_num);
        setText(R.id.text_views_c, itemData.views);
        setText(R.id.text_time_c, itemData.release_time);
        setText(R.id.text_tag_c, itemData.tag);

        // The bar is hidden only when all four strings are empty; a count of "0" still keeps it
        // visible.
        if (TextUtils.isEmpty(itemData.comment_num) && TextUtils.isEmpty(itemData.views) && TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }
        // Only a 7-character value that starts with "#", such as "#FF0000", is used; "#F00" or an
        // empty value gets SpecialRed text on a transparent background.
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
        // The layout params are edited in place before the image loads, so the view takes this
        // size on its next layout pass.
        iv_newsbigpic.getLayoutParams().width = imgWidth;
        // Multiplying before dividing keeps precision under integer division: a 1060px width gives
        // 1060*302/690 = 463px here, or 1060*238/690 = 365px otherwise.
        if ("13".equals(itemData.show_type)) {
            iv_newsbigpic.getLayoutParams().height = imgWidth * 302 / 690;
        } else {
            iv_newsbigpic.getLayoutParams().height = imgWidth * 238 / 690;
        }
        if (itemData.pics != null && itemData.pics.length > 0) {
            // Only the first picture is shown, and pageType 0 picks the r_ placeholder while any
            // other value picks the m_ one.
            ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.pics[0], itemData.pageType == 0 ? R.drawable.r_default_3b1 : R.drawable.m_default_3b1);
        } else {
            // With no pictures the r_ placeholder is set directly, whatever the pageType.
            iv_newsbigpic.setImageResource(R.drawable.r_default_3b1);
        }
    }

    /**
     * 自定义图片解析Getter
     */
    private Html.ImageGetter getImageGetterInstance() {
        // A new getter is created on each call and used only for the single fromHtml parse of a
        // gift title.
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH = getFontHeight(16);
                // Scales the icon to the text height while keeping its aspect ratio; a 40x40
                // drawable with fontH 50 gets width 50.
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                // If the float result truncates to 0, the icon falls back to its intrinsic width.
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
        // Converts sp to pixels using the display metrics; at a scaled density of 3.0, 16sp
        // becomes 48px.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // descent minus top spans the full glyph box, because top is negative, and the result is
        // rounded up and then reduced by 2dp so the icon sits a little shorter than the line.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

    /**
     * Callers pass only colors that passed the "#" and length-7 check. The drawable sets just a
     * 1px stroke in that color and a 1dp corner radius.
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
