/*
 * Refresh and back clicks from a ViewContainer page, implemented by both presenters.
 */
package net.rallevik.module.library.base;

import android.view.View;

public interface OnPageRefreshClickListener {

    void onPageRefresh(View v);

    void onPageBack(View v);

}
