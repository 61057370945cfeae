// Stand-in for the Baidu location SDK client, which needs Baidu's native library and servers. It
// gives one fix per start() from Android's LocationManager instead: the last known location of the
// gps provider, then network, then passive; if none is known, or the app may not read locations,
// it gives 0,0. The options are ignored (see LocationClientOption).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    /**
     * Callers may register and start off the main thread while delivery runs on it; iterating this
     * list also allows listeners to unregister themselves while being called.
     */
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The fix is posted to the main thread and goes to the listeners registered at that moment,
     * unless stop() is called first.
     */
    public void start() {
        mStarted = true;
        final BDLocation location = lastKnownLocation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            String[] providers = {
                    LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER
            };
            for (String provider : providers) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    // No location permission, or no such provider on this device.
                    continue;
                }
                if (location != null) {
                    // Coordinates stay as LocationManager gives them (WGS-84); the Baidu client
                    // converts them to the coordinate type set in its options.
                    return new BDLocation(location.getLatitude(), location.getLongitude(),
                            provider + " " + location.getLatitude() + "," + location.getLongitude());
                }
            }
        }
        return new BDLocation(0, 0, "");
    }
}
