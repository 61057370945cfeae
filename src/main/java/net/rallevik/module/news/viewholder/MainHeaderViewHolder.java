/*
 * Binds the news list header: an auto-scrolling banner pager over itemData.ads with a dot
 * indicator, and below it a pager of module pages with its own dots. Each pager's adapter is kept
 * in a field and rebuilt only on the first bind or when the item's viewpageRefresh1 or
 * viewpageRefresh2 flag is set; otherwise the existing adapter is just notified. The flags are
 * cleared after a rebuild, so a caller requests one by setting them on the item before the next
 * bind. Each section is hidden when its list is null or empty.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.ad.adapter.ImagePagerAdapter;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.library.widget.GroupLocation;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.ModulePagerAdapter;
import net.rallevik.module.news.model.NewsItem;

public class MainHeaderViewHolder extends EfficientViewHolder<NewsItem> {

    private final int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    /**
     * Natural height of one module row, measured once in the constructor.
     */
    private final int moduleHeight;

    private ImagePagerAdapter imagePagerAdapter;

    private ModulePagerAdapter modulePagerAdapter;

    public MainHeaderViewHolder(View itemView) {
        super(itemView);
        View moduleview = LayoutInflater.from(getContext()).inflate(R.layout.main_module_item, null);
        // measure(0, 0) passes UNSPECIFIED specs, so the parentless row reports its natural
        // height.
        moduleview.measure(0, 0);
        moduleHeight = moduleview.getMeasuredHeight();
    }

    @Override
    protected void updateView(Context context, final NewsItem itemData) {
        final AutoScrollViewPager atoVpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
        if (itemData.ads == null || itemData.ads.isEmpty()) {
            // Stopped before hiding so a hidden banner does not keep cycling.
            atoVpg.stopAutoScroll();
            atoVpg.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        } else {
            // Banner keeps a 750:328 ratio of the content width; 1040px wide gives 1040*328/750 =
            // 454px after integer division.
            atoVpg.getLayoutParams().height = imgWidth * 328 / 750;
            if (imagePagerAdapter != null && !itemData.viewpageRefresh1) {
                imagePagerAdapter.notifyDataSetChanged();
            } else {
                location.removeAllViews();
                location.init(itemData.ads.size(), R.drawable.reading_point_on, R.drawable.reading_point);
                location.showIndex(0);

                imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads);
                // A single ad does not loop; more than one loops and starts auto-scrolling below.
                if (itemData.ads.size() == 1) {
                    imagePagerAdapter.setInfiniteLoop(false);
                } else {
                    imagePagerAdapter.setInfiniteLoop(true);
                }
                atoVpg.setAdapter(imagePagerAdapter);
                atoVpg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // A looping adapter reports positions beyond the list size, so the modulo
                        // maps them back to a dot; position 7 with 3 ads shows dot 1.
                        if (location != null && itemData != null && itemData.ads != null)
                            location.showIndex(position % itemData.ads.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // duration is in seconds and the interval is in milliseconds.
                atoVpg.setInterval(itemData.duration * 1000);// 轮播间隔时间
                atoVpg.setBorderAnimation(false);
                itemData.viewpageRefresh1 = false;
                if (itemData.ads.size() > 1) {
                    atoVpg.startAutoScroll();
                }
            }

            // Runs on every bind, including the notify path, so looping, auto-scroll and the dots
            // follow the current ad count.
            if (itemData.ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
                atoVpg.stopAutoScroll();
                location.setVisibility(View.GONE);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
                location.setVisibility(View.VISIBLE);
            }
            atoVpg.setVisibility(View.VISIBLE);
        }


        final AutoScrollViewPager moduleVpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.module_vpg);
        final GroupLocation moduleLocation = (GroupLocation) findViewByIdEfficient(R.id.module_grouplocation);
        if (itemData.modules == null || itemData.modules.isEmpty()) {
            moduleVpg.setVisibility(View.GONE);
            moduleLocation.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = moduleVpg.getLayoutParams();
            // Rows of four entries from the first module page times the row height, plus 25dp; 6
            // entries give ceil(6/4f) = 2 rows.
            layoutParams.height = (int) Math.ceil(itemData.modules.get(0).list.size() / 4f) * moduleHeight + DensityUtil.dip2px(getContext(), 25);
            if (modulePagerAdapter != null && !itemData.viewpageRefresh2) {
                modulePagerAdapter.notifyDataSetChanged();
            } else {
                moduleLocation.removeAllViews();
                moduleLocation.init(itemData.modules.size(), R.drawable.reading_point_on, R.drawable.reading_point);
                moduleLocation.showIndex(0);

                modulePagerAdapter = new ModulePagerAdapter(getContext(), itemData.modules).setInfiniteLoop(false);
                moduleVpg.setAdapter(modulePagerAdapter);
                moduleVpg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (moduleLocation != null && itemData.modules != null)
                            moduleLocation.showIndex(position % itemData.modules.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                itemData.viewpageRefresh2 = false;
            }
            // The list is non-empty here, so one page hides the dots and two or more show them.
            if (itemData.modules.size() == 1) {
                moduleLocation.setVisibility(View.GONE);
            } else if (itemData.modules.size() > 1) {
                moduleLocation.setVisibility(View.VISIBLE);
            }
            moduleVpg.setVisibility(View.VISIBLE);
        }
    }
}
