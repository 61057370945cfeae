// Stand-in for the Baidu location SDK listener: receives the fix that LocationClient reads from
// Android's LocationManager.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
