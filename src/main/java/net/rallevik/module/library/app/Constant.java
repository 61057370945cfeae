/*
 * Holds app-wide constants: the SUCCESS result code, login-type codes, preference key names and a
 * payment base URL. The location and directory fields are mutable statics shared by any code that
 * reads them, starting at 0.0 and empty strings.
 */
package net.rallevik.module.library.app;

/**
 * 功能职责：常量池
 */
public class Constant {

    public static final String PAY_IP = "http://apppay.example/";

    /**** 请求code ****/
    //成功
    public static final int SUCCESS = 0;

    /**** 提示 ****/
    public static final String XFSK_VERSION = "xfsk_version";//版本号

    public static final int LOGIN_TYPE_NO_HISTORY = -1;
    /**
     * Not final and not initialized, so it starts at 0, which equals LOGIN_TYPE_DEFAULT rather
     * than LOGIN_TYPE_NO_HISTORY.
     */
    public static int loginType;
    public static final int LOGIN_TYPE_DEFAULT = 0;
    public static final int LOGIN_TYPE_SINA = 1;
    public static final int LOGIN_TYPE_TENCENT = 2;
    public static final int LOGIN_TYPE_RENREN = 3;
    public static final int LOGIN_TYPE_WEIXIN = 6;
    public static final int LOGIN_TYPE_QQ = 7;
    public static final int LOGIN_TYPE_EMAIL = 11;
    public static String LOCATION_CITY_KEY = "location_city";
    public static String LOCATION_CITY_KEY_CODE = "location_citycode";
    public static String LOCATION_ADDRESS_KEY = "location_address";

    public static Double lat = 0.0;//纬度
    public static Double lng = 0.0;//经度
    public static String IMAGE_CACHE_DIR = "";
    public static String DOWNLOAD_DIR = "";
    public static String PLAYER_DIR = "";
    public static String AUDIO_DIR = "";

}
