/*
 * React Native module, exposed to JavaScript as "RCTNativeUtils", offering device details, a
 * one-shot Baidu location fix, dialing, cache size and clearing, notification status and settings,
 * and Umeng push tags. Methods that take a JavaScript callback answer through it. getCacheSize
 * sums folders with getFolderSize and formats the total with getFormatSize, while clearCache
 * removes trees with deleteDir. The location client is built on the first request and reused
 * afterwards.
 */
package net.rallevik.android.react;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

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
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;

import net.rallevik.module.framework.bean.DeviceBean;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.utils.NotificationsUtils;

public class RCTNativeUtils extends ReactContextBaseJavaModule {

  /**
   * Points at the most recently constructed module; each constructor call overwrites it.
   */
  public static RCTNativeUtils instance;
  private Context mContext;

  /**
   * Null until the first requestLocation, which builds and configures it once.
   */
  private LocationClient mLocationClient;

  public RCTNativeUtils(ReactApplicationContext reactContext) {
    super(reactContext);
    instance = this;
    this.mContext = reactContext;
  }

  @Override
  public String getName() {
    return "RCTNativeUtils";
  }

  /*
  * 获取用户设备信息
  * */
  @ReactMethod
  public void getDeviceInfo(Callback cb) {
    DeviceBean deviceBean = DeviceUtils.deviceInfo();
    WritableMap map = new WritableNativeMap();

    try {
      // Only fields declared on the bean's own class are read, not inherited ones; each non-null
      // value is sent as a string under its field name, so a field holding the number 5 arrives as
      // "5".
      Class clazz = deviceBean.getClass();
      Field[] fileds = clazz.getDeclaredFields();
      for (int i = 0, len = fileds.length; i < len; i++) {
        Field f = fileds[i];
        f.setAccessible(true);
        Object val = f.get(deviceBean);
        if (val != null) {
          map.putString(f.getName(), val.toString());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs even after a reflection failure, passing whatever entries were added before it.
    cb.invoke(map);
  }

  /*
  * 请求定位
  * */
  @ReactMethod
  public void requestLocation(final Callback cb) {
    if (mLocationClient == null) {
      mLocationClient = new LocationClient(this.mContext);
      LocationClientOption option = new LocationClientOption();
      option.setOpenGps(true);
      option.setCoorType("bd09ll");
      option.setIsNeedAddress(true);
      option.setIsNeedLocationDescribe(true);
      option.setIgnoreKillProcess(true);
      option.SetIgnoreCacheException(true);
      mLocationClient.setLocOption(option);
    }
    // A fresh listener is registered on each call; it removes itself and stops the client on its
    // first fix, so each request gets one answer at most. If that location is null, the callback
    // is never invoked.
    mLocationClient.registerLocationListener(new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation location) {
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        if (location != null) {
          StringBuffer sb = new StringBuffer(1024);
          sb.append("{\"latitude\":");
          // A coordinate equal to Double.MIN_VALUE is written as 0, so an empty fix answers the
          // JSON string {"latitude":0, "longitude":0, "address":""}.
          sb.append(location.getLatitude() == Double.MIN_VALUE ? 0 : location.getLatitude());
          sb.append(", \"longitude\":");
          sb.append(location.getLongitude() == Double.MIN_VALUE ? 0 : location.getLongitude());
          sb.append(", \"address\":\"");
          sb.append(location.getLocationDescribe() != null ? location.getLocationDescribe() : "");
          sb.append("\"}");
          cb.invoke(sb.toString());
        }
      }
    });
    mLocationClient.start();
  }

  /*
  * 拨打电话
  * */
  @ReactMethod
  public void dial(final String phoneNumber) {
    // Starts from the current activity on its UI thread; a null number does nothing.
    this.getCurrentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (phoneNumber != null) {
          String url = "tel:" + phoneNumber;
          // ACTION_VIEW on a tel: URI shows the number in the dialer rather than placing the call.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          RCTNativeUtils.this.getCurrentActivity().startActivity(intent);
        }
      }
    });
  }

  /*
  * 获取缓存
  * */
  @ReactMethod
  public void getCacheSize(Callback cb) {
    try {
      // Sums the internal cache and, when external storage is mounted, the external cache, then
      // answers one formatted string; an exception skips the callback.
      long size = getFolderSize(this.mContext.getCacheDir());
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        size += getFolderSize(this.mContext.getExternalCacheDir());
      }
      cb.invoke(getFormatSize(size));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void clearCache() {
    // Deletes both cache trees, including the cache folders themselves; the boolean from deleteDir
    // is not looked at.
    deleteDir(this.mContext.getCacheDir());

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      deleteDir(this.mContext.getExternalCacheDir());
    }
  }

  @ReactMethod
  public void getShortVersion(Callback cb) {
    cb.invoke("1.0");
  }

  @ReactMethod
  public void getNotificationStatus(Callback cb) {
    boolean isOpen = NotificationsUtils.isNotificationEnabled(mContext);

    // Answers 1 or 0 instead of a boolean.
    cb.invoke(isOpen ? 1 : 0);
  }

  @ReactMethod
  public void setNotificationSetting() {
    // Opens the app's notification settings; before Android 8 the settings screen takes the
    // package and uid as extras. The context is no activity, so the screen starts a new task.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra("app_package", mContext.getPackageName());
      intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
    }
  }

  @ReactMethod
  public void setTagWithUpush(String tag, final Callback cb) {
    PushAgent mPushAgent = PushAgent.getInstance(mContext);

    mPushAgent.getTagManager().update(new TagManager.TCallBack() {
      @Override
      public void onMessage(boolean isSuccess, ITagManager.Result result) {
        // The callback receives 1 on success and 0 otherwise; the result object is not passed on.
        cb.invoke(isSuccess ? 1 : 0);
      }
    }, tag);
  }

  /**
   * Removes a tree depth first: children, then the folder itself. It stops and returns false at
   * the first entry that cannot be deleted, leaving the rest in place; a plain file is simply
   * deleted, and null gives false.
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
    return dir != null && dir.delete();
  }

  /**
   * Divides by 1024 until the value is under 1 in the next unit and prints it with two decimals,
   * halves rounded up: 1536 bytes is 1.5 KB, so "1.50KB", and 5242880 gives "5.00MB". Below 1024
   * bytes it returns a single space.
   */
  private String getFormatSize(double size) {
    double kiloByte = size / 1024;
    if (kiloByte < 1) {
      return " ";
    }

    double megaByte = kiloByte / 1024;
    if (megaByte < 1) {
      BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
      return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
        .toPlainString() + "KB";
    }

    double gigaByte = megaByte / 1024;
    if (gigaByte < 1) {
      BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
      return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
        .toPlainString() + "MB";
    }

    double teraBytes = gigaByte / 1024;
    if (teraBytes < 1) {
      BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
      return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
        .toPlainString() + "GB";
    }
    BigDecimal result4 = new BigDecimal(teraBytes);
    return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
      + "TB";
  }

  /**
   * Adds up file lengths, recursing into subfolders. Any exception, such as a null or unlistable
   * folder, is logged and the sum so far is returned, so callers get a partial or zero total
   * rather than an exception.
   */
  private long getFolderSize(File file) throws Exception {
    long size = 0;
    try {
      File[] fileList = file.listFiles();
      for (File aFileList : fileList) {
        // 如果下面还有文件
        if (aFileList.isDirectory()) {
          size = size + getFolderSize(aFileList);
        } else {
          size = size + aFileList.length();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }
}
