/*
 * Static helpers that return the device id, check for and launch other installed apps by package
 * name, and test for blank text.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import net.rallevik.module.framework.utils.DeviceUtils;

public class AppUtils {

    /**
     * The device's unique id.
     */
    public static String getOnlyTag(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; a package that isn't installed throws and
            // is reported as false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gives no intent, and then nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static boolean isBlank(String str) {
        // Null and whitespace-only text both count as blank; for example, "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }
}
