/*
 * Supplies React Native with the app's native modules and view managers when it builds its bridge.
 * createNativeModules gives five modules and createViewManagers gives four view managers.
 */
package net.rallevik.android.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

import net.rallevik.module.framework.react.RCTDispatcher;
import net.rallevik.module.framework.react.RCTNetworkUtils;
import net.rallevik.module.framework.react.RCTUserUtils;
import net.rallevik.module.news.react.RCTBaiduModAdsViewManager;
import net.rallevik.module.news.react.RCTPalauWebViewManager;
import net.rallevik.module.news.react.RCTRadioPlayerViewManager;
import net.rallevik.module.news.react.RCTVideoPlayerViewManager;
import net.rallevik.module.news.react.RCTVideoUtils;

/**
 * The app's native modules and views for React Native, one class per React name: this package's
 * RCTNativeUtils (fuller than the framework's), the news players and video utils.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes new instances bound to the given context. The list from Arrays.asList is
        // fixed-size, so nothing can be added to it.
        return Arrays.<NativeModule>asList(new RCTDispatcher(reactContext), new RCTNativeUtils(reactContext),
                new RCTNetworkUtils(reactContext), new RCTUserUtils(reactContext), new RCTVideoUtils(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The video and radio player managers take the context; the web view and ads managers are
        // built without one.
        return Arrays.<ViewManager>asList(new RCTVideoPlayerViewManager(reactContext),
                new RCTRadioPlayerViewManager(reactContext), new RCTPalauWebViewManager(), new RCTBaiduModAdsViewManager());
    }
}
