/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** What AMap.addPolyline draws: points in order and a colour (black unless set). */
public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
