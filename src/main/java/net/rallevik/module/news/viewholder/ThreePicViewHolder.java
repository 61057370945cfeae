/*
 * Binds one NewsItem to a list row that shows a title, comment and view counts, release time, a
 * tag and up to three thumbnails. Each bind runs updateView, which fetches the row's views and
 * sets their text, color and visibility from the item. For gift items, the title gets an inline
 * icon through Html.fromHtml and getImageGetterInstance, which sizes the icon with getFontHeight.
 * The tag gets an outline from getGradientDrawable. The three image slots are sized from the
 * screen width that is stored once in imgWidth.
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

public class ThreePicViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * Screen width minus 20 dp, computed once per holder when the field initializer runs after the
     * super constructor; e.g. if dip2px(20) is 60 on a 1080 px wide screen, imgWidth is 1020.
     */
    private final int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    /**
     * Holds the stored read marker of the item bound most recently; every call to updateView
     * overwrites it.
     */
    private String isreaded;

    public ThreePicViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        TextView text_title_b = findViewByIdEfficient(R.id.text_title_b);
        TextView text_num_b = findViewByIdEfficient(R.id.text_num_b);
        TextView text_time_b = findViewByIdEfficient(R.id.text_time_b);
        TextView text_tag_b = findViewByIdEfficient(R.id.text_tag_b);
        TextView text_views_b = findViewByIdEfficient(R.id.text_views_b);
        ImageView image_comment = findViewByIdEfficient(R.id.image_comment);
        RelativeLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);

        // The preference key is "newsid" plus the item id, and a stored value equal to the id
        // turns the title gray to mark the item as read.
        isreaded = PreferenceUtil.getString(context, "newsid" + itemData.id);
        // Only is_gift exactly "1" takes this branch; the drawable resource id goes into the img
        // src as a decimal string, and the ImageGetter parses it back into a resource.
        if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.is_gift) && "1".equals(itemData.is_gift)) {
            text_title_b.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            if (isreaded != null && !isreaded.equals("")) {
                if (isreaded.equals(itemData.id)) {
                    text_title_b.setTextColor(context.getResources().getColor(R.color.common_text_gray));
                } else {
                    text_title_b.setTextColor(context.getResources().getColor(R.color.Black));
                }
            } else {
                text_title_b.setTextColor(context.getResources().getColor(R.color.Black));
            }
            text_title_b.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(itemData.title)) {
            text_title_b.setText(Html.fromHtml(itemData.title));
            if (isreaded != null && !isreaded.equals("")) {
                if (isreaded.equals("" + itemData.id)) {
                    text_title_b.setTextColor(context.getResources().getColor(R.color.common_text_gray));
                } else {
                    text_title_b.setTextColor(context.getResources().getColor(R.color.Black));
                }
            } else {
                text_title_b.setTextColor(context.getResources().getColor(R.color.Black));
            }
            text_title_b.setVisibility(View.VISIBLE);

        } else {
            // An empty or null title removes the title view from the layout.
            text_title_b.setVisibility(View.GONE);
        }

        // A missing or non-numeric count leaves num at 0, so the comment icon is hidden
        // instead of the bind failing.
        int num = 0;
        if (!TextUtils.isEmpty(itemData.comment_num)) {
            try {
                num = Integer.parseInt(itemData.comment_num);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // At zero the number stays INVISIBLE rather than GONE, so it keeps its space while the
        // icon is removed.
        if (num > 0) {
            image_comment.setVisibility(View.VISIBLE);
            text_num_b.setVisibility(View.VISIBLE);
        } else {
            image_comment.setVisibility(View.GONE);
            text_num_b.setVisibility(View.INVISIBLE);
        }
        // This uses the same parse-with-fallback as the comment count: a missing, non-numeric or
        // non-positive value hides the views label.
        int views = 0;
        if (!TextUtils.isEmpty(itemData.views)) {
            try {
                views = Integer.parseInt(itemData.views);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (views > 0) {
            text_views_b.setVisibility(View.VISIBLE);
        } else {
            text_views_b.setVisibility(View.GONE);
        }
        // Each text is written on every bind whatever visibility was chosen above.
        setText(R.id.text_num_b, itemData.comment_num);
        setText(R.id.text_views_b, itemData.views);
        setText(R.id.text_time_b, itemData.release_time);
        setText(R.id.text_tag_b, itemData.tag);

        // The bottom bar is hidden only when all four strings are empty; e.g. comment_num "0" with
        // the rest empty keeps the bar visible, even though the number is invisible and the views
        // label is gone.
        if (TextUtils.isEmpty(itemData.comment_num) && TextUtils.isEmpty(itemData.views) && TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }

        // Only the seven-character "#RRGGBB" form is accepted; e.g. "#FF0000" gives red text with
        // a red outline, while "#F00" or "#80FF0000" fall back to SpecialRed on a transparent
        // background.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            text_tag_b.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_b.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            text_tag_b.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
            text_tag_b.setBackgroundResource(android.R.color.transparent);
        }

        // Tag and time visibility depend only on whether their strings are empty, not on the color
        // branch above.
        if (TextUtils.isEmpty(itemData.tag)) {
            text_tag_b.setVisibility(View.GONE);
        } else {
            text_tag_b.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemData.release_time)) {
            text_time_b.setVisibility(View.GONE);
        } else {
            text_time_b.setVisibility(View.VISIBLE);
        }

        // Splits the row into three equal slots after another 20 dp of gaps; e.g. imgWidth 1020
        // and dip2px(20) = 60 give w = 960 / 3 = 320, and the height is 320 * 150 / 225 = 213 with
        // integer division, about 3:2.
        final int w = (imgWidth - DensityUtil.dip2px(getContext(), 20)) / 3;
        ImageView iv_newsthreepic_1 = findViewByIdEfficient(R.id.iv_newsthreepic_1);
        ImageView iv_newsthreepic_2 = findViewByIdEfficient(R.id.iv_newsthreepic_2);
        ImageView iv_newsthreepic_3 = findViewByIdEfficient(R.id.iv_newsthreepic_3);
        // The layout params are written on every bind, so a recycled row always takes the current
        // size.
        iv_newsthreepic_1.getLayoutParams().width = w;
        iv_newsthreepic_1.getLayoutParams().height = w * 150 / 225;
        iv_newsthreepic_2.getLayoutParams().width = w;
        iv_newsthreepic_2.getLayoutParams().height = w * 150 / 225;
        iv_newsthreepic_3.getLayoutParams().width = w;
        iv_newsthreepic_3.getLayoutParams().height = w * 150 / 225;
        // Every slot goes to displayImage on each bind, with null for a slot that has no picture;
        // pageType 0 picks the r_default_list placeholder and any other value picks
        // m_default_list.
        if (itemData.pics != null) {
            // With more than three pictures, only the first three are shown.
            if (itemData.pics.length >= 3) {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.pics[1], (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, itemData.pics[2], (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.VISIBLE);
                iv_newsthreepic_3.setVisibility(View.VISIBLE);
            } else if (itemData.pics.length == 2) {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.pics[1], (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                // Here the placeholder is r_default_list whatever pageType is; this slot is GONE
                // in this case.
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.r_default_list);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.VISIBLE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            } else if (itemData.pics.length == 1) {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.pics[0], (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.GONE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            } else {
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
                iv_newsthreepic_1.setVisibility(View.GONE);
                iv_newsthreepic_2.setVisibility(View.GONE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            }
        } else {
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, (itemData.pageType == 0 ? R.drawable.r_default_list : R.drawable.m_default_list));
            iv_newsthreepic_1.setVisibility(View.GONE);
            iv_newsthreepic_2.setVisibility(View.GONE);
            iv_newsthreepic_3.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a getter that reads each img src as an integer resource id and scales the drawable
     * to the height of 16sp text, keeping its aspect ratio; a non-numeric src makes parseInt throw
     * NumberFormatException.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);// 获取资源id
                // 根据id从资源文件中获取Drawable对象
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH = getFontHeight(16);// 获取每个文字需要显示的高
                // 根据字体的高度修改源文件的高度
                int width = (int) ((fontH * d.getIntrinsicWidth()) / (float) d
                        .getIntrinsicHeight());
                // Truncation can give 0; e.g. fontH 40 with an intrinsic size of 1 x 100 gives
                // (int) 0.4 = 0, so the width falls back to 1.
                if (width == 0) {
                    width = d.getIntrinsicWidth();// 宽度为0时使用图片的原始宽度
                }
                // Html draws an inline image within the drawable's bounds, so without setBounds
                // the icon would take no space.
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * FontMetrics.top is negative, so descent - top spans from the highest glyph to the lowest
     * descender; the result is rounded up and then reduced by 2 dp.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                fontSize, getContext().getResources().getDisplayMetrics()); // 按sp换算字体像素大小
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top)
                - DensityUtil.dip2px(getContext(), 2);// 获取文字的高度
    }

    /**
     * No fill color is set, so the tag background is only a border of 1 raw pixel (not dp) in the
     * tag color, with corners rounded by 1 dp.
     */
    private GradientDrawable getGradientDrawable(String color) {
        int strokeWidth = 1; // 边框宽度
        int roundRadius = DensityUtil.dip2px(getContext(), 1); // 圆角半径
        int strokeColor = Color.parseColor(color);// 边框颜色

        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
