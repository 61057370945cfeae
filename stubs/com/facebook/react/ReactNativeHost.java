// Stand-in for the React Native host: the JS engine and bundle can't run on the JVM, so it holds
// the app's packages for whoever plays the JS side and keeps the component that a React screen
// asked it to start, with its launch options, in place of running it.
package com.facebook.react;

import android.app.Application;
import android.os.Bundle;

import java.util.List;

public abstract class ReactNativeHost {

    private String mStartedComponent;
    private Bundle mStartedLaunchOptions;

    /**
     * The application is dropped here; React Native's host keeps it.
     */
    protected ReactNativeHost(Application application) {
    }

    public abstract List<ReactPackage> getPackages();

    /**
     * Where RN runs the JS component with the launch options as its first props.
     */
    public void startReactApplication(String mainComponentName, Bundle launchOptions) {
        mStartedComponent = mainComponentName;
        mStartedLaunchOptions = launchOptions;
    }

    public String getStartedComponent() {
        return mStartedComponent;
    }

    public Bundle getStartedLaunchOptions() {
        return mStartedLaunchOptions;
    }
}
