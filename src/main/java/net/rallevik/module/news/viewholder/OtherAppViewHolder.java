/*
 * Binds an OtherAppBean to a list row: its name and description as text, its icon over a circular
 * placeholder, and up to three equal square thumbnails whose shown count follows the size of the
 * images list. updateView, the EfficientViewHolder binding hook, does all of this on each call. It
 * uses the width cached once in the constructor to size the thumbnails, then fills each slot and
 * shows or hides it. The private helpers build an HTML image getter that scales a drawable
 * resource to a 16sp text line, measure that line height, and make a thin rounded outline from a
 * colour string.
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

import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.OtherAppBean;

/**
 *
 * 其他应用viewholder
 */
public class OtherAppViewHolder extends EfficientViewHolder<OtherAppBean> {

    /**
     * Width from DensityUtil.getWidth, read once per holder in the constructor and reused by every
     * updateView call to size the thumbnails.
     */
    private final int imgWidth;

    public OtherAppViewHolder(View itemView) {
        super(itemView);
        imgWidth = DensityUtil.getWidth(getContext());
    }

    @Override
    protected void updateView(Context context, OtherAppBean itemData) {

        TextView appNameView=findViewByIdEfficient(R.id.appname_text);
        TextView textTitleView=findViewByIdEfficient(R.id.text_title_c);
        ImageView newsBigPicView=findViewByIdEfficient(R.id.iv_newsbigpic);
        ImageView app_image=findViewByIdEfficient(R.id.app_image);
        LinearLayout bottom_layout=findViewByIdEfficient(R.id.bottom_layout);
        setText(R.id.appname_text, itemData.name);
        setText(R.id.text_title_c,itemData.description);
        ImageUtil.getInstance().displayImage(getContext(), app_image, itemData.icon_url, R.drawable.m_default_circle);

        //处理底部空白
        if (TextUtils.isEmpty(itemData.description)){
            // Bottom bar visibility follows only the description: GONE when it is null or empty,
            // so it takes no space, and VISIBLE otherwise. The VISIBLE case must be set explicitly
            // because the same holder may have hidden the bar for an earlier row.
            bottom_layout.setVisibility(View.GONE);
        }else{
            bottom_layout.setVisibility(View.VISIBLE);
        }

        //处理三图，只考虑后台数据，没有考虑图片加载失败的情况
        int w=(imgWidth-DensityUtil.dip2px(getContext(),4))/3;
        // Each thumbnail becomes a square of side w, computed just above as a third of the cached
        // width less 4dp, with integer division dropping any remainder; for a width of 1080 and a
        // 4dp value of 12px, w is (1080 - 12) / 3 = 356.
        ImageView iv_newsthreepic_1=findViewByIdEfficient(R.id.iv_newsthreepic_1);
        ImageView iv_newsthreepic_2=findViewByIdEfficient(R.id.iv_newsthreepic_2);
        ImageView iv_newsthreepic_3=findViewByIdEfficient(R.id.iv_newsthreepic_3);
        iv_newsthreepic_1.getLayoutParams().width =w;
        iv_newsthreepic_1.getLayoutParams().height =w;
        iv_newsthreepic_2.getLayoutParams().width =w;
        iv_newsthreepic_2.getLayoutParams().height =w;
        iv_newsthreepic_3.getLayoutParams().width =w;
        iv_newsthreepic_3.getLayoutParams().height =w;

        // Slots fill left to right from images: a null or empty list hides all three, one or two
        // images hide the trailing slots, and three or more show the first three only. Hidden
        // slots still get a display call with a null url and the list placeholder, so every slot
        // is rebound on each update whatever the count.
        if (itemData.images!=null) {
            if (itemData.images.size() >= 3) {
                //拥有三张以上图片
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.images.get(0).url, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.images.get(1).url, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, itemData.images.get(2).url, R.drawable.m_default_list);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.VISIBLE);
                iv_newsthreepic_3.setVisibility(View.VISIBLE);
            } else if (itemData.images.size() == 2) {
                //拥有两张图片
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.images.get(0).url, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, itemData.images.get(1).url, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_list);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.VISIBLE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            } else if (itemData.images.size() == 1) {
                //拥有一张图片
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, itemData.images.get(0).url, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_list);
                iv_newsthreepic_1.setVisibility(View.VISIBLE);
                iv_newsthreepic_2.setVisibility(View.GONE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            } else {
                //拥有零张图片
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_list);
                ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_list);
                iv_newsthreepic_1.setVisibility(View.GONE);
                iv_newsthreepic_2.setVisibility(View.GONE);
                iv_newsthreepic_3.setVisibility(View.GONE);
            }
        }else{
            //拥有零张图片
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_1, null, R.drawable.m_default_list);
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_2, null, R.drawable.m_default_list);
            ImageUtil.getInstance().displayImage(getContext(), iv_newsthreepic_3, null, R.drawable.m_default_list);
            iv_newsthreepic_1.setVisibility(View.GONE);
            iv_newsthreepic_2.setVisibility(View.GONE);
            iv_newsthreepic_3.setVisibility(View.GONE);
        }

    }



    private Html.ImageGetter getImageGetterInstance(){
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The src attribute must be the decimal form of a drawable resource id; any other
                // string makes Integer.parseInt throw NumberFormatException.
                int id = Integer.parseInt(source);

                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);

                int fontH=getFontHeight(16);
                // Width is scaled so the drawable keeps its aspect ratio at the line height; a
                // 40x20 drawable with fontH 30 gets 40 * 30 / 20 = 60. If the scaled width
                // truncates to 0, the intrinsic width is used instead.
                int width=(int)((float)d.getIntrinsicWidth()*fontH/d.getIntrinsicHeight());
                if(width==0){
                    width=d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width,fontH);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Returns the pixel height of one text line at fontSize sp. The size is converted to pixels
     * with the display metrics and set on a fresh Paint. The span from the font's top to its
     * descent is rounded up, then 2dp is taken off.
     */
    private int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        float size= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics());
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int)Math.ceil(fm.descent - fm.top)-DensityUtil.dip2px(getContext(),2);
    }


    /**
     * Builds an outline-only drawable, with no fill set, that has 1dp rounded corners and a stroke
     * in the given colour. The stroke width of 1 is raw pixels, not dp. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private GradientDrawable getGradientDrawable(String color){
        int roundRadius = DensityUtil.dip2px(getContext(),1);  // 圆角半径
        int strokeWidth = 1; // 边框宽
        int strokeColor = Color.parseColor(color);  // 边框颜色

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

}
