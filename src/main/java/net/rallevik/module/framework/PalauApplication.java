/*
 * Application entry point that keeps itself as a static context and runs cache and framework setup
 * only in the main process.
 */
package net.rallevik.module.framework;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import net.rallevik.module.framework.hybrid.hotfix.HotFixUtil;
import net.rallevik.module.framework.utils.cache.CacheManager;

public class PalauApplication extends MultiDexApplication {

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = PalauApplication.this;
        // mContext must be set first because it is passed here.
        String processName = HotFixUtil.getProcessName(mContext, android.os.Process.myPid());
        String packageName = mContext.getPackageName();

        // Any process whose name differs from the package name (case ignored) skips all setup.
        if (packageName.equalsIgnoreCase(processName)) {
            // onCreate 会被多个进程重入,这里做一层保护逻辑
            CacheManager.init(mContext);
            Framework.init(mContext);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
