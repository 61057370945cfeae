// Stand-in for the React Native screen delegate: the JS component can't run on the JVM, so it
// hands the application's React host the component and launch options and shows an empty root
// view where RN would render it.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected @Nullable Bundle getLaunchOptions() {
        return null;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        ((ReactApplication) mActivity.getApplication()).getReactNativeHost()
                .startReactApplication(getMainComponentName(), getLaunchOptions());
        mActivity.setContentView(new FrameLayout(mActivity));
    }
}
