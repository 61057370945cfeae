/*
 * Binds a HuodongBean into a row with a title, a full-width top picture and a bottom bar of
 * release time, status and tag. Each updateView call sets the content and visibility of these
 * children from the bean, so recycled rows hold nothing from their earlier item. A well-formed tag
 * color draws the tag text and a thin outline built by getGradientDrawable, and any other value
 * falls back to SpecialRed on a transparent background.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.HuodongBean;

public class HuodongViewHolder extends EfficientViewHolder<HuodongBean> {

    private final int imgWidth;

    public HuodongViewHolder(View itemView) {
        super(itemView);
        // The screen width, fixed at construction, used as the picture width on every bind.
        imgWidth = DensityUtil.getWidth(getContext());
    }

    @Override
    protected void updateView(Context context, HuodongBean itemData) {
        TextView text_title_c = (TextView) findViewByIdEfficient(R.id.text_title_c);
        TextView text_num_c = (TextView) findViewByIdEfficient(R.id.text_num_c);
        TextView text_time_c = (TextView) findViewByIdEfficient(R.id.text_time_c);
        TextView text_tag_c = (TextView) findViewByIdEfficient(R.id.text_tag_c);
        ImageView image_comment = (ImageView) findViewByIdEfficient(R.id.image_comment);
        TextView text_status = (TextView) findViewByIdEfficient(R.id.text_status);
        LinearLayout bottom_layout = (LinearLayout) findViewByIdEfficient(R.id.bottom_layout);

        if (!TextUtils.isEmpty(itemData.title)) {
            text_title_c.setText(Html.fromHtml(itemData.title));
            text_title_c.setVisibility(View.VISIBLE);
        } else {
            text_title_c.setVisibility(View.GONE);
        }
        // The icon and time view show when either release time or status is present, so a status
        // with no time still shows both.
        if (TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.hd_status)) {
            image_comment.setVisibility(View.GONE);
            text_time_c.setVisibility(View.GONE);
        } else {
            image_comment.setVisibility(View.VISIBLE);
            text_time_c.setVisibility(View.VISIBLE);
        }

        setText(R.id.text_time_c, itemData.release_time);
        // The status text is set, but its visibility is never changed here.
        setText(R.id.text_status, itemData.hd_status);
        setText(R.id.text_tag_c, itemData.tag);
        // The bar is removed only when release time, status and tag are all empty.
        if (TextUtils.isEmpty(itemData.release_time) && TextUtils.isEmpty(itemData.hd_status) && TextUtils.isEmpty(itemData.tag)) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
        }
        // Only "#" followed by six characters, as in "#00AA00", is parsed; anything else falls
        // back to SpecialRed with no background.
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

        ImageView iv_newsbigpic = (ImageView) findViewByIdEfficient(R.id.iv_newsbigpic);
        iv_newsbigpic.getLayoutParams().width = imgWidth;
        // Height keeps a 395:750 ratio, multiplied before dividing; a 1080px width gives
        // 1080*395/750 = 568px.
        iv_newsbigpic.getLayoutParams().height = imgWidth * 395 / 750;
        // top_pic goes straight to the loader, with the 16b7 placeholder shown until the image
        // appears.
        ImageUtil.getInstance().displayImage(getContext(), iv_newsbigpic, itemData.top_pic, R.drawable.m_default_16b7);
    }

    /**
     * Builds an outline with a 1px stroke in the tag's color and a 1dp corner radius.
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
