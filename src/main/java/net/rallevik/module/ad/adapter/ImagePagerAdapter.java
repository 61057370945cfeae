/*
 * Feeds a pager with ad banners from a list of AdBean, one recycled page per ad showing its first
 * image and, when present, its title. With the loop flag on, the pager is told there are
 * Integer.MAX_VALUE pages, and each position is folded back onto the list by modulo. Tapping an
 * image logs a StatService event chosen by the public adPos slot, then hands the ad's link to
 * Dispatcher. adPos is read at tap time, and the loop flag on every count and position lookup.
 */
package net.rallevik.module.ad.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.List;

import net.rallevik.module.ad.R;
import net.rallevik.module.ad.bean.AdBean;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.app.BaiduStat;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.widget.RecyclingPagerAdapter;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    /**
     * Used for the stat event and the dispatch on tap; inflation and image loading use the
     * container's context instead.
     */
    private Context context;
    private List<AdBean> imageIdList;
    private int size;
    private boolean isInfiniteLoop;

    /**
     * Ad slot set by the caller: 1001, 5302 and 5401 each log their own event with the link, while
     * any other value, including the default 0, logs the news event with the slot number before
     * the link.
     */
    public int adPos;

    public ImagePagerAdapter(Context context, List<AdBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        // The size at construction; getPosition reads the list's current size.
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with 3 ads, pager position 7 gives 7 % 3 = 1, the second ad.
        return isInfiniteLoop ? position % imageIdList.size() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.ad_image_layout, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
            holder.textView = (TextView) view.findViewById(R.id.title_text);
            // The holder rides on the view's tag so a recycled page skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AdBean mainBean = imageIdList.get(getPosition(position));
        if (mainBean.images != null && mainBean.images.size() > 0) {
            ImageUtil.getInstance().displayImage(container.getContext(), holder.imageView, mainBean.images.get(0).url
                    , mainBean.pageType == 0 ? R.drawable.m_default_16b7 : R.drawable.r_default_16b7);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adPos == 1001){
                    StatService.onEvent(context, BaiduStat.AD_POS_1001, "" + mainBean.dispatch);
                }else if (adPos == 5302){
                    StatService.onEvent(context, BaiduStat.AD_POS_5302, "" + mainBean.dispatch);
                }else if (adPos == 5401){
                    StatService.onEvent(context, BaiduStat.AD_POS_5401, "" + mainBean.dispatch);
                }else {
                    StatService.onEvent(context, BaiduStat.AD_POS_news, adPos + " " + mainBean.dispatch);
                }
                Dispatcher.dispatch(mainBean.dispatch, context);
            }
        });
        if (TextUtils.isEmpty(mainBean.title)) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setText(mainBean.title);
            // Set back to VISIBLE because a recycled page may have been hidden for an earlier ad
            // without a title.
            holder.textView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages
        // instead of keeping stale ones.
        return POSITION_NONE;
    }
}
