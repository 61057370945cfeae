// Stand-in for the Baidu location SDK options. The settings tune the real SDK's engine, which is
// not here, so they are accepted and ignored; in particular coordinates are never converted and
// stay in Android's WGS84 whatever setCoorType says.
package com.baidu.location;

public class LocationClientOption {

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }
}
