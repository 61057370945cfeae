/*
 * Renders a news item's list_ad entries as a row of tiles, each an image over a caption that
 * dispatches its entry's url when tapped. updateView rebuilds the row on each bind and sizes every
 * tile from the screen width. The private helpers make an inline-image getter for Html text,
 * measure a font height in pixels and build a thin rounded-outline drawable from a color string.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.news.R;
import net.rallevik.module.news.model.ListAdBean;
import net.rallevik.module.news.model.NewsItem;

public class ListViewHolder extends EfficientViewHolder<NewsItem> {

    /**
     * Content width in pixels: screen width minus 20dp, computed once when the holder is created.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    public ListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsItem itemData) {
        LinearLayout list_ad_layout = (LinearLayout) findViewByIdEfficient(R.id.list_ad_layout);
        // A missing or empty list_ad hides the row.
        if (itemData.list_ad != null) {
            int size = itemData.list_ad.size();
            if (size > 0) {
                list_ad_layout.setVisibility(View.VISIBLE);
                // The holder is reused, so without clearing, tiles from earlier binds would pile
                // up ahead of the new ones.
                list_ad_layout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    final ListAdBean mainBean = itemData.list_ad.get(i);
                    // Each tile is a fifth of the screen wide and a quarter plus 20px tall; on a
                    // 1080px screen that is 216 by 290.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            DensityUtil.getWidth(context) / 5, DensityUtil.getWidth(context) / 4 + 20);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View view = inflater.inflate(R.layout.reading_ad3_item, null);
                    view.setLayoutParams(lp);
                    ImageView ad_pos3_img = (ImageView) view.findViewById(R.id.ad3_img);
                    TextView ad_pos3_txt = (TextView) view.findViewById(R.id.ad3_txt);
                    // The image is a square of width/5 and the caption gets the rest of the
                    // quarter height: on 1080px, image 216x216 and caption 270 - 216 = 54px tall.
                    ad_pos3_img.getLayoutParams().height = DensityUtil.getWidth(context) / 5;
                    ad_pos3_img.getLayoutParams().width = DensityUtil.getWidth(context) / 5;
                    ad_pos3_txt.getLayoutParams().height = DensityUtil.getWidth(context) / 4 - DensityUtil.getWidth(context) / 5;
                    ad_pos3_txt.getLayoutParams().width = DensityUtil.getWidth(context) / 5;
                    // Only the first image of each entry is shown; an entry without images shows
                    // the default picture.
                    ImageUtil.getInstance().displayImage(getContext(), ad_pos3_img, mainBean.images.isEmpty() ? null : mainBean.images.get(0).url,
                            itemData.pageType == 0 ?
                                    R.drawable.r_default_list : R.drawable.r_default_list);
                    ad_pos3_txt.setText(mainBean.title);
                    // mainBean is final per iteration, so each tile's listener opens its own
                    // entry's url.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch(mainBean.url, getContext());
                        }
                    });
                    list_ad_layout.addView(view);
                }
            } else {
                list_ad_layout.setVisibility(View.GONE);
            }
        } else {
            list_ad_layout.setVisibility(View.GONE);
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
     * Unfilled drawable with a 1px outline in the given color and 1dp corners; Color.parseColor
     * throws IllegalArgumentException on an unparseable string.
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
