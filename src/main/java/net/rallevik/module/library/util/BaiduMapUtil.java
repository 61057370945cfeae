/*
 * Wraps one Baidu map view and its SDK helpers for a screen. init binds the map view from a
 * fragment or a layout, turns off rotate and overlook gestures, zooms to 16 and centres on a fixed
 * point. Location requests start a client that takes one fix, stores it in Constant and
 * preferences, can pan the map and then stops. Geocoding, POI, bus-line and route searches are
 * created on demand after BMapManager.init and kept for reuse; the route methods only send
 * requests. The host must call init before the listener setters and must forward onPause, onResume
 * and onDestroy, which releases them.
 */
package net.rallevik.module.library.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.platform.comapi.a_2;

import java.lang.reflect.Field;

import net.rallevik.module.framework.utils.AppCenter;
import net.rallevik.module.library.R;
import net.rallevik.module.library.app.Constant;

public class BaiduMapUtil {
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private LocationClient mLocClient;
    private Context mContext;
    private GeoCoder mGeoCoder;
    private RoutePlanSearch mRoutePlanSearch;
    private PoiSearch mPoiSearch;
    private BusLineSearch mBusLineSearch;
    /**
     * Read by myListener to decide whether a fix pans the map; set by getLocationClient(boolean).
     */
    private boolean moveTo;
    /**
     * Becomes true after myListener handles its first usable fix; from then on that listener
     * stores nothing and only stops the client. Nothing in this class resets it.
     */
    private boolean isGetLocal;
    /**
     * Accuracy radius for showLocation; it stays 100 until a fix handled by the listener-taking
     * getLocationClient replaces it.
     */
    private float radius = 100;
    private float direction;
    /**
     * One shared listener for every getLocationClient call made without a LocationListener, so its
     * isGetLocal state carries across those calls.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    public BaiduMapUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 初始化地图
     *
     * @param act
     * @return
     */
    public MapView init(FragmentActivity act) {
        // The activity must host a SupportMapFragment with id bmapView, or the cast or the
        // getMapView call fails. The zoom is animated before moveTo, so the new map is zoomed to
        // 16 and then panned to the fixed start point.
        mMapView = ((SupportMapFragment) act.getSupportFragmentManager()
                .findFragmentById(R.id.bmapView)).getMapView();
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false); // 地图俯视
        mBaiduMap.getUiSettings().setCompassEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
        moveTo(31.2988611, 120.5853194);
        return mMapView;
    }

    /**
     * 初始化地图
     *
     * @param view
     */
    public MapView init(View view) {
        // Same setup as the fragment version, but the given view must contain a MapView with id
        // bmapView.
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false); // 地图俯视
        mBaiduMap.getUiSettings().setCompassEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
        moveTo(31.2988611, 120.5853194);
        return mMapView;
    }

    /**
     * Replacing the map or view here changes what moveTo, showLocation, the listener setters and
     * onDestroy act on.
     */
    public void setBaiduMap(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    public MapView getMapView() {
        return mMapView;
    }

    public void setMapView(MapView mapView) {
        this.mMapView = mapView;
    }

    public RoutePlanSearch getRoutePlanSearch() {
        // BMapManager.init runs on every call, before the null check; the search object is made
        // once, reused, and destroyed by onDestroy.
        BMapManager.init();
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        return mRoutePlanSearch;
    }

    /***
     * 获取位置信息
     */
    public LocationClient getLocationClient(LocationListener listener) {
        // Defaults to panning the map to the fix.
        return getLocationClient(listener, true);
    }

    /***
     * 获取位置信息
     */
    public LocationClient getLocationClient(final LocationListener listener,
                                            final boolean moveTo) {
        // Each call makes a new client and stores it in mLocClient, so the callback below stops
        // whichever client that field holds when a fix arrives.
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A fix counts only when it is non-null and its latitude is not exactly 0;
                // anything else stores nothing and is reported to the listener as (0, 0).
                if (bdLocation != null && bdLocation.getLatitude() != 0) {
                    Constant.lat = bdLocation.getLatitude();
                    Constant.lng = bdLocation.getLongitude();
                    AppCenter.INSTANCE.appConfig().setLat(bdLocation.getLatitude());
                    AppCenter.INSTANCE.appConfig().setLng(bdLocation.getLongitude());
                    // Kept as the accuracy value for showLocation.
                    radius = bdLocation.getRadius();
                    direction = bdLocation.getDirection();
                    if (moveTo) {
                        moveTo(bdLocation.getLatitude(), bdLocation.getLongitude());
                    }
                    PreferenceUtil.putString(mContext,
                            Constant.LOCATION_CITY_KEY, bdLocation.getCity());

                    PreferenceUtil.putString(mContext,
                            Constant.LOCATION_ADDRESS_KEY,
                            bdLocation.getAddrStr());
                    // showLocation runs only inside this check, so without a listener the fix is
                    // stored but no my-location data is set on the map.
                    if (listener != null) {
                        listener.onReceiveLocation(bdLocation.getLatitude(),
                                bdLocation.getLongitude());
                        showLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
                    }
                } else {
                    if (listener != null) {
                        listener.onReceiveLocation(0d, 0d);
                    }
                }
                // Stopping after the first callback, usable or not, makes each start deliver a
                // single fix.
                if (mLocClient != null) {
                    mLocClient.stop();
                }
            }
        });
        // Address lookup is switched on because the callback saves getCity and getAddrStr to
        // preferences.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();
        return mLocClient;
    }

    /***
     * 获取位置信息
     */
    public LocationClient getLocationClient() {
        return getLocationClient(true);
    }

    /***
     * 获取位置信息
     */
    public LocationClient getLocationClient(boolean isMoveTo) {
        // Sets the shared flag that myListener reads, so a later call also changes the panning of
        // any fix still pending.
        moveTo = isMoveTo;
        mLocClient = new LocationClient(mContext);
        // Unlike the listener-taking overload, this path does not update app config or radius,
        // notify anyone, or call showLocation.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();
        return mLocClient;
    }

    /***
     * 通过经纬度游动地图
     *
     * @param lat
     * @param lng
     */
    public void moveTo(double lat, double lng) {
        // Does nothing before init or after onDestroy, when mBaiduMap is null.
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        }
    }

    /***
     * 设置地图状态改变监听
     *
     * @param changeListener
     */
    public void setChangeListener(final MapChangeListener changeListener) {
        // Needs init first, since mBaiduMap is used directly. Only start and finish are forwarded;
        // every in-between change is dropped, and a null listener just makes the callbacks do
        // nothing.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapState) {
                if (changeListener != null) {
                    changeListener.onMapStatusStart(mapState);
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapState) {
                if (changeListener != null) {
                    changeListener.onMapStatusFinish(mapState);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapState) {

            }
        });
    }

    /**
     * Releases in this order: location client, geocoder, map, the three searches, then the map
     * view. The whole body sits in one try, so the first exception is printed and every remaining
     * step is skipped.
     */
    public void onDestroy() {
        try {
            if (mLocClient != null) {
                mLocClient.stop();
                mLocClient = null;
            }
            if (mGeoCoder != null) {
                mGeoCoder.destroy();
            }
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationEnabled(false);
                mBaiduMap = null;
            }
            if (mRoutePlanSearch != null) {
                mRoutePlanSearch.destroy();
            }
            if (mPoiSearch != null) {
                mPoiSearch.destroy();
            }
            if (mBusLineSearch != null) {
                mBusLineSearch.destroy();
            }
            if (mMapView != null) {
                mMapView.onDestroy();
                mMapView = null;
                // 读取地图引擎内部计数，不足时重新初始化，避免引擎被提前释放
                Class<?> mClass = a_2.class;
                a_2 mBaidua_2 = a_2.a();
                Field field = null;
                try {
                    field = mClass.getDeclaredField("e");
                } catch (NoSuchFieldException e1) {
                    e1.printStackTrace();
                }
                field.setAccessible(true);
                int i = 0;
                try {
                    i = (Integer) field.get(mBaidua_2);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Calls BMapManager.init once for each step from the value read up to 1: a value
                // of 0 gives one call, -2 gives three, and 1 or more gives none.
                while (i <= 0) {
                    BMapManager.init();
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public GeoCoder getGeoCoder() {
        // Same pattern as getRoutePlanSearch: init on each call, one geocoder created lazily and
        // destroyed by onDestroy.
        BMapManager.init();
        if (mGeoCoder == null) {
            mGeoCoder = GeoCoder.newInstance();
        }
        return mGeoCoder;
    }

    public PoiSearch getPoiSearch() {
        // Lazy, reused instance after BMapManager.init, as in getGeoCoder.
        BMapManager.init();
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
        }
        return mPoiSearch;
    }

    public BusLineSearch getBusLineSearch() {
        BMapManager.init();
        if (mBusLineSearch == null) {
            mBusLineSearch = BusLineSearch.newInstance();
        }
        return mBusLineSearch;
    }

    public void onPause() {
        // Forwards the host's lifecycle; skipped once onDestroy has cleared mMapView.
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }


    /**
     * 显示我的位置
     *
     * @param lat
     * @param lng
     */
    public void showLocation(double lat, double lng) {
        // Uses the last fix's radius as accuracy, or 100 before any fix; direction is not passed
        // to the map.
        if (mBaiduMap != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(radius)
                    .latitude(lat).longitude(lng).build();
            mBaiduMap.setMyLocationData(locData);
        }
    }

    /**
     * 将其他坐标转化为 GPS坐标/实际坐标
     */
    public static double[] changeToGps(double lat, double lng) {
        // Applies the GPS-to-Baidu conversion and then steps the same distance the other way: if
        // an input latitude of 30.000 converts to 30.006, the result is 2 × 30.000 − 30.006 =
        // 29.994. The shift is measured at the input point, not at the result.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        double[] point = new double[2];
        point[0] = 2 * lat - desLatLng.latitude;
        point[1] = 2 * lng - desLatLng.longitude;
        return point;
    }

    /**
     * google地图坐标转换成百度地图坐标
     */
    public static double[] googleToBaidu(double lat, double lng) {
        // Treats the input as COMMON coordinates and returns the converted point as [latitude,
        // longitude], the same layout as the other two converters.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        double[] point = new double[2];
        point[0] = desLatLng.latitude;
        point[1] = desLatLng.longitude;
        return point;
    }

    /**
     * android原生的gps转换成百度经纬度
     */
    public static double[] gpsToBaidu(double lat, double lng) {
        // Same as googleToBaidu but from GPS coordinates; changeToGps mirrors this conversion's
        // shift to go the other way.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();
        double[] point = new double[2];
        point[0] = desLatLng.latitude;
        point[1] = desLatLng.longitude;
        return point;
    }

    /**
     * 地图点击Marker监听
     *
     * @param markerClickListener
     */
    public void setMarkerClickListener(final MarkerClickListener markerClickListener) {
        // Needs init first. Returns true for every marker click, even when no callback is made
        // because the listener, the marker or its position is null.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerClickListener != null && marker != null && marker.getPosition() != null) {
                    markerClickListener.OnMarkerClickListener(marker.getExtraInfo(), marker.getPosition().latitude, marker.getPosition().longitude);
                }
                return true;
            }
        });
    }

    /**
     * Needs init first. Only plain map clicks with a non-null position reach the callback; POI
     * clicks return false and are not forwarded.
     */
    public void setMapClickListener(final MapClickListener mapClickListener) {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null && latLng != null) {
                    mapClickListener.onMapClick(latLng.latitude, latLng.longitude);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * 线路规划－驾车
     *
     * @param slat
     * @param slng
     * @param elat
     * @param elng
     */
    public void drivingSearch(double slat, double slng, double elat, double elng) {
        // Creates the route search lazily, as getRoutePlanSearch does, and only sends the request;
        // this class sets no result listener, so callers attach one to the instance from
        // getRoutePlanSearch.
        BMapManager.init();
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat, slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat, elng));
        mRoutePlanSearch
                .drivingSearch((new DrivingRoutePlanOption().from(stNode)).to(enNode));
    }

    /**
     * 路线规划－公交
     *
     * @param slat
     * @param slng
     * @param location_city
     * @param elat
     * @param elng
     */
    public void transitSearch(double slat, double slng, String location_city,
                              double elat, double elng) {
        // Transit planning also needs a city name, passed as location_city.
        BMapManager.init();
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat, slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat, elng));
        mRoutePlanSearch.transitSearch((new TransitRoutePlanOption()).from(
                stNode).city(location_city).to(enNode));
    }

    /**
     * 路线规划－步行
     *
     * @param slat
     * @param slng
     * @param elat
     * @param elng
     */
    public void walkingSearch(double slat, double slng, double elat, double elng) {
        BMapManager.init();
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat, slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat, elng));
        mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(
                stNode).to(enNode));
    }

    /**
     * 路线规划－骑行
     *
     * @param slat
     * @param slng
     * @param elat
     * @param elng
     */
    public void bikingSearch(double slat, double slng, double elat, double elng) {
        BMapManager.init();
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        PlanNode stNode = PlanNode.withLocation(new LatLng(slat, slng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(elat, elng));
        mRoutePlanSearch.bikingSearch((new BikingRoutePlanOption()).from(
                stNode).to(enNode));
    }

    /**
     * 位置接口
     *
     */
    public interface LocationListener {
        /**
         * Called with (0, 0) when the location client delivers no usable fix.
         */
        void onReceiveLocation(double lat, double lng);
    }

    /***
     * 地图状态改变监听
     *
     */
    public interface MapChangeListener {
        void onMapStatusStart(MapStatus status);

        void onMapStatusFinish(MapStatus status);
    }

    public interface MarkerClickListener {
        /**
         * Receives the marker's extra-info bundle and its position.
         */
        void OnMarkerClickListener(Bundle bundle, double latitude, double longitude);
    }

    public interface MapClickListener {
        void onMapClick(double latitude, double longitude);

    }

    /**
     * Handles fixes for the getLocationClient overloads that take no LocationListener: the first
     * usable fix sets Constant.lat and lng, may pan the map, saves city and address, and sets
     * isGetLocal. The client is stopped after every callback.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLatitude() != 0) {
                // After a first usable fix, later ones are ignored and the client is only stopped.
                if (isGetLocal) {
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                    return;
                }
                Constant.lat = location.getLatitude();
                Constant.lng = location.getLongitude();
                if (moveTo) {
                    moveTo(location.getLatitude(), location.getLongitude());
                }
                PreferenceUtil.putString(mContext, Constant.LOCATION_CITY_KEY,
                        location.getCity());

                PreferenceUtil.putString(mContext,
                        Constant.LOCATION_ADDRESS_KEY, location.getAddrStr());
                isGetLocal = true;
            }
            if (mLocClient != null) {
                mLocClient.stop();
            }
        }

    }

}
