package net.rallevik.module.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import net.rallevik.module.framework.utils.AppCenter;

public class FileUtil {

    /**
     * The app's download folder on the card, &lt;DownloadDir&gt;/download; made if missing.
     */
    public static String getDownloadFilePath(Context context) {
        // Relative to the external storage root, under the configured download dir.
        File dir = new File(Environment.getExternalStorageDirectory(),
                AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download");
        // The result of mkdirs is ignored; the path is returned even if the folder could not be
        // made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Lets the gallery find a file saved in the download folder.
     */
    public static void addToAlbum(Context context, String fileName) {
        // The name is resolved inside the download folder, so it must be a file name there, not a
        // full path.
        File file = new File(getDownloadFilePath(context), fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
