package net.rallevik.module.framework.react;

import java.util.HashMap;
import java.util.Map;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.DeviceUtils;
import net.rallevik.module.framework.utils.UserUtils;

public class RCTConsts {
    /**
     * Filled when the class loads; RCTDispatcher sets uid, city_id and client_id again before each
     * use, so later login or city changes are reflected.
     */
    public static final Map<String, String> PUBLIC_PARAMS = new HashMap<String, String>() {{
        put("version", AppCenter.INSTANCE.appVersionName());
        put("appVersion", AppCenter.INSTANCE.appVersionName());
        put("deviceId", DeviceUtils.getImei(PalauApplication.getContext()));
        put("platform", "2");
        put("uid", "" + UserUtils.INSTANCE.getUid());
        put("city_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
        // client_id takes the same value as city_id, which matches the refresh request in
        // RefreshTask.
        put("client_id", "" + AppCenter.INSTANCE.appConfig().getCityId());
    }};
}
