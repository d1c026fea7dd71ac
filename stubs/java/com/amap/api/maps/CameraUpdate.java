/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera move made by CameraUpdateFactory: to a point and zoom, or to fit bounds. */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move on a view of width x height px. Bounds are centred and given the
     * largest zoom at which they fit inside the view less padding on each side; bounds with no
     * points leave the camera as it is.
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, AMap.clampZoom(zoom));
        }
        if (bounds.southwest == null || bounds.northeast == null) {
            return current;
        }
        double west = AMap.worldX(bounds.southwest.longitude);
        double east = AMap.worldX(bounds.northeast.longitude);
        double north = AMap.worldY(bounds.northeast.latitude);
        double south = AMap.worldY(bounds.southwest.latitude);
        double tile = AMap.TILE_SIZE * density;
        double fitX = Math.log(Math.max(1, width - 2 * padding) / ((east - west) * tile)) / Math.log(2);
        double fitY = Math.log(Math.max(1, height - 2 * padding) / ((south - north) * tile)) / Math.log(2);
        LatLng centre = new LatLng(AMap.latitudeOf((north + south) / 2), AMap.longitudeOf((west + east) / 2));
        return new CameraPosition(centre, AMap.clampZoom((float) Math.min(fitX, fitY)));
    }
}
