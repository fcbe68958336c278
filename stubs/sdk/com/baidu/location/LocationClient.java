// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location): a device that reports one fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * start() reads the system properties location.latitude, location.longitude, location.province,
 * location.city and location.district, and when latitude and longitude are set it reports one fix
 * to the listener on the main thread, after start() has returned. Without them there is no fix.
 * When a city is given, a missing province or district is reported as "".
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private Runnable pendingFix;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        String latitude = System.getProperty("location.latitude");
        String longitude = System.getProperty("location.longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        String city = System.getProperty("location.city");
        String province = System.getProperty("location.province", city == null ? null : "");
        String district = System.getProperty("location.district", city == null ? null : "");
        final BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                province, city, district);
        stop();
        pendingFix = new Runnable() {
            @Override
            public void run() {
                pendingFix = null;
                if (listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        handler.post(pendingFix);
    }

    public void stop() {
        if (pendingFix != null) {
            handler.removeCallbacks(pendingFix);
            pendingFix = null;
        }
    }
}
