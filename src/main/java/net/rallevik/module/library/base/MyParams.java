/*
 * HashMap filled in the constructor with common request parameters: the app version under two
 * keys, the device id from DeviceUtils.getImei, platform fixed at "2", and the uid and city id
 * turned into strings. client_id is filled from the same city id getter, and callers add further
 * entries with put.
 */
package net.rallevik.module.library.base;

import java.util.HashMap;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.utils.UserUtils;

/**
 * 自动加入公共参数,deviceID,uid,platform,其他参数用put设置
 */
public class MyParams extends HashMap {
    public MyParams() {
        put("version", AppCenter.INSTANCE.appVersionName());
        put("appVersion", AppCenter.INSTANCE.appVersionName());
        put("deviceId", DeviceUtils.getImei(PalauApplication.getContext()));
        put("platform", "2");
        put("uid", "" + UserUtils.INSTANCE.getUid());
        put("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        put("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
    }
}
