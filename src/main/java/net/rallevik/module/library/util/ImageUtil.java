/*
 * Keeps one shared loader with a weak map from each ImageView to the URL last requested for it.
 * displayImage records that URL, shows the placeholder, and fetches the image with the shared
 * OkHttp client. The body is decoded on the client's thread and the bitmap is posted to the main
 * thread, where it is set only if the view still maps to the same URL. A failed request, an error
 * status or a body that can't be decoded leaves the placeholder in place, and the listener is not
 * called.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import net.rallevik.module.framework.network.HttpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from their URLs into ImageViews: the placeholder shows first, the image is fetched
 * and decoded off the main thread, and a view that was given another URL meanwhile keeps that one; a view given the
 * URL it already shows or loads is left as it is.
 */
public class ImageUtil {

    public interface ReadyListener {
        void onReady(int width, int height);
    }

    private static final ImageUtil INSTANCE = new ImageUtil();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The keys are weak, so an entry here doesn't keep its view alive.
     */
    private final Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        displayImage(context, imageView, url, 0, null);
    }

    public void displayImage(Context context, ImageView imageView, String url, int defaultResId) {
        displayImage(context, imageView, url, defaultResId, null);
    }

    /**
     * Hides progress once the image is shown.
     */
    public void displayImage(Context context, ImageView imageView, String url, final View progress) {
        displayImage(context, imageView, url, 0, new ReadyListener() {
            @Override
            public void onReady(int width, int height) {
                // Called only when an image is shown, so after a failure the progress view stays
                // visible.
                progress.setVisibility(View.GONE);
            }
        });
    }

    public void displayImage(Context context, final ImageView imageView, final String url, int defaultResId,
            final ReadyListener listener) {
        // If the URL matches the one already recorded for this view, the method returns before
        // touching the view, so a URL that failed before is not fetched again for that view.
        if (url != null && url.equals(mRequested.get(imageView))) {
            return;
        }
        // Zero means no placeholder, so the view keeps what it was showing.
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        // Recorded before the empty check, so a null or empty URL still stops any earlier load
        // from reaching this view.
        mRequested.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Decoded here on OkHttp's thread, off the main thread; a status that isn't a
                // success gives null.
                final Bitmap bitmap = response.isSuccessful()
                        ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                // Closing releases the response's connection whether or not decoding worked.
                response.close();
                if (bitmap == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the bitmap if the view was given another URL meanwhile, for
                        // example a list row reused for another item.
                        if (url.equals(mRequested.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onReady(bitmap.getWidth(), bitmap.getHeight());
                            }
                        }
                    }
                });
            }
        });
    }
}
