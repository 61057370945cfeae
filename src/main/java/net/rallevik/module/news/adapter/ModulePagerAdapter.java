package net.rallevik.module.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

import net.rallevik.module.library.widget.RecyclingPagerAdapter;
import net.rallevik.module.news.model.ModuleCollection;

/**
 * Pager adapter for the home modules: one page per collection, each a four-column grid of module
 * tiles; with infinite loop on, it maps each page back onto the list by modulo.
 */
public class ModulePagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<ModuleCollection> moduleList;
    private boolean isInfiniteLoop;

    public ModulePagerAdapter(Context context, List<ModuleCollection> moduleList) {
        this.context = context;
        this.moduleList = moduleList;
    }

    @Override
    public int getCount() {
        // With the loop on, the count is effectively endless, and getView wraps positions.
        return isInfiniteLoop ? Integer.MAX_VALUE : moduleList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        GridView gridView = (GridView) view;
        // A recycled grid keeps its four columns, and only its adapter is replaced.
        if (gridView == null) {
            gridView = new GridView(context);
            gridView.setNumColumns(4);
        }
        // Modulo maps any page onto the list: with 3 collections, page 7 shows collection 1.
        int realPosition = isInfiniteLoop ? position % moduleList.size() : position;
        gridView.setAdapter(new ModuleAdapter(context, moduleList.get(realPosition).list));
        return gridView;
    }

    public ModulePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all of them.
        return POSITION_NONE;
    }
}
