package net.rallevik.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a plain ListView.
 */
public class PullToRefreshListView extends
        PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
        // Code-built instances lock scrolling during a refresh, while XML-inflated ones keep it.
        setDisableScrollingWhileRefreshing(true);
    }

    /**
     * Constructor that is called when inflating view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    protected final ListView createRefreshableView(Context context,
                                                   AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        // Divider height is forced to 1 px because a colour drawable has no intrinsic height.
        lv.setDivider(getResources().getDrawable(R.color.pulltorefresh_DividerLineGray));
        lv.setDividerHeight(1);
        lv.setSelector(R.drawable.pulltorefresh_item_selector);
        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

}
