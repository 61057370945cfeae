// Stand-in for the adapter library the app's lists are built on (its classes are not in the project):
// the item-click contract of EfficientRecyclerAdapter.
package com.sylara.efficientadapter.lib.adapter;

import android.view.View;

public interface EfficientAdapter<T> {

    void setOnItemClickListener(OnItemClickListener<T> listener);

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }
}
