/*
 * Renders one traffic leg from a Traffic model: start and end times, cities, sailing, price, notes
 * and an icon chosen from the travel mode. The constructors inflate the layout and cache its
 * views. setModel fills each field from the nested transportation, city and price objects.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.Traffic;
import com.elnotor.client.model.TrafficType;
import com.elnotor.client.utils.StoragePaths;
import com.galdarel.zkyutils.util.StringUtils;

import java.util.List;

public class TrafficItemView extends BaseItemView<Traffic> {
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvStartCity;
    private TextView tvEndCity;
    private TextView tvSailing;
    private TextView tvPrice;
    private ImageView ivTraffic;
    private TextView tvName;

    public TrafficItemView(Context context) {
        this(context, null);
    }

    public TrafficItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_traffic, this, true);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvStartCity = (TextView) findViewById(R.id.tv_start_city);
        tvEndCity = (TextView) findViewById(R.id.tv_end_city);
        tvSailing = (TextView) findViewById(R.id.tv_sailing);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        ivTraffic = (ImageView) findViewById(R.id.iv_traffic);
        tvName = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(Traffic model) {
        List<String> startTime = model.transportation.startTime;
        List<String> endTime = model.transportation.endTime;
        // A time is shown only when it is a two-element list; both parts go into the
        // single_strings format resource. Null or any other size leaves the field blank, so
        // ["08","30"] is formatted and ["08"] shows nothing.
        if(startTime!=null&&startTime.size()==2) {
            tvStartTime.setText(StringUtils.getString(getContext(), R.string.single_strings, startTime.get(0), startTime.get(1)));
        } else {
            tvStartTime.setText("");
        }
        // The end time follows the same two-element rule, with the label from
        // StoragePaths.getDayLabel for endDate appended after the formatted time.
        if(endTime!=null&&endTime.size()==2) {
            tvEndTime.setText(StringUtils.getString(getContext(), R.string.single_strings, endTime.get(0), endTime.get(1))
                    + StoragePaths.getDayLabel(model.transportation.endDate));
        } else {
            // The field is cleared explicitly so that a reused view does not keep the previous
            // leg's text.
            tvEndTime.setText("");
        }
        tvName.setText(model.notes);
        tvStartCity.setText(model.startCity.cname);
        tvEndCity.setText(model.endCity.cname);
        tvSailing.setText(model.transportation.sailing);
        // The price is money followed directly by text, joined with no separator.
        tvPrice.setText(model.price.money + model.price.text);
        // The travelMode string is mapped to a TrafficType, and that type's icon resource sets the
        // image, so the icon depends entirely on this mapping.
        TrafficType trafficType = TrafficType.getTrafficTypeByString(model.transportation.travelMode);
        ivTraffic.setImageResource(trafficType.getIconResourcesId());
    }
}
