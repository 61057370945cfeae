/*
 * Collects a snapshot of the device into a DeviceBean: an identifier from getImei, then
 * manufacturer, model and OS release from Build, the active connection kind, and the screen size
 * in pixels from the application context.
 */
package net.rallevik.module.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.bean.DeviceBean;

/**
 * Device id, model, connection and screen, read fresh on each call.
 */
public class DeviceUtils {

    public static DeviceBean deviceInfo() {
        Context context = PalauApplication.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new DeviceBean(getDeviceId(), Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE,
                connectionType(context), dm.widthPixels, dm.heightPixels);
    }

    public static String getDeviceId() {
        return getImei(PalauApplication.getContext());
    }

    /**
     * The IMEI where the phone state may be read, else the Android id.
     */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager makes this throw as well, and any exception leaves id null for the
            // fallback below.
            id = tm.getDeviceId();
        } catch (Exception e) {
            // no permission or no phone: fall back to the Android id
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Both sources may give null or empty, so callers get a non-null string that is empty in
        // the worst case.
        return id == null ? "" : id;
    }

    private static String connectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No manager, no active network, or a network that is only connecting all report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet included, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
