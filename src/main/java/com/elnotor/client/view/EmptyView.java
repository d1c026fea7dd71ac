package com.elnotor.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;

/**
 * Placeholder shown where a list has nothing to show: a picture and a message that follow the
 * EmptyType. Callers show and hide it themselves, or hand it to AdapterView.setEmptyView.
 */
public class EmptyView extends LinearLayout {

    /**
     * Why the list is empty.
     */
    public static enum EmptyType {
        /** The request failed, for example without a network. */
        wifi,
        /** Nothing has been downloaded yet. */
        download,
        /** The user has no itineraries. */
        my_itinerary,
        /** No itinerary takes place today. */
        today_itinerary
    }

    private ImageView hintImage;
    private TextView hintText;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.v_empty_view, this);
        hintImage = (ImageView) findViewById(R.id.hint_img);
        hintText = (TextView) findViewById(R.id.hint_text);
    }

    public void setEmptyType(EmptyType type) {
        switch (type) {
            case wifi:
                hintImage.setImageResource(R.drawable.v_empty_wifi);
                hintText.setText(R.string.v_empty_wifi);
                break;
            case download:
                hintImage.setImageResource(R.drawable.v_empty_download);
                hintText.setText(R.string.v_empty_download);
                break;
            case my_itinerary:
                hintImage.setImageResource(R.drawable.v_empty_my_itinerary);
                hintText.setText(R.string.v_empty_my_itinerary);
                break;
            case today_itinerary:
                hintImage.setImageResource(R.drawable.v_empty_today_itinerary);
                hintText.setText(R.string.v_empty_today_itinerary);
                break;
        }
    }
}
