/*
 * Shows one hotel as a list row, with its name as the content text and its traffic description
 * from the model's getTrafficInfo. The layout is inflated once in initUi, and setModel fills in
 * the texts for each hotel it is bound to.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.Hotel;

public class HotelItemView extends BaseItemView<Hotel> {

    /**
     * Despite the prefix, tvOrder is an ImageView in this layout. setModel leaves it untouched.
     */
    private ImageView tvOrder;
    private TextView tvContent,tvTraffic;

    public HotelItemView(Context context) {
        this(context, null);
    }

    public HotelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_hotel_item, this, true);
        tvOrder = (ImageView) findViewById(R.id.tvOrder);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTraffic = (TextView) findViewById(R.id.tvTraffic);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(Hotel model) {
        // Every bind overwrites both texts, so a recycled row shows no values from an earlier
        // hotel.
        tvContent.setText(model.cname);
        tvTraffic.setText(model.getTrafficInfo());
    }

}
