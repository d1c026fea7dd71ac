/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a SupportMapFragment. It keeps what the app adds and where the camera is; the
 * fragment's view draws them (Web Mercator, 256 dp per world width at zoom 0). The camera starts
 * at (0,0), zoom 3.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled; otherwise the marker's info window is shown. */
        boolean onMarkerClick(Marker marker);
    }

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;
    static final double TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.0511287798;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerClickListener onMarkerClickListener;
    private PlainMapView view;
    private boolean loaded;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1;
        cameraPosition = update.apply(cameraPosition, width, height, density);
        redraw();
    }

    /** Moves at once; the plain view does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Called once, after the map's view is first laid out. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The markers added so far, in order. */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The polylines added so far, in order. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void attach(PlainMapView view) {
        this.view = view;
    }

    void onViewLaidOut() {
        if (!loaded) {
            loaded = true;
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        }
    }

    /** A tap on marker (null for a tap beside every marker): info windows close, then the click is handled. */
    void onMarkerTapped(Marker marker) {
        for (Marker m : markers) {
            m.hideInfoWindow();
        }
        if (marker != null && (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))) {
            marker.showInfoWindow();
        }
        redraw();
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Web Mercator x of a longitude, 0 at 180 W to 1 at 180 E. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, 0 at the north edge to 1 at the south edge. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
