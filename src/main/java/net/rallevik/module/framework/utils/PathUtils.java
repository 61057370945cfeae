/*
 * Locates a cache directory, preferring external storage while it is mounted and falling back to
 * internal storage.
 */
package net.rallevik.module.framework.utils;

import android.os.Environment;

import java.io.File;

import net.rallevik.module.framework.PalauApplication;

public class PathUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external cache folder when the card is there, else the internal one.
     */
    public static String getCachePath() {
        // getExternalCacheDir can return null even when storage is mounted, and that case falls
        // back too.
        File dir = isSdCardAvailable() ? PalauApplication.getContext().getExternalCacheDir() : null;
        if (dir == null) {
            dir = PalauApplication.getContext().getCacheDir();
        }
        // Makes sure the folder exists before its path is handed out.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
