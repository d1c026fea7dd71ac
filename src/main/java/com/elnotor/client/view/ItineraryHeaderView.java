package com.elnotor.client.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.map.CustomerMapActivity;
import com.elnotor.client.map.DisplayType;
import com.elnotor.client.model.CityItem;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.model.ItineraryItem;
import com.elnotor.client.utils.StoragePaths;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdarel.zkyutils.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * List header of the itinerary screen: cover, name, dates, days, route, description and the
 * route map. Tapping the map opens CustomerMapActivity with the route through the day cities.
 * A downloaded itinerary's cover and map are read from their local files.
 */
public class ItineraryHeaderView extends LinearLayout implements View.OnClickListener {

    private static final float COVER_ASPECT_RATIO = 2.4f;
    private static final float MAP_ASPECT_RATIO = 2.0f;

    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView dateView;
    private TextView daysView;
    private TextView lineView;
    private TextView descView;
    private SimpleDraweeView mapView;

    /**
     * Cities of all days in order, each with a coordinate; a city that ends one day and starts
     * the next is kept once.
     */
    private ArrayList<CityItem> cities = new ArrayList<CityItem>();

    public ItineraryHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.v_itinerary_header_view, this);
        coverView = (SimpleDraweeView) findViewById(R.id.sdv_itinerary_cover);
        nameView = (TextView) findViewById(R.id.tv_itinerary_name);
        dateView = (TextView) findViewById(R.id.tv_itinerary_date);
        daysView = (TextView) findViewById(R.id.tv_itinerary_days);
        lineView = (TextView) findViewById(R.id.tv_itinerary_line);
        descView = (TextView) findViewById(R.id.tv_itinerary_desc);
        mapView = (SimpleDraweeView) findViewById(R.id.sdv_map);
        findViewById(R.id.view_map).setOnClickListener(this);
    }

    public void setData(ItineraryDetail detail) {
        loadImage(coverView, StoragePaths.getImagePath(getContext(), detail.id), detail.image_url, COVER_ASPECT_RATIO);
        loadImage(mapView, StoragePaths.getMapImagePath(getContext(), detail.id), detail.map_image_url, MAP_ASPECT_RATIO);
        nameView.setText(detail.name);
        if (TextUtils.isEmpty(detail.end_date)) {
            dateView.setText(detail.depart_date);
        } else {
            dateView.setText(getContext().getString(R.string.v_itinerary_date, detail.depart_date, detail.end_date));
        }
        daysView.setText(getContext().getString(R.string.v_itinerary_days, detail.days));
        lineView.setText(detail.travel_line);
        descView.setText(detail.desc);

        cities = new ArrayList<CityItem>();
        if (detail.items != null) {
            for (ItineraryItem item : detail.items) {
                if (item.citys == null) {
                    continue;
                }
                for (CityItem city : item.citys) {
                    // The map splits every coordinate, so cities without one are left out.
                    if (TextUtils.isEmpty(city.coordinate)) {
                        continue;
                    }
                    CityItem last = cities.isEmpty() ? null : cities.get(cities.size() - 1);
                    if (last == null || !TextUtils.equals(last.id, city.id)) {
                        cities.add(city);
                    }
                }
            }
        }
    }

    /**
     * Prefers the local file, which exists once the itinerary is downloaded.
     */
    private void loadImage(SimpleDraweeView view, String localPath, String url, float aspectRatio) {
        if (new File(localPath).exists()) {
            ImageLoader.loadWithAspectRatio(getContext(), view, "file://" + localPath, aspectRatio);
        } else if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadWithAspectRatio(getContext(), view, url, aspectRatio);
        }
    }

    @Override
    public void onClick(View view) {
        if (cities.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getContext(), CustomerMapActivity.class);
        intent.putExtra("display_type", DisplayType.line);
        intent.putExtra("coordinate_list", cities);
        // The header is built with the application context, which needs a new task to start an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
