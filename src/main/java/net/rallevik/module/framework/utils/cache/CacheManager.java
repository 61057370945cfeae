/*
 * Stores each value as a Java-serialized file inside palau_cache under the context's cache folder,
 * with the file named after the URL-encoded key. init must run before instance(), which returns
 * null until then.
 */
package net.rallevik.module.framework.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Keeps Serializable values under their keys in the app's cache folder, so they outlast the process.
 */
public class CacheManager {

    private static CacheManager sInstance;
    private final File mDir;

    private CacheManager(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static void init(Context context) {
        // Calling init again replaces the singleton with a new one on the same folder.
        sInstance = new CacheManager(new File(context.getCacheDir(), "palau_cache"));
    }

    public static CacheManager instance() {
        return sInstance;
    }

    public void put(String key, Object value) {
        // A value that isn't Serializable fails the cast inside the try, and any failure deletes
        // the partly written file.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject((Serializable) value);
        } catch (Exception e) {
            file(key).delete();
        }
    }

    /**
     * The value put under the key, or null.
     */
    public Object getObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // A stored null, a missing file and an unreadable file all come back as null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        try {
            // URL-encoding makes any key a single file name: "user/a b" becomes "user%2Fa+b".
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
