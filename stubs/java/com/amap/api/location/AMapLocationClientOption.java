/*
 * Stand-in for the AMap location SDK (com.amap.api.location), the location device that goes
 * with the AMap map. It is replaced together with the map (whose artifact needs Android native
 * libraries that do not load here) and because no device location service or AMap server is
 * reachable here. Only the members the app calls, written from its callers: the location comes
 * from the system property "amap.location" ("lat,lng").
 */
package com.amap.api.location;

/** Location request settings, kept for reading back; every startLocation gives one fix. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
