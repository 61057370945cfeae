// Stand-in for the React Native base of view managers whose views hold no React children (see
// ViewManager).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
