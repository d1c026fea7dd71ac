/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps;

/** Map controls settings; nothing to set, the plain map view draws no controls. */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
