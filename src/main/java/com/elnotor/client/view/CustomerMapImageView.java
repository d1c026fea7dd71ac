/*
 * Inflates its layout into itself and acts as its own click listener. showPoint stores the
 * coordinate and hides the view when it is empty; otherwise it shows the view-map text followed by
 * the coordinate. onClick later sends that same stored string to the map screen with
 * DisplayType.point.
 */
package com.elnotor.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.map.CustomerMapActivity;
import com.elnotor.client.map.DisplayType;

/**
 * Map picture of one place with its coordinate. A tap opens CustomerMapActivity with a marker
 * there. It stays hidden while there is no coordinate.
 */
public class CustomerMapImageView extends FrameLayout implements View.OnClickListener {

    private TextView mapText;
    private String coordinate;

    public CustomerMapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.v_customer_map_image_view, this);
        mapText = (TextView) findViewById(R.id.tv_map_text);
        setOnClickListener(this);
    }

    /**
     * Shows the place at coordinate, one "lat,lng" string.
     */
    public void showPoint(String coordinate) {
        this.coordinate = coordinate;
        if (TextUtils.isEmpty(coordinate)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mapText.setText(getContext().getString(R.string.v_view_map) + "  " + coordinate);
    }

    @Override
    public void onClick(View view) {
        // Before showPoint runs, the view can be visible with no coordinate, so a tap then does
        // nothing.
        if (TextUtils.isEmpty(coordinate)) {
            return;
        }
        Intent intent = new Intent(getContext(), CustomerMapActivity.class);
        intent.putExtra("display_type", DisplayType.point);
        intent.putExtra("coordinate", coordinate);
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
