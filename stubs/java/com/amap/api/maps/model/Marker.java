/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps.model;

/** A marker on the map; its info window, when shown, adds the snippet under the title. */
public class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
