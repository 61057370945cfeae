// Stand-in for the Baidu Mobile Ads banner view (not in the registries), which loads paid ads from
// Baidu's servers: an empty view with no ad to show; the first time it is in a window it tells its
// listener that no ad came.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    private final String mAdPlaceId;
    private AdViewListener mListener;
    private boolean mRequested;

    public AdView(Context context, String adPlaceId) {
        super(context);
        mAdPlaceId = adPlaceId;
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }

    /**
     * The ad is asked for once, when the view first reaches a window; there is no ad server here,
     * so the answer is onAdFailed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mRequested) {
            mRequested = true;
            if (mListener != null) {
                mListener.onAdFailed("no ad for place " + mAdPlaceId + ": no ad server here");
            }
        }
    }
}
