/*
 * Stand-in for the AMap location SDK (com.amap.api.location), the location device that goes
 * with the AMap map. It is replaced together with the map (whose artifact needs Android native
 * libraries that do not load here) and because no device location service or AMap server is
 * reachable here. Only the members the app calls, written from its callers: the location comes
 * from the system property "amap.location" ("lat,lng").
 */
package com.amap.api.location;

import android.location.Location;

/** A fix from AMapLocationClient; a failed one has a non-zero error code. */
public class AMapLocation extends Location {

    int errorCode;

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
