/*
 * Holds app-wide metadata and remote content as an enum singleton. On first use it reads the
 * package's version info and parses config.json from assets, overwriting server addresses in
 * Constant so later requests go to the configured hosts. Widget and ad lists are fetched from the
 * server, cached in CacheManager under "apps" and "ads", and served back from that cache by the
 * local getters. saveWidgets posts the chosen widget ids without reading the reply.
 */
package net.rallevik.module.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.rallevik.module.framework.PalauApplication;
import net.rallevik.module.framework.bean.AdBean;
import net.rallevik.module.framework.bean.AdRespBean;
import net.rallevik.module.framework.bean.AppConfigBean;
import net.rallevik.module.framework.bean.RespondBean;
import net.rallevik.module.framework.bean.WidgetBean;
import net.rallevik.module.framework.bean.WidgetRespBean;
import net.rallevik.module.framework.constant.Constant;
import net.rallevik.module.framework.network.NetworkUtils;
import net.rallevik.module.framework.network.callback.PalauCallback;
import net.rallevik.module.framework.utils.cache.CacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

public enum AppCenter {

    INSTANCE;

    private static final String TAG = "AppCenter";
    /**
     * Field initializers run before the constructor body, so the context is set by the time
     * package info is read.
     */
    private Context mContext = PalauApplication.getContext();
    private PackageInfo info;
    private AppConfigBean mConfig;

