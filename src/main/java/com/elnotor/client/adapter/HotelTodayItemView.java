/*
 * Shows one hotel as a compact row that holds only the hotel's name. The layout is inflated once
 * in the constructors, and setModel writes the name on each bind.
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

public class HotelTodayItemView extends BaseItemView<Hotel> {

    private ImageView tvOrder;
    private TextView tvContent;

    public HotelTodayItemView(Context context) {
        this(context, null);
    }

    public HotelTodayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_hotel_today_item, this, true);
        tvOrder = (ImageView) findViewById(R.id.tvOrder);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(Hotel model) {
        // Only the name is set. Unlike the fuller hotel row, this layout has no traffic line.
        tvContent.setText(model.cname);
    }

}
