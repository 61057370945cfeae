/*
 * Binds a NewsItem to a video row: its title, with an inline coin icon when is_gift is "1", plus
 * comment count, view count, time, a coloured tag and an embedded JCVideoPlayerStandard sized to
 * the cached width. updateView sets the text and visibility of each of these views on every call.
 * The title's img tag carries a drawable resource id as its src. getImageGetterInstance parses
 * that id back and scales the drawable to the height from getFontHeight. getGradientDrawable
 * outlines the tag in the tag's own colour.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.NewsItem;

/**
 *
 * 视频item viewholder
 */
public class PlayerViewHolder extends EfficientViewHolder<NewsItem> {

    private final int imgWidth;
    /**
     * Public and reassigned on every bind, so it refers to the player of the item this holder
     * showed last.
     */
    public JCVideoPlayerStandard mPlayer;

    public PlayerViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext());
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {

        TextView text_num_c = findViewByIdEfficient(R.id.text_num_c);
        TextView text_time_c = findViewByIdEfficient(R.id.text_time_c);
        TextView text_tag_c = findViewByIdEfficient(R.id.text_tag_c);
        TextView text_views_c = findViewByIdEfficient(R.id.text_views_c);
        ImageView image_comment = findViewByIdEfficient(R.id.image_comment);
        LinearLayout bottom_layout = findViewByIdEfficient(R.id.bottom_layout);
        setText(R.id.video_title_text, itemData.title);
        TextView text_title_c = findViewByIdEfficient(R.id.video_title_text);
        // A gift item, one with a non-empty title and "1" in is_gift, gets an img tag appended
        // whose src is the decimal id of the coin drawable; Html.fromHtml passes that string to
        // the image getter. Either way the title goes through Html.fromHtml, so markup in it is
        // rendered, and the plain setText above is overwritten.
        if (!(TextUtils.isEmpty(itemData.title)) && !(TextUtils.isEmpty(itemData.is_gift)) && "1".equals(itemData.is_gift)) {
            text_title_c.setText(Html.fromHtml(itemData.title + " <img src='" + R.drawable.reading_icon_money + "'/>", getImageGetterInstance(), null));
            text_title_c.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(itemData.title)) {
                text_title_c.setText(Html.fromHtml(itemData.title));
                text_title_c.setVisibility(View.VISIBLE);
            } else {
                text_title_c.setVisibility(View.GONE);
            }
        }

        // Comment count stays 0 when the string is empty or not an integer, because the parse
        // exception is caught and only printed; "12" gives 12, "1.2k" gives 0.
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
            // The count text becomes INVISIBLE rather than GONE, so it keeps its space in the row
            // while the icon beside it is removed.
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

        // The raw strings are set whatever the parsed values were, so a hidden count view still
        // holds its unparsed text.
        setText(R.id.text_num_c, itemData.comment_num);
        setText(R.id.text_views_c, itemData.views);
        setText(R.id.text_time_c, itemData.release_time);
        setText(R.id.text_tag_c, itemData.tag);

        //处理底部空白
        if (TextUtils.isEmpty(itemData.comment_num) && TextUtils.isEmpty(itemData.views)
                && TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.tag)) {
            // The bottom bar is removed only when all four of its fields are empty; any one
            // non-empty field keeps it visible.
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }


        // Only a seven-character value starting with "#" gets custom styling: "#3366FF" colours
        // both the text and the outline, while "#36F" or "#803366FF" fall back to the default red
        // on a transparent background. The check tests only the "#" and the length, and
        // Color.parseColor throws IllegalArgumentException if the other six characters are not hex
        // digits.
        if (!TextUtils.isEmpty(itemData.tag_color) && itemData.tag_color.startsWith("#") && itemData.tag_color.length() == 7) {
            //自定义tag的样式
            text_tag_c.setTextColor(Color.parseColor(itemData.tag_color));
            text_tag_c.setBackground(getGradientDrawable(itemData.tag_color));
        } else {
            //默认tag的样式
            text_tag_c.setTextColor(getContext().getResources().getColor(R.color.SpecialRed));
            text_tag_c.setBackgroundResource(android.R.color.transparent);
        }

        //处理tag和时间的隐藏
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
        //主图
        mPlayer = (JCVideoPlayerStandard) findViewByIdEfficient(R.id.player);
        // cur_play is passed as the extra setUp argument, with an empty string when it is null or
        // empty.
        mPlayer.setUp(itemData.play_url
                , JCVideoPlayer.SCREEN_LAYOUT_NORMAL, TextUtils.isEmpty(itemData.cur_play) ? "" : itemData.cur_play);
        ImageUtil.getInstance().displayImage(getContext(), mPlayer.thumbImageView, itemData.video_pic, R.drawable.m_default_16b7);
        mPlayer.getLayoutParams().width = imgWidth;
        // Height keeps a 400:702 ratio to the width, multiplying before the integer division; a
        // width of 1080 gives 1080 * 400 / 702 = 615.
        mPlayer.getLayoutParams().height = imgWidth * 400 / 702;
        mPlayer.fullscreenButton.setVisibility(View.GONE);
    }

    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Parses back the resource id that updateView wrote into src, then scales the
                // drawable to the line height from getFontHeight(16). It keeps the aspect ratio
                // and falls back to the intrinsic width when the scaled width truncates to 0.
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int fontH = getFontHeight(16);
                int width = (int) ((float) d.getIntrinsicWidth() * fontH / d.getIntrinsicHeight());
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, fontH);
                return d;
            }
        };
        return imgGetter;
    }

    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }


    private GradientDrawable getGradientDrawable(String color) {
        int roundRadius = DensityUtil.dip2px(getContext(), 1);  // 圆角半径
        int strokeWidth = 1; // 边框宽
        int strokeColor = Color.parseColor(color);  // 边框颜色

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

}
