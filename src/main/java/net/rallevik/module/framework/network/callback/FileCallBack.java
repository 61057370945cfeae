/*
 * Streams a response body into a file in 8 KB chunks and reports progress after each chunk through
 * a main-thread Handler. The finished file is the parsed result.
 */
package net.rallevik.module.framework.network.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Writes the body to destFileDir/destFileName, telling the progress on the main thread.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        // contentLength is -1 when the server gives no length, and then every report is 0.
        final long total = response.body().contentLength();
        long sum = 0;
        // A file of the same name is overwritten.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // With total 16384, the first 8192-byte chunk gives 0.5 and the second gives 1.0;
                // one Runnable is posted per chunk.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress);
                    }
                });
            }
        }
        return file;
    }
}
