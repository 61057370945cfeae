/*
 * Forwards the ViewContainer's refresh and back clicks to the fragment's viewRefresh and viewBack.
 * Registration happens only here, so the fragment must have called setContentView before this
 * presenter is built.
 */
package net.rallevik.module.library.base;

import android.view.View;

public class BaseFragmentPresenter  implements OnPageRefreshClickListener{

    private final BaseFragment view;

    public BaseFragmentPresenter(BaseFragment view) {
        this.view = view;
        if (view != null && view.getVc() != null) {
            this.view.getVc().setOnPageRefreshClickListener(this);
        }
    }



    @Override public void onPageRefresh(View v) {
        view.viewRefresh();
    }

    @Override public void onPageBack(View v) {
        view.viewBack();
    }
}
