/*
 * Exposes login state and the stored user profile to React Native JavaScript, and lets native code
 * tell JS when the user changes. The constructor publishes itself in a static field so that code
 * outside the bridge can reach sendUserUpdateEvent.
 */
package net.rallevik.module.framework.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.Map;

import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.framework.utils.UserUtils;

public class RCTUserUtils extends ReactContextBaseJavaModule {

    /**
     * Holds the most recently constructed module and stays null until the bridge creates one.
     */
    public static RCTUserUtils instance;
    public RCTUserUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    @Override
    public String getName() {
        return "RCTUserUtils";
    }


    /**
     * 加载用户信息
     */
    @ReactMethod
    public void loadUserInfo(Callback cb) {
        Map<String, String> userInfo = UserUtils.INSTANCE.getUserInfo();
        // Token fields are added to the map UserUtils returns; it builds a fresh one on every call,
        // so they are not kept there.
        userInfo.put("accessToken", AppCenter.INSTANCE.appConfig().getAccessToken());
        userInfo.put("accessTokenSecret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        userInfo.put("refreshToken", AppCenter.INSTANCE.appConfig().getRefreshToken());

        WritableMap retMap = Arguments.createMap();
        for (String key : userInfo.keySet()) {
            retMap.putString(key, userInfo.get(key));
        }
        // The map is built before the login check, but a logged-out user gets null in place of the
        // profile.
        if (!UserUtils.INSTANCE.isLogin()) {
            retMap = null;
        }

        cb.invoke(retMap);
    }


    /**
     * 是否登录
     */
    @ReactMethod
    public void checkLogin(Callback cb) {
        boolean isLogin = UserUtils.INSTANCE.isLogin();
        cb.invoke(isLogin);
    }


    /**
     * 登出
     */
    @ReactMethod
    public void loginOut(Callback cb) {
        UserUtils.INSTANCE.clearInfo();
    }

    public void sendUserUpdateEvent() {
        // The event is sent through the app event emitter with a null payload, so JS receives only
        // the notice and no user data.
        this.getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit("UserUpdateEvent", null);
    }
}
