// Stand-in for the AndFix patch manager: replacing methods in the running ART runtime can't be done
// here, so it only manages the patch files. Each added patch is copied into its own folder under
// getFilesDir()/apatch, loadPatch records that the stored patches were loaded, and cleanPatch
// deletes them.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {

    private final File mPatchDir;

    /**
     * The stored copies of the patches, in the order they were added.
     */
    public final List<File> patches = new ArrayList<>();
    /**
     * Set by loadPatch, cleared by cleanPatch.
     */
    public boolean loaded;

    public PatchManager(Context context) {
        mPatchDir = new File(context.getFilesDir(), "apatch");
    }

    /**
     * Picks up the patches stored by an earlier run. The version is not used, since no patch is
     * ever applied.
     */
    public void init(String appVersion) {
        File[] folders = mPatchDir.listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    patches.add(file);
                }
            }
        }
    }

    public void loadPatch() {
        loaded = true;
    }

    /**
     * Throws IOException when the file can't be read or the copy can't be written.
     */
    public void addPatch(String path) throws IOException {
        File source = new File(path);
        InputStream in = new FileInputStream(source);
        try {
            int i = 0;
            while (new File(mPatchDir, String.valueOf(i)).exists()) {
                i++;
            }
            File folder = new File(mPatchDir, String.valueOf(i));
            if (!folder.mkdirs()) {
                throw new IOException("Can't create " + folder);
            }
            File copy = new File(folder, source.getName());
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            patches.add(copy);
        } finally {
            in.close();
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
        patches.clear();
        loaded = false;
    }
}
