/*
 * Shows either one coordinate or a route of CityItem stops, as chosen by the display_type Intent
 * extra, drawing the same content into both an AMap fragment and a GoogleMapView and keeping one
 * of them visible. onCreate sets up the AMap and a one-shot location client, fills both maps, then
 * shows the Google view. A camera move computed before the AMap has loaded is parked in
 * cameraUpdate and applied by onMapLoaded, which also sets hadLoad. The locate button asks for one
 * fix that recentres the visible map, and change_view opens a chooser that calls switchMap.
 */
package com.elnotor.client.map;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.elnotor.client.R;
import com.elnotor.client.model.CityItem;
import com.elnotor.client.ui.base.AnalyticsActivity;
import com.elnotor.client.view.MapChooserDialog;
import com.elnotor.client.view.MapTypeListener;
import com.galdarel.zkyutils.util.StringUtils;

import java.util.List;

/**
 * to display a coordinate
 */
public class CustomerMapActivity extends AnalyticsActivity implements View.OnClickListener, AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    /**
     * Separates latitude from longitude in coordinate strings: "31.2,121.5" splits into 31.2 and
     * 121.5, and onLocationChanged joins a fix the same way.
     */
    public static final String REGULAR_EXPRESSION = ",";
    private DisplayType displayType;
    /**
     * Starts null, so the first switchMap call in onCreate always passes its inequality check and
     * sets the visibility of both views.
     */
    private MapType currentMapType;

    private GoogleMapView googleMapView;
    private View gaoDeMapView;

    private AMap mMap;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Set by onMapLoaded; together with cameraUpdate it decides whether a camera move is applied
     * at once or deferred until the AMap reports it has loaded.
     */
    private boolean hadLoad;
    private CameraUpdate cameraUpdate;

    private List<CityItem> cityItems;

    /**
     * Configures high-accuracy, single-shot positioning with this activity as the listener; the
     * option is handed to the client only when the locate button is pressed.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
    }

    private void showGaoDeContent() {
        LatLng latLng;
        // This local variable shadows the field; this.cameraUpdate below is the pending move that
        // onMapLoaded reads.
        CameraUpdate cameraUpdate;
        switch (displayType) {
            case point:
                // Expects "lat,lng"; an empty string, or one that does not split into exactly two
                // parts, draws nothing, and non-numeric parts make parseDouble throw
                // NumberFormatException.
                String coordinate = getIntent().getStringExtra("coordinate");
                if(!StringUtils.isEmpty(coordinate)){
                    String[] coor = coordinate.split(REGULAR_EXPRESSION);
                    if(coor.length==2){
                        latLng = new LatLng(Double.parseDouble(coor[0]),Double.parseDouble(coor[1]));
                        mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.dw)).position(latLng));
                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                        // If the map has not loaded yet, the move is stored for onMapLoaded;
                        // otherwise it is applied now and nothing stays pending.
                        if(hadLoad){
                            mMap.moveCamera(cameraUpdate);
                            this.cameraUpdate = null;
                        }else{
                            this.cameraUpdate = cameraUpdate;
                        }
                    }
                }
                break;
            case line:
                // The coordinate_list extra must be present, because size() is called on it
                // directly.
                cityItems = (List<CityItem>) getIntent().getSerializableExtra("coordinate_list");
                if(cityItems.size()>=1){
                    PolylineOptions polylineOptions = new PolylineOptions();
                    BitmapDescriptor descriptor;
                    CityItem cityItem;
                    String[] coor;
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    for(int i=0;i<cityItems.size();i++){
                        cityItem = cityItems.get(i);
                        coor = cityItem.coordinate.split(REGULAR_EXPRESSION);
                        if(coor.length==2){
                            latLng = new LatLng(Double.parseDouble(coor[0]),Double.parseDouble(coor[1]));
                            boundsBuilder.include(latLng);
                            polylineOptions.add(latLng);
                            // The first stop gets ds, the last gets de and the rest get dt, so
                            // three stops give ds, dt, de, and a single stop gets ds because i==0
                            // is checked first. Skipped stops still count toward i, so a malformed
                            // last coordinate leaves no de marker.
                            if(i==0){
                                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ds);
                            }else if(i==cityItems.size() - 1){
                                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.de);
                            }else{
                                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.dt);
                            }
                            mMap.addMarker(new MarkerOptions().icon(descriptor).position(latLng).title(cityItem.cname).snippet(cityItem.ename));
                        }
                    }
                    polylineOptions.color(getResources().getColor(R.color.main_color));
                    mMap.addPolyline(polylineOptions);
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),150);
                    if(hadLoad){
                        mMap.moveCamera(cameraUpdate);
                        this.cameraUpdate = null;
                    }else{
                        this.cameraUpdate = cameraUpdate;
                    }
                }
                break;
        }
    }

    /**
     * Hands the same Intent data to the GoogleMapView and loads it only when there is something to
     * show; the coordinate is set even when it is empty.
     */
    private void showGoogleContent(){
        String coordinate;
        switch (displayType){
            case point:
                coordinate = getIntent().getStringExtra("coordinate");
                googleMapView.setCoordinate(coordinate);
                if(!StringUtils.isEmpty(coordinate)){
                    googleMapView.loadUrl(displayType);
                }
                break;
            case line:
                cityItems = (List<CityItem>) getIntent().getSerializableExtra("coordinate_list");
                if(cityItems.size()>=1){
                    googleMapView.setCityItem(cityItems);
                    googleMapView.loadUrl(displayType);
                }
                break;
        }
    }

    /**
     * Does nothing when mapType is already current; otherwise it shows the chosen view and hides
     * the other, leaving the content of both maps as it is.
     */
    final void switchMap(MapType mapType) {
        if (mapType != currentMapType) {
            currentMapType = mapType;
            switch (mapType) {
                case Gao_de:
                    googleMapView.setVisibility(View.INVISIBLE);
                    gaoDeMapView.setVisibility(View.VISIBLE);
                    break;
                case Google:
                    googleMapView.setVisibility(View.VISIBLE);
                    gaoDeMapView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * The map is fetched from the fragment only once, so repeated calls do not register the
     * listeners twice; gao_de_map serves both as the view to toggle and as the fragment id.
     */
    public void initGaoDeMap(){
        gaoDeMapView = findViewById(R.id.gao_de_map);
        if(mMap==null){
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gao_de_map)).getMap();
            mMap.setOnMapLoadedListener(this);
            mMap.setOnMarkerClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.locate:
                // The option is applied on every press, and then one fix is requested; the result
                // arrives in onLocationChanged.
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
                break;
            case R.id.change_view:
                MapChooserDialog mapChooserDialog = new MapChooserDialog(this);
                mapChooserDialog.setMapType(currentMapType);
                mapChooserDialog.setListener(new MapTypeListener() {
                    @Override
                    public void onMapTypeChanged(MapType mapType) {
                        switchMap(mapType);
                    }
                });
                mapChooserDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        displayType = (DisplayType) getIntent().getSerializableExtra("display_type");
        googleMapView = (GoogleMapView) findViewById(R.id.google_map);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.locate).setOnClickListener(this);
        findViewById(R.id.change_view).setOnClickListener(this);
        initGaoDeMap();
        initLocation();
        showGaoDeContent();
        showGoogleContent();
        switchMap(MapType.Google);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and drops the references to it and its option.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix (no permission, no signal) leaves the map where it is.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        LatLng location;
        // Only the visible map is recentred: the AMap animates to zoom 17, while the Google view
        // gets a "lat,lng" string built with the same separator.
        switch (currentMapType) {
            case Gao_de:
                location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
                break;
            case Google:
                googleMapView.setCenter(aMapLocation.getLatitude() + REGULAR_EXPRESSION + aMapLocation.getLongitude());
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        // Records the load so that later camera moves from showGaoDeContent apply directly, then
        // applies any move that had to wait.
        hadLoad = true;
        mMap.getUiSettings().setZoomControlsEnabled(false);
        if(cameraUpdate!=null){
            mMap.moveCamera(cameraUpdate);
            cameraUpdate = null;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Opens the marker's info window, which shows the title and snippet set when the marker
        // was added.
        marker.showInfoWindow();
        return false;
    }

}