    AppCenter() {

        try {
            // If the package lookup fails, info stays null and appName, appVersionName and
            // appBuild fall back to an empty string or 0.
            info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Called eagerly so Constant's server addresses are overridden when INSTANCE is first
        // initialized, not on the first explicit appConfig call.
        appConfig();
    }

    public String appkey() {
        return appConfig().getAppKey();
    }

    public String appName() {
        String appName = "";
        if (info != null) {
            appName = info.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        }
        return appName;
    }

    public String appVersionName() {
        String appVersionName = "";
        if (info != null) {
            appVersionName = info.versionName;
        }
        return appVersionName;
    }

    public int appBuild() {
        int versionCode = 0;
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    public String runtimeVersion() {
        return Constant.RuntimeVersion;
    }

    public String URLScheme() {
        return appConfig().getURLScheme();
    }

    public String packageName() {
        return mContext.getPackageName();
    }

    public AppConfigBean appConfig() {
        // Parsing and the Constant overrides happen only on the first call; later calls return the
        // same bean.
        if (mConfig == null) {
            String content = FileUtils.readAssetFile("config.json");
            mConfig = JSONUtils.fromJson(content, AppConfigBean.class);

            // 修改环境配置的ip
            if (!TextUtils.isEmpty(mConfig.getAppIp())) {
                Constant.IP = mConfig.getAppIp();
            }
            if (!TextUtils.isEmpty(mConfig.getCity2500Ip())) {
                Constant.CITY2500_IP = mConfig.getCity2500Ip();
            }

            if (!TextUtils.isEmpty(mConfig.getCityNewsIp())) {
                Constant.CITY_NEWS_IP = mConfig.getCityNewsIp();
            }

            if (!TextUtils.isEmpty(mConfig.getCityApi())) {
                Constant.CITY_API = mConfig.getCityApi();
            }

            Constant.CONFIG_URL = Constant.IP + "conf/";
        }
        mConfig = mConfig != null ? mConfig : new AppConfigBean();

        return mConfig;
    }

    public void getRemoteWidgets(final RemoteWidgetsListener listener) {
        NetworkUtils.GET(Constant.AppsUrl, new PalauCallback<RespondBean>() {
            @Override
            public void onSuccess(RespondBean response) {

                try {
                    if (response.getData() != null) {
                        // Round-tripping through JSONObject makes a data string that is not a JSON
                        // object throw, which the catch turns into onFailure with the exception
                        // attached.
                        JSONObject object = new JSONObject(response.getData());
                        String jsonString = object.toString();
                        // The underscore naming policy maps snake_case keys such as app_id onto
                        // camelCase fields such as appId.
                        WidgetRespBean widgetResp = JSONUtils.fromJson(jsonString, WidgetRespBean.class, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

                        if (widgetResp != null && widgetResp.getItems() != null) {
                            // The cache is written before the listener runs, so getLocalWidgets
                            // already sees the new list inside onSuccess.
                            CacheManager.instance().put("apps", widgetResp.getItems());
                            listener.onSuccess(widgetResp.getItems(), response);

                            return;
                        }
                    }

                    // Reached when data is missing or carries no items; the listener gets the
                    // response with no exception set.
                    listener.onFailure(response);

                } catch (Exception e) {
                    response.setE(e);
                    listener.onFailure(response);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                listener.onFailure(respond);
            }
        });
    }

    public ArrayList<WidgetBean> getLocalWidgets() {
        // Returns an empty list rather than null when nothing has been cached yet.
        ArrayList<WidgetBean> widgets = (ArrayList<WidgetBean>)CacheManager.instance().getObject("apps");

        if (widgets == null) {
            widgets = new ArrayList<WidgetBean>();
        }

        return widgets;
    }

    public void saveWidgets(ArrayList<WidgetBean> widgets) {

        // A null or empty list sends no request.
        if (widgets != null && widgets.size() > 0) {
            ArrayList<Integer> ids = new ArrayList<Integer>();

            for(WidgetBean widget : widgets){
                ids.add(new Integer(widget.getId()));
            }

            // Ids go as one JSON array string, e.g. widgets with ids 3 and 7 give appids=[3,7];
            // the server's reply is ignored by both handlers below.
            String idsString = new JSONArray(ids).toString();

            if (idsString != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appids", idsString);

                NetworkUtils.POST(Constant.AppsUrl, params, new PalauCallback<RespondBean>() {
                    @Override
                    public void onSuccess(RespondBean response) {

                    }

                    @Override
                    public void onFailure(RespondBean respond) {

                    }
                });
            }
        }
    }

    public interface RemoteWidgetsListener {

        /**
         * Receives the parsed items and the raw response; onFailure gets the response, with its
         * exception set when parsing threw.
         */
        void onSuccess(ArrayList<WidgetBean> widgets, RespondBean respond);

        void onFailure(RespondBean respond);
    }

    public void getRemoteAds(Integer[] positions, final RemoteAdsListener listener) {

        HashMap<String, String> params = new HashMap<String, String>();
        // The batch parameter is a JSON array of position ids, e.g. positions {1, 4} give
        // batch=[1,4], and null positions send [].
        if (positions == null) {
            params.put("batch", "[]");
        } else {
            List<Integer> positionIds = Arrays.asList(positions);
            String positionsString = new JSONArray(positionIds).toString();

            if (positionsString == null) {
                params.put("batch", "[]");
            } else {
                params.put("batch", positionsString);
            }
        }

        NetworkUtils.GET(Constant.AdsUrl, params, new PalauCallback<RespondBean>() {
            @Override
            public void onSuccess(RespondBean response) {

                try {
                    if (response.getData() != null) {
                        JSONObject object = new JSONObject(response.getData());
                        String jsonString = object.toString();
                        AdRespBean adRespBean = JSONUtils.fromJson(jsonString, AdRespBean.class, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

                        if (adRespBean != null && adRespBean.getItems() != null) {

                            // The cached map builds up ads across requests keyed by position,
                            // while nowAdHash holds only this reply; a position returned twice
                            // keeps its last item in both maps.
                            HashMap<Integer, AdBean> adHash = (HashMap<Integer, AdBean>)CacheManager.instance().getObject("ads");
                            if (adHash == null) {
                                adHash = new HashMap<Integer, AdBean>();
                            }

                            HashMap<Integer, AdBean> nowAdHash = new HashMap<Integer, AdBean>();
                            for(AdBean item : adRespBean.getItems()) {
                                nowAdHash.put(item.getPosition(), item);
                                adHash.put(item.getPosition(), item);
                            }

                            CacheManager.instance().put("ads", adHash);
                            // The merged map is cached first, then the listener gets only the
                            // positions from this reply.
                            listener.onSuccess(nowAdHash, response);

                            return;
                        }
                    }

                    listener.onFailure(response);

                } catch (Exception e) {
                    response.setE(e);
                    listener.onFailure(response);
                }
            }

            @Override
            public void onFailure(RespondBean respond) {
                listener.onFailure(respond);
            }
        });
    }

    public HashMap<Integer, AdBean> getLocalAds(Integer[] positions) {

        // Only requested positions found in the cache are returned; a position with no cached ad
        // is left out rather than mapped to null.
        HashMap<Integer, AdBean> nowAdHash = new HashMap<Integer, AdBean>();
        HashMap<Integer, AdBean> adHash = (HashMap<Integer, AdBean>)CacheManager.instance().getObject("ads");

        if (adHash != null && !adHash.isEmpty()) {
            for(Integer index : positions) {
                AdBean item = adHash.get(index);

                if (item != null) {
                    nowAdHash.put(index, item);
                }
            }
        }

        return nowAdHash;
    }


    public interface RemoteAdsListener {

        /**
         * positionsAd is keyed by ad position and holds only what the server returned for this
         * request.
         */
        void onSuccess(HashMap<Integer, AdBean> positionsAd, RespondBean response);

        void onFailure(RespondBean respond);
    }
}
