/*
 * Exposes an ad container to React Native under the name RCTBaiduModAdsView. Each RCTADView this
 * manager creates gets the same attach listener. On the container's first attach, while it is
 * still empty, the listener builds a Baidu AdView for the current activity, sizes it from the
 * screen and adds it centred. The mContext, mView and adView fields keep only the most recent
 * values, so the listener always uses the context stored by the latest createViewInstance call.
 */
package net.rallevik.module.news.react;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import org.json.JSONObject;

public class RCTBaiduModAdsViewManager extends SimpleViewManager<RCTADView> {

    public static final String REACT_CLASS = "RCTBaiduModAdsView";

    private RCTADView mView;
    private ReactContext mContext;

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    /**
     * Stores the context for the listener, then hooks the shared listener onto the new container,
     * so the ad is built when the container attaches.
     */
    @Override
    protected RCTADView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        mView = createView(mContext);
        mView.addOnAttachStateChangeListener(mListener);
        return mView;
    }

    /**
     * One listener instance serves every container; it works on the view passed to it, not on
     * mView.
     */
    private View.OnAttachStateChangeListener mListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Each container gets its ad on its first attach; later attaches keep it.
            if (((RCTADView) v).getChildCount() == 0) {

                String adPlaceId = "YOUR_AD_PLACE_ID"; // 信息流广告adPale的版位ID

                // getCurrentActivity() must return an activity at attach time, because both the
                // AdView and the display metrics below come from it.
                adView = new AdView(mContext.getCurrentActivity(), adPlaceId);
                // The callbacks only write to Log.w, and onAdClick has an empty body; none of them
                // changes state.
                adView.setListener(new AdViewListener() {
                    @Override
                    public void onAdSwitch() {
                        Log.w("", "onAdSwitch");
                    }

                    @Override
                    public void onAdShow(JSONObject info) {
                        Log.w("", "onAdShow " + info.toString());
                    }

                    @Override
                    public void onAdReady(AdView readyView) {
                        Log.w("", "onAdReady " + readyView);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        Log.w("", "onAdFailed " + reason);
                    }

                    @Override
                    public void onAdClose(JSONObject info) {
                        Log.w("", "onAdClose");
                    }

                    @Override
                    public void onAdClick(JSONObject info) {
                    }
                });

                DisplayMetrics dm = new DisplayMetrics();
                mContext.getCurrentActivity().
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                int winW = dm.widthPixels;
                int winH = dm.heightPixels;

                // 广告条宽度最好是屏幕宽度，单位：px
                int width = Math.min(winW, winH);
                // Using the shorter screen side keeps the ad inside the screen in either
                // orientation. Height is half of that with integer division: a 1080 by 1920 screen
                // gives 1080 by 540, and a width of 721 gives a height of 360.
                int height = width/2;
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height );
                // Centres the ad when the container is larger than the computed size.
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);


                // The ad goes into the container that attached, v.
                ((RCTADView) v).addView(adView,rllp);

                // RCTADView answers requestLayout by posting a measure and layout pass at its
                // current size, and that pass places the newly added ad.
                v.requestLayout();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    private RCTADView createView(ReactContext reactContext) {
        return new RCTADView(reactContext);
    }

    /**
     * Holds the last AdView built by any container; each new first attach overwrites it.
     */
    private AdView adView;
}
