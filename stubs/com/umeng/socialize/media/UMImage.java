// Stand-in for the Umeng share SDK's image: a share's thumbnail, by URL or by drawable.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mSource;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, int resId) {
        mSource = "drawable " + resId;
    }

    @Override
    public String toString() {
        return mSource;
    }
}
