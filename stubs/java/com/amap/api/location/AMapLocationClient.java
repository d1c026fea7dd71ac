/*
 * Stand-in for the AMap location SDK (com.amap.api.location), the location device that goes
 * with the AMap map. It is replaced together with the map (whose artifact needs Android native
 * libraries that do not load here) and because no device location service or AMap server is
 * reachable here. Only the members the app calls, written from its callers: the location comes
 * from the system property "amap.location" ("lat,lng").
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Each startLocation() posts one AMapLocation to the listener on the main thread: the point in
 * the system property "amap.location" ("lat,lng", for example "39.9,116.4"), read when the fix is
 * made. With the property unset or unreadable the fix is a failed one: error code 1, no point.
 * onDestroy() drops fixes not yet delivered.
 */
public class AMapLocationClient {

    private static final String LOCATION_PROPERTY = "amap.location";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final AMapLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static AMapLocation locate() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, "").split(",");
        AMapLocation location = new AMapLocation("lbs");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
        } catch (RuntimeException e) {
            location.errorCode = 1;
        }
        return location;
    }
}
