/*
 * Lets callers set a view's empty view through public or internal paths.
 */
package net.rallevik.module.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View newEmptyView);

    public void setEmptyViewInternal(View newEmptyView);
}
