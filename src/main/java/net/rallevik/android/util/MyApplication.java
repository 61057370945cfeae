/*
 * Starts the app. onCreate runs the framework's start-up, then registers the dispatch handlers and
 * the push service. The React Native host, built with the application, hands React a single
 * package, AppReactPackage.
 */
package net.rallevik.android.util;

import com.brentvatne.VideoDispatcher;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.umeng.message.PushAgent;

import java.util.Arrays;
import java.util.List;

import net.rallevik.android.react.AppReactPackage;
import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.imageviewer.ImageviewerDispatch;
import net.rallevik.module.news.ReadingDispatch;
import net.rallevik.module.share.ShareDispatch;
import net.rallevik.module.web.WebDispatch;
import net.rallevik.moudle.umpush.MyPushIntentService;

/**
 * The app's Application: the framework starts in PalauApplication; the dispatch handlers of the modules and the
 * push message service are registered here, and its React Native host hands React the app's package.
 */
public class MyApplication extends PalauApplication implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public List<ReactPackage> getPackages() {
            // Only AppReactPackage is returned, so every module and view React sees comes from
            // there.
            return Arrays.<ReactPackage>asList(new AppReactPackage());
        }
    };

    @Override
    public void onCreate() {
        // The parent's start-up runs before any handler is registered.
        super.onCreate();
        Dispatcher.registerDispatch("news", ReadingDispatch.INSTANCE);
        Dispatcher.registerDispatch("web", WebDispatch.INSTANCE);
        Dispatcher.registerDispatch("imageViewer", ImageviewerDispatch.INSTANCE);
        Dispatcher.registerDispatch("share", ShareDispatch.INSTANCE);
        Dispatcher.registerDispatch("play", VideoDispatcher.INSTANCE);
        // From here on, push messages are handed to MyPushIntentService.
        PushAgent.getInstance(this).setPushIntentServiceClass(MyPushIntentService.class);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
