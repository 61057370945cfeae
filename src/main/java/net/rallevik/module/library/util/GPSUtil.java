/*
 * Checks whether the GPS location provider is switched on, and opens the system location settings
 * screen so the user can enable it.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSUtil {

	/**
	 * 判断GPS定位是否开启
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isOPen(final Context context) {
		// Any exception from the service lookup or the provider check falls through to false, so a
		// failure reads as GPS off.
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// GPS卫星定位
			boolean gps = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (gps) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	
	/**
	 * 打开系统定位设置页面
	 * @param context
	 */
	public static void openGPS(final Context context) {

		// Only launches the settings screen and does not report the user's choice, so isOPen must
		// be called again to learn the new state.
		Intent GPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		context.startActivity(GPSIntent);
	
	}
}
