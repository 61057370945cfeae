/*
 * Reads a whole asset into memory through the application's AssetManager and decodes it as UTF-8
 * text.
 */
package net.rallevik.module.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.rallevik.module.framework.PalauApplication;

public class FileUtils {

    /**
     * The asset's text (UTF-8), or null when it can't be read.
     */
    public static String readAssetFile(String name) {
        // A missing asset and any read or decode error all reach the catch, which returns null;
        // the stream is closed either way.
        try (InputStream in = PalauApplication.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
