/*
 * Recycles page views by view type. destroyItem detaches a page and stores its view.
 * instantiateItem passes the most recently stored view of the same type to getView, which fills it
 * or builds a new one.
 */
package net.rallevik.module.library.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that keeps the views of destroyed pages, per view type, and hands them back to getView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Built lazily on first use, with one list per view type. getViewTypeCount is read only at
     * that point, so every getItemViewType result must lie from 0 to that count minus one.
     */
    private List<List<View>> scrapViews;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        List<View> scrap = scrapOf(getItemViewType(position));
        // convertView is null when no scrap view of this type is waiting, so getView must handle
        // both cases.
        View view = getView(position, scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapOf(getItemViewType(position)).add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    private List<View> scrapOf(int viewType) {
        if (scrapViews == null) {
            scrapViews = new ArrayList<>();
            for (int i = 0; i < getViewTypeCount(); i++) {
                scrapViews.add(new ArrayList<View>());
            }
        }
        return scrapViews.get(viewType);
    }
}
