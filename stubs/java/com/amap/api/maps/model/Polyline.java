/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A line drawn through points, as added with AMap.addPolyline. */
public class Polyline {

    private final List<LatLng> points;
    private final int color;

    public Polyline(PolylineOptions options) {
        points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
