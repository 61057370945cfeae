/*
 * Two helpers for picked photos: compressFile downsamples an image file and re-encodes it as JPEG,
 * and getPath turns a picker Uri into a readable file path, copying the content into the PathUtils
 * cache folder when the provider offers no path.
 */
package net.rallevik.module.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Scales the image down to at most 1280 pixels a side and writes it as JPEG; null when it can't be read.
     */
    public static File compressFile(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only reads the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample doubles until the longest side fits. A 4000x3000 image tries 1, then 2, then
        // 4, and decodes at about 1000x750; bounds that couldn't be read are not positive, so the
        // sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        File dest = new File(destPath);
        try (OutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return dest;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after the stream is closed, whether writing worked or not, and frees the
            // pixels; the returned File is unaffected.
            bitmap.recycle();
        }
    }

    /**
     * The file path behind a picked image; a content that has none is copied into the cache first.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no data column: copy below
        }
        // The name carries the current millisecond time, so picks made at different moments get
        // separate files.
        File copy = new File(PathUtils.getCachePath(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // A stream that can't be opened, a null one included, ends in the catch and gives
            // null.
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
