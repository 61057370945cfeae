package net.rallevik.android.util;

import com.umeng.message.PushAgent;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.imageviewer.ImageviewerDispatch;
import net.rallevik.module.news.ReadingDispatch;
import net.rallevik.module.share.ShareDispatch;
import net.rallevik.module.web.WebDispatch;
import net.rallevik.moudle.umpush.MyPushIntentService;

/**
 * The app's Application: the framework starts in PalauApplication; the dispatch handlers of the modules and the
 * push message service are registered here.
 */
public class MyApplication extends PalauApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Dispatcher.registerDispatch("news", ReadingDispatch.INSTANCE);
        Dispatcher.registerDispatch("web", WebDispatch.INSTANCE);
        Dispatcher.registerDispatch("imageViewer", ImageviewerDispatch.INSTANCE);
        Dispatcher.registerDispatch("share", ShareDispatch.INSTANCE);
        PushAgent.getInstance(this).setPushIntentServiceClass(MyPushIntentService.class);
    }
}
