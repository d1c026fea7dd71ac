/*
 * Renders one spot inside a day's itinerary as a shorter row than SpotOfItineraryItemView: title,
 * duration and a sequence number, with no traffic line. The constructors inflate the layout into
 * the view and cache its text views. setModel and setOrder are called separately by the owner of
 * the row.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.SpotItemOfItinerary;

public class SpotOfItineraryTodayItemView extends BaseItemView<SpotItemOfItinerary> {
    private TextView tvOrder;
    public TextView tvTitle;
    private TextView tvContent;

    public SpotOfItineraryTodayItemView(Context context) {
        this(context, null);
    }

    public SpotOfItineraryTodayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated layout a child of this view, so the lookups below
        // search it.
        inflater.inflate(R.layout.item_spot_of_itinerary_today, this, true);
        tvOrder= (TextView) findViewById(R.id.tv_order);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(SpotItemOfItinerary model) {
        // Names are joined with no separator, for example "A"+"B" shows "AB".
        tvTitle.setText(model.cname+model.ename);
        tvContent.setText(model.durationText);
    }


    public void setOrder(int order){
        // The int is converted to text first, because setText(int) would treat it as a resource
        // id.
        tvOrder.setText(order+"");
    }
}
