/*
 * Exposes device, location, dialing and cache helpers to React Native as the RCTNativeUtils
 * module, with results returned through JS callbacks. getDeviceInfo reflects over the device bean,
 * and requestLocation drives a lazily built Baidu LocationClient that stops after its first fix.
 * The cache methods walk the internal cache directory, plus the external one when storage is
 * mounted: getCacheSize sums the sizes with getFolderSize and formats them with getFormatSize,
 * while clearCache deletes through deleteDir. getShortVersion and getNotificationStatus return
 * constants.
 */
package net.rallevik.module.framework.react;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;

import net.rallevik.module.framework.bean.DeviceBean;
import net.rallevik.module.framework.utils.DeviceUtils;

public class RCTNativeUtils extends ReactContextBaseJavaModule {

    /**
     * Points to the most recently constructed module; the constructor sets it.
     */
    public static RCTNativeUtils instance;
    private Context mContext;

    private LocationClient mLocationClient;

    public RCTNativeUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "RCTNativeUtils";
    }

    @ReactMethod
    public void getDeviceInfo(Callback callback) {
        // Every declared field of the bean with a non-null value is sent as a string under its
        // field name; null fields are left out, and a reflection error sends whatever was
        // collected so far.
        DeviceBean deviceBean = DeviceUtils.deviceInfo();
        WritableMap writableMap = new WritableNativeMap();
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = deviceBean.getClass();
            Field[] fileds = clazz.getDeclaredFields();
            for (int i = 0; i < fileds.length; i++) {
                Field f = fileds[i];
                f.setAccessible(true);
                Object val = f.get(deviceBean);
                if (val != null) {
                    writableMap.putString(f.getName(), val.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.invoke(writableMap);
    }

    @ReactMethod
    public void requestLocation(final Callback callback) {
        // The client and its options are built on the first request only and reused afterwards.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 开启定位
            option.setCoorType("bd09ll");// 设置定位结果类型
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setIgnoreKillProcess(true);
            option.SetIgnoreCacheException(true);
            mLocationClient.setLocOption(option);
        }
        // A new listener is registered per request; it unregisters itself and stops the client on
        // the first location, so a null location leaves the callback uncalled, and each request
        // starts the client again.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.stop();
                if (location != null) {

                    StringBuffer sb = new StringBuffer(1024);
                    sb.append("{\"latitude\":");
                    // Double.MIN_VALUE marks a missing coordinate and is sent as 0.
                    sb.append(location.getLatitude() == Double.MIN_VALUE ? 0d : location.getLatitude());
                    sb.append(", \"longitude\":");
                    sb.append(location.getLongitude() == Double.MIN_VALUE ? 0d : location.getLongitude());
                    sb.append(", \"address\":\"");
                    sb.append(location.getLocationDescribe() != null ? location.getLocationDescribe() : "");
                    sb.append("\"}");
                    // The JSON text is built by hand, for example {"latitude":39.9,
                    // "longitude":116.4, "address":"..."}, and passed as a string.
                    callback.invoke(sb.toString());
                }
            }
        });
        mLocationClient.start();
    }

    @ReactMethod
    public void dial(final String phoneNumber) {
        // The intent is started on the UI thread; ACTION_VIEW with a tel: URI opens the dialer
        // with the number filled in rather than placing the call, and a null number does nothing.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (phoneNumber != null) {
                    String url = "tel:" + phoneNumber;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getCurrentActivity().startActivity(intent);
                }
            }
        });

    }

    @ReactMethod
    public void setNotificationSetting() {
    }

    @ReactMethod
    public void getCacheSize(Callback callback) {
        try {
            long cacheSize = getFolderSize(mContext.getCacheDir());
            // External cache counts only while external storage is mounted; any exception skips
            // the callback.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getFolderSize(mContext.getExternalCacheDir());
            }

            callback.invoke(getFormatSize(cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void clearCache() {
        // deleteDir removes each cache directory itself, not just its contents.
        deleteDir(mContext.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(mContext.getExternalCacheDir());
        }
    }

    @ReactMethod
    public void getShortVersion(Callback callback) {

        // Fixed values, not read from the package or from system settings.
        callback.invoke("1.0");
    }

    @ReactMethod
    public void getNotificationStatus(Callback callback) {
        callback.invoke(1);
    }


    /**
     * Depth first: children are deleted before their directory, and the first failure stops the
     * walk and returns false, leaving the rest in place.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Picks the largest unit under 1024 and rounds half up to two places: 1536 bytes gives
     * "1.50KB", 3145728 bytes gives "3.00MB", and anything under 1024 bytes gives a single space.
     */
    private String getFormatSize(double size) {
        String sizeStr = "";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            sizeStr = " ";
            return sizeStr;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            sizeStr = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return sizeStr;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            sizeStr = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return sizeStr;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            sizeStr = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return sizeStr;
        }
        // Sizes of 1024 GB and up are given in TB; this branch builds the BigDecimal straight from
        // the double instead of through Double.toString.
        BigDecimal result4 = new BigDecimal(teraBytes);
        sizeStr = result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
        return sizeStr;
    }

    /**
     * Recursive sum of file lengths; an exception, such as the one thrown when listFiles returns
     * null for a non-directory or unreadable folder, is caught, and the size summed so far is
     * returned.
     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
