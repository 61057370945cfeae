package net.rallevik.moudle.umpush;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 推送服务的辅助方法
 */
public class Helper {

    /**
     * Whether a service of the app with this class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the cap on listed services; className must be fully qualified to
        // match getClassName.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
