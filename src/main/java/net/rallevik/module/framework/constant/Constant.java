/*
 * Shared constants: a success code, runtime identifiers, fixed endpoint addresses, and mutable
 * static strings that other code may reassign at runtime.
 */
package net.rallevik.module.framework.constant;

public class Constant {

    public static final int SUCCESS = 0;

    /**
     * Mutable and starts empty; readers see whatever value was last assigned.
     */
    public static String deviceToken = "";

    public static final String RuntimeCode = "Palau";

    public static final String RuntimeVersion = "4.1";

    public static final String AppsUrl = "http://192.168.1.14:8080/v1/apps";

    public static final String AdsUrl = "http://192.168.1.14:8081/v1/ads";

    public static String CONFIG_URL = "";
    public static String IP = "http://api.appvendor.example/";
    public static String CITY2500_IP = "http://content.newsportal.example/";
    public static String CITY_NEWS_IP = "http://news.appvendor.example/";
    public static String CITY_API = "http://api.appvendor-mobile.example/";
}
