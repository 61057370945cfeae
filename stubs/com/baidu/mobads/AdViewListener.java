// Stand-in for the Baidu Mobile Ads banner listener (not in the registries): the callbacks of
// AdView, which here only ever calls onAdFailed.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClose(JSONObject info);

    void onAdClick(JSONObject info);
}
