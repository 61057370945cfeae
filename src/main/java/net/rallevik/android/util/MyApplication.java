package net.rallevik.android.util;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.news.ReadingDispatch;

/**
 * The app's Application: the framework starts in PalauApplication; the dispatch handlers of the modules are
 * registered here.
 */
public class MyApplication extends PalauApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Dispatcher.registerDispatch("news", ReadingDispatch.INSTANCE);
    }
}
