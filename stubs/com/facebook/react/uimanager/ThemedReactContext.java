// Stand-in for the React Native context that views are built with: the JS host can't run on the
// JVM, so it wraps the activity the views are shown in and sends events to JS through the
// recorder of the application context it belongs to.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {

    private final ReactApplicationContext mReactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
    }

    /**
     * The activity this context wraps, or null when it wraps another context.
     */
    @Override
    public Activity getCurrentActivity() {
        // React Native's themed context asks the application context instead.
        Context base = getBaseContext();
        return base instanceof Activity ? (Activity) base : null;
    }

    /**
     * The application context's module, so that every event lands in one recorder.
     */
    @Override
    public <T> T getJSModule(Class<T> jsInterface) {
        return mReactApplicationContext.getJSModule(jsInterface);
    }
}
