/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose artifact needs Android native
 * libraries that do not load here. Only the members the app calls, written from its callers: the
 * map keeps its markers, polylines, listeners and camera and shows them plainly.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * The SupportMapFragment's view: polylines as lines, markers as dots with their titles (and the
 * snippet while a marker's info window is shown), placed around the camera target at the view's
 * centre. A tap within 24 dp of a marker clicks it.
 */
class PlainMapView extends View {

    private final AMap map;
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PlainMapView(Context context, AMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xee, 0xee, 0xe6));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        dotPaint.setColor(Color.rgb(0xe0, 0x40, 0x30));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        map.attach(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        post(new Runnable() {
            @Override
            public void run() {
                map.onViewLaidOut();
            }
        });
    }

    private PointF toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = AMap.TILE_SIZE * density * Math.pow(2, camera.zoom);
        double x = (AMap.worldX(point.longitude) - AMap.worldX(camera.target.longitude)) * scale;
        double y = (AMap.worldY(point.latitude) - AMap.worldY(camera.target.latitude)) * scale;
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Polyline polyline : map.getPolylines()) {
            linePaint.setColor(polyline.getColor());
            List<LatLng> points = polyline.getPoints();
            for (int i = 1; i < points.size(); i++) {
                PointF from = toScreen(points.get(i - 1));
                PointF to = toScreen(points.get(i));
                canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
            }
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            PointF p = toScreen(marker.getPosition());
            canvas.drawCircle(p.x, p.y, 6 * density, dotPaint);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), p.x, p.y - 10 * density, textPaint);
            }
            if (marker.isInfoWindowShown() && marker.getSnippet() != null) {
                canvas.drawText(marker.getSnippet(), p.x, p.y + 22 * density, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Marker nearest = null;
            float best = 24 * density;
            for (Marker marker : map.getMapScreenMarkers()) {
                PointF p = toScreen(marker.getPosition());
                float distance = (float) Math.hypot(p.x - event.getX(), p.y - event.getY());
                if (distance <= best) {
                    best = distance;
                    nearest = marker;
                }
            }
            map.onMarkerTapped(nearest);
        }
        return true;
    }
}
