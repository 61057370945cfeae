/*
 * The Builder collects a URL, a folder and a file name. download then enqueues a GET on one shared
 * client and streams the body into that file on the client's worker thread. Every callback is
 * posted to the main thread through one Handler: progress after each chunk when the length is
 * known, then onSuccess with the absolute path, or else onError with the request and the
 * exception. onError is used when the call fails, when the status is not a success, or when
 * writing the file throws.
 */
package net.rallevik.module.library.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file into a folder; the callback runs on the main thread with the progress and then the file's path.
 */
public class OkHttpRequest {

    /**
     * One client serves all downloads, so its connection pool and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static class Builder {
        private String url;
        private String destFileDir;
        private String destFileName;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public void download(final ResultCallback<String> callback) {
            // The URL is read here, while the folder and file name are read only when the response
            // arrives.
            final Request request = new Request.Builder().url(url).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request failed, IOException e) {
                    // A network failure reaches the callback with the request that failed.
                    sendError(callback, failed, e);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // A status outside 2xx becomes an IOException carrying the code, so it
                            // takes the same error path as a failed write.
                            throw new IOException("HTTP " + response.code());
                        }
                        final File file = new File(destFileDir, destFileName);
                        // Creates the folder if it is missing; the result of mkdirs isn't checked,
                        // so if the folder can't be made, opening the file throws and reaches the
                        // catch below.
                        file.getParentFile().mkdirs();
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            // contentLength is -1 when the server sends no length, and then no
                            // progress is posted.
                            long total = response.body().contentLength();
                            long count = 0;
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                count += read;
                                if (total > 0) {
                                    // For example, 8192 of 32768 bytes gives 0.25; the value is a
                                    // new final for each chunk, so each posted Runnable reports
                                    // its own value.
                                    final float progress = (float) count / total;
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.inProgress(progress);
                                        }
                                    });
                                }
                            }
                        } finally {
                            // Closing in finally releases the file and the response even when a
                            // write throws; that error then goes to the catch below.
                            out.close();
                            in.close();
                        }
                        // Posted on the same Handler after all the progress posts, so on the main
                        // thread onSuccess comes after the last progress update.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(file.getAbsolutePath());
                            }
                        });
                    } catch (IOException e) {
                        // Errors from reading, writing or the status check are reported with the
                        // original request.
                        sendError(callback, request, e);
                    }
                }
            });
        }

        private void sendError(final ResultCallback<String> callback, final Request request, final Exception e) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e);
                }
            });
        }
    }
}
