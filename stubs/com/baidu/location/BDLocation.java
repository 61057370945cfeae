// Stand-in for the Baidu location SDK fix: holds what Android's LocationManager can give; there is no reverse
// geocoding here, so the description is the provider and the coordinates.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mLocationDescribe;

    public BDLocation(double latitude, double longitude, String locationDescribe) {
        mLatitude = latitude;
        mLongitude = longitude;
        mLocationDescribe = locationDescribe;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getLocationDescribe() {
        return mLocationDescribe;
    }
}
