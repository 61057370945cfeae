/*
 * File and process helpers. getProcessName looks a pid up among the running app processes, and
 * fileToMD5 streams a file through MD5 in 8 KB blocks and hex-encodes the digest. copyFile copies
 * a file into a directory it creates first.
 */
package net.rallevik.module.framework.hybrid.hotfix;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class HotFixUtil {

    /**
     * The name of the running process with this pid, or null.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, so it is checked before the loop; a pid not in
        // the list gives null.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The file's MD5 in hex, or "" when it can't be read.
     */
    public static String fileToMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints a byte as its unsigned value in two digits, so -1 becomes ff and 5
                // becomes 05, making the result 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void copyFile(String srcPath, String destDir, String destName) {
        File dir = new File(destDir);
        // The result is ignored: an existing directory is fine, and if one can't be made, the open
        // below fails.
        dir.mkdirs();
        // A file of the same name is overwritten. Any failure is only printed, so the caller gets
        // no sign of it.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(dir, destName))) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
