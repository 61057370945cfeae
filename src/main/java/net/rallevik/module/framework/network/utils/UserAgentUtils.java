/*
 * Builds the user agent strings sent to the server from device info, app versions and config
 * values. getPalauUserAgent puts the platform WebView user agent in front of the same fields that
 * getUserAgent writes on its own.
 */
package net.rallevik.module.framework.network.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.DeviceUtils;

/**
 * @Description: the UA info to enter the server
 *
 */
public class UserAgentUtils {
    /************************* public methods *************************/

    /**
     * Get default UA string
     *
     * @return defaultUA String
     */
    public static String getDefaultUserAgent() {
        String userAgent = "";
        // A throwaway WebView is created on each call only to read the default user agent, so
        // every getPalauUserAgent call pays for a new WebView.
        WebView webView = new WebView(PalauApplication.getContext());
        WebSettings webSettings = webView.getSettings();
        userAgent = webSettings.getUserAgentString();
        return userAgent;
    }

    /**
     * palau UA
     *
     * @return UA
     */
    public static String getPalauUserAgent() {

        StringBuilder sb = new StringBuilder();

        // Gives the default user agent, a space, then NetType/<type> Platform/android
        // Palau/<runtime> Client/<version> (<appCode>; <factory>; <device name>) DeviceId/<id>
        // CityId/<city>.
        sb.append(getDefaultUserAgent())
                .append(" NetType/").append(DeviceUtils.deviceInfo().getConnectionType())
                .append(" Platform/android")
                .append(" Palau/").append(AppCenter.INSTANCE.runtimeVersion())
                .append(" Client/").append(AppCenter.INSTANCE.appVersionName())
                .append(" (").append(AppCenter.INSTANCE.appConfig().getAppCode()).append("; ").append(DeviceUtils.deviceInfo().getDeviceFactory()).append("; ").append(DeviceUtils.deviceInfo().getDeviceName()).append(")")
                .append(" DeviceId/").append(DeviceUtils.getDeviceId())
                .append(" CityId/").append(AppCenter.INSTANCE.appConfig().getCityId());
        return sb.toString();
    }

    public static String getUserAgent() {
        StringBuilder sb = new StringBuilder();

        // Same fields and order as getPalauUserAgent but without the WebView part, so the string
        // starts with NetType/ and needs no WebView.
        sb.append("NetType/").append(DeviceUtils.deviceInfo().getConnectionType())
                .append(" Platform/android")
                .append(" Palau/").append(AppCenter.INSTANCE.runtimeVersion())
                .append(" Client/").append(AppCenter.INSTANCE.appVersionName())
                .append(" (").append(AppCenter.INSTANCE.appConfig().getAppCode()).append("; ").append(DeviceUtils.deviceInfo().getDeviceFactory()).append("; ").append(DeviceUtils.deviceInfo().getDeviceName()).append(")")
                .append(" DeviceId/").append(DeviceUtils.getDeviceId())
                .append(" CityId/").append(AppCenter.INSTANCE.appConfig().getCityId());

        return sb.toString();
    }
}
