/*
 * Forwards the ViewContainer's refresh and back clicks to the activity's viewRefresh and viewBack.
 * The listener is registered only in the constructor, so the activity's container must already
 * exist.
 */
package net.rallevik.module.library.base;

import android.view.View;

public class BasePresenter implements OnPageRefreshClickListener {

    private final BaseWiseActivity view;

    public BasePresenter(BaseWiseActivity view) {
        this.view = view;
        if (view != null && view.getVc() != null) {
            this.view.getVc().setOnPageRefreshClickListener(this);
        }
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void onDestroy(){}

    @Override public void onPageRefresh(View v) {
        view.viewRefresh();
    }

    @Override public void onPageBack(View v) {
        view.viewBack();
    }
}
