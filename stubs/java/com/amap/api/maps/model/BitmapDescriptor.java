/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps.model;

/** A marker icon; the plain map view draws every marker as a dot, so nothing of it is kept. */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
