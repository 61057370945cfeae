// Stand-in for the AndFix patch manager: replacing methods in the running ART runtime can't be done
// here, so it only manages the patch files. Each added patch is copied into its own folder under
// getFilesDir()/apatch, and cleanPatch deletes them; init and loadPatch have nothing to apply.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

    private final File mPatchDir;

    public PatchManager(Context context) {
        mPatchDir = new File(context.getFilesDir(), "apatch");
    }

    /**
     * The version is ignored here; AndFix's init clears stored patches when the version differs
     * from the saved one.
     */
    public void init(String appVersion) {
    }

    public void loadPatch() {
    }

    /**
     * Throws IOException when the file can't be read or the copy can't be written.
     */
    public void addPatch(String path) throws IOException {
        File source = new File(path);
        int i = 0;
        while (new File(mPatchDir, String.valueOf(i)).exists()) {
            i++;
        }
        File folder = new File(mPatchDir, String.valueOf(i));
        if (!folder.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(folder, source.getName()))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Deletes every stored patch. Called by reflection from the app.
     */
    private void cleanPatch() {
        File[] folders = mPatchDir.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                folder.delete();
            }
        }
    }
}
