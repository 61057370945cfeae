/*
 * Holds app-wide configuration: app identity, flags and keys for social and map services, signing
 * values, city and server addresses, location and a download directory. Plain fields are read and
 * written through getters and setters. Unlike AdBean, these getters return null when a value is
 * unset, so callers must check. The access token, token secret and refresh token are not kept in
 * fields. They are read from and written to a private SharedPreferences file named from the app
 * key, so every instance sees the same values, and serializing the bean does not carry them.
 */
package net.rallevik.module.framework.bean;

import android.content.Context;
import android.content.SharedPreferences;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.utils.AppCenter;

public class AppConfigBean extends BaseBean {

    /**
     * AppKey and AppCode stay null until set; the token file name, however, comes from AppCenter's
     * appkey(), not from this field.
     */
    private String AppKey;
    private String AppCode;

    private String URLScheme;

    /**
     * The Has* booleans, SinaSSO and QQWebView default to false and are read through is-prefixed
     * getters.
     */
    private boolean HasUMSocial;
    private boolean HasUMAnalytics;
    private String UmengAppKey;

    private boolean SinaSSO;
    private String SinaUrl;

    /**
     * The WX and QQ id, key, secret and url strings are stored as given and not checked.
     */
    private String WXAppId;
    private String WXAppSecret;
    private String WXUrl;

    private String QQAppId;
    private String QQAppKey;
    private String QQUrl;
    private boolean QQWebView;

    /**
     * Service on/off flags for the Baidu fields come first, followed by their keys; a flag and its
     * key are set independently.
     */
    private boolean HasBaiduMap;
    private boolean HasBaiduPush;
    private boolean HasBaiduAnalytics;
    private String BaiduPushApiKey;
    private String BaiduMobStatAppId;
    private String BaiduMapKey;

    private String ChannelId;
    /**
     * SignToken and SignSecret are plain strings with no persistence, so they last only as long as
     * this object.
     */
    private String SignToken;
    private String SignSecret;
    /**
     * Starts with a non-null default, unlike the other String fields, which start as null.
     */
    private String ClientSecretKey = "YOUR_CLIENT_SECRET_KEY";
    /**
     * CityId is a String; Framework appends "" to it when building the client_id parameter.
     */
    private String CityId;
    private String AppIp;
    private String ShareUrl;
    private String AboutTel;
    private String AboutUrl;
    private String AboutCopyright;
    /**
     * Address strings for city services, kept as plain text with no format check.
     */
    private String City2500Ip;
    private String CityNewsIp;
    private String WeatherCityName;
    private String WeatherId;
    private String BusCityName;
    private String CityApi;
    private String GameCenterUrl;

    private String WXAppPayId;
    private String WXAppPayKey;

    /**
     * lat and lng are doubles that read as 0.0 until set, so 0.0 cannot be told apart from "no
     * location".
     */
    private double lat;
    private double lng;
    /**
     * Directory path kept as a plain string; nothing here creates or checks it.
     */
    private String DownloadDir;

    public String getAppKey() {
        return AppKey;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getURLScheme() {
        return URLScheme;
    }

    public void setURLScheme(String URLScheme) {
        this.URLScheme = URLScheme;
    }


    public boolean isHasUMSocial() {
        return HasUMSocial;
    }

    public void setHasUMSocial(boolean hasUMSocial) {
        HasUMSocial = hasUMSocial;
    }

    public boolean isHasUMAnalytics() {
        return HasUMAnalytics;
    }

    public void setHasUMAnalytics(boolean hasUMAnalytics) {
        HasUMAnalytics = hasUMAnalytics;
    }

    public String getUmengAppKey() {
        return UmengAppKey;
    }

    public void setUmengAppKey(String umengAppKey) {
        UmengAppKey = umengAppKey;
    }

    public boolean isSinaSSO() {
        return SinaSSO;
    }

    public void setSinaSSO(boolean sinaSSO) {
        SinaSSO = sinaSSO;
    }

    public String getSinaUrl() {
        return SinaUrl;
    }

    public void setSinaUrl(String sinaUrl) {
        SinaUrl = sinaUrl;
    }

    public String getWXAppId() {
        return WXAppId;
    }

    public void setWXAppId(String WXAppId) {
        this.WXAppId = WXAppId;
    }

    public String getWXAppSecret() {
        return WXAppSecret;
    }

    public void setWXAppSecret(String WXAppSecret) {
        this.WXAppSecret = WXAppSecret;
    }

    public String getWXUrl() {
        return WXUrl;
    }

    public void setWXUrl(String WXUrl) {
        this.WXUrl = WXUrl;
    }

    public String getQQAppId() {
        return QQAppId;
    }

    public void setQQAppId(String QQAppId) {
        this.QQAppId = QQAppId;
    }

    public String getQQAppKey() {
        return QQAppKey;
    }

    public void setQQAppKey(String QQAppKey) {
        this.QQAppKey = QQAppKey;
    }

    public String getQQUrl() {
        return QQUrl;
    }

    public void setQQUrl(String QQUrl) {
        this.QQUrl = QQUrl;
    }

    public boolean isQQWebView() {
        return QQWebView;
    }

    public void setQQWebView(boolean QQWebView) {
        this.QQWebView = QQWebView;
    }

    public boolean isHasBaiduMap() {
        return HasBaiduMap;
    }

    public void setHasBaiduMap(boolean hasBaiduMap) {
        HasBaiduMap = hasBaiduMap;
    }

    public boolean isHasBaiduPush() {
        return HasBaiduPush;
    }

    public void setHasBaiduPush(boolean hasBaiduPush) {
        HasBaiduPush = hasBaiduPush;
    }

    public boolean isHasBaiduAnalytics() {
        return HasBaiduAnalytics;
    }

    public void setHasBaiduAnalytics(boolean hasBaiduAnalytics) {
        HasBaiduAnalytics = hasBaiduAnalytics;
    }

    public String getBaiduPushApiKey() {
        return BaiduPushApiKey;
    }

    public void setBaiduPushApiKey(String baiduPushApiKey) {
        BaiduPushApiKey = baiduPushApiKey;
    }

    public String getBaiduMobStatAppId() {
        return BaiduMobStatAppId;
    }

    public void setBaiduMobStatAppId(String baiduMobStatAppId) {
        BaiduMobStatAppId = baiduMobStatAppId;
    }

    public String getBaiduMapKey() {
        return BaiduMapKey;
    }

    public void setBaiduMapKey(String baiduMapKey) {
        BaiduMapKey = baiduMapKey;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getSignToken() {
        return SignToken;
    }

    public void setSignToken(String signToken) {
        SignToken = signToken;
    }

    public String getSignSecret() {
        return SignSecret;
    }

    public void setSignSecret(String signSecret) {
        SignSecret = signSecret;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getAppIp() {
        return AppIp;
    }

    public void setAppIp(String appIp) {
        AppIp = appIp;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getAboutTel() {
        return AboutTel;
    }

    public void setAboutTel(String aboutTel) {
        AboutTel = aboutTel;
    }

    public String getAboutUrl() {
        return AboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        AboutUrl = aboutUrl;
    }

    public String getAboutCopyright() {
        return AboutCopyright;
    }

    public void setAboutCopyright(String aboutCopyright) {
        AboutCopyright = aboutCopyright;
    }

    public String getCity2500Ip() {
        return City2500Ip;
    }

    public void setCity2500Ip(String city2500Ip) {
        City2500Ip = city2500Ip;
    }

    public String getCityNewsIp() {
        return CityNewsIp;
    }

    public void setCityNewsIp(String cityNewsIp) {
        CityNewsIp = cityNewsIp;
    }

    public String getWeatherId() {
        return WeatherId;
    }

    public void setWeatherId(String weatherId) {
        WeatherId = weatherId;
    }

    public String getWeatherCityName() {
        return WeatherCityName;
    }

    public void setWeatherCityName(String weatherCityName) {
        WeatherCityName = weatherCityName;
    }

    public String getBusCityName() {
        return BusCityName;
    }

    public void setBusCityName(String busCityName) {
        BusCityName = busCityName;
    }


    public String getWXAppPayId() {
        return WXAppPayId;
    }

    public void setWXAppPayId(String WXAppPayId) {
        this.WXAppPayId = WXAppPayId;
    }

    public String getWXAppPayKey() {
        return WXAppPayKey;
    }

    public void setWXAppPayKey(String WXAppPayKey) {
        this.WXAppPayKey = WXAppPayKey;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDownloadDir() {
        return DownloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        DownloadDir = downloadDir;
    }

    public String getCityApi() {
        return CityApi;
    }

    public void setCityApi(String cityApi) {
        CityApi = cityApi;
    }

    /**
     * Only a getter exists for GameCenterUrl, so nothing in this class assigns it.
     */
    public String getGameCenterUrl() {
        return GameCenterUrl;
    }

    public String getClientSecretKey() {
        return ClientSecretKey;
    }

    public void setClientSecretKey(String clientSecretKey) {
        ClientSecretKey = clientSecretKey;
    }

    /**
     * Builds the preferences file name as appkey() + "_token", so an appkey of "abc" reads file
     * "abc_token". It returns "" rather than null when no token is stored.
     * PalauApplication.getContext() must be non-null, which holds only after the application's
     * onCreate has run.
     */
    public String getAccessToken() {
        SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_" + "token", Context.MODE_PRIVATE);
        return sp.getString("access_token", "");
    }

    /**
     * commit() writes to disk synchronously before returning, so a later read through
     * getAccessToken sees the new value. It uses the same "_token" file as the getter.
     */
    public void setAccessToken(String accessToken) {
        SharedPreferences pf = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_" + "token", Context.MODE_PRIVATE);
        pf.edit().putString("access_token", accessToken).commit();
    }

    /**
     * Returns "" when no secret has been stored.
     */
    public String getAccessTokenSecret() {
        SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_" + "token", Context.MODE_PRIVATE);
        return sp.getString("access_token_secret", "");
    }

    /**
     * Stored in the same file as the access token, under the key access_token_secret.
     */
    public void setAccessTokenSecret(String accessTokenSecret) {
        SharedPreferences pf = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_" + "token", Context.MODE_PRIVATE);
        pf.edit().putString("access_token_secret", accessTokenSecret).commit();
    }

    /**
     * Returns "" when no refresh token has been stored.
     */
    public String getRefreshToken() {
        SharedPreferences sp = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_" + "token", Context.MODE_PRIVATE);
        return sp.getString("refresh_token", "");
    }

    /**
     * Writes synchronously with commit() to the shared "_token" file.
     */
    public void setRefreshToken(String refreshToken) {
        SharedPreferences pf = PalauApplication.getContext().getSharedPreferences(AppCenter.INSTANCE.appkey() + "_" + "token", Context.MODE_PRIVATE);
        pf.edit().putString("refresh_token", refreshToken).commit();
    }

}
