/*
 * Renders one spot of an itinerary as a row. The constructors inflate the row layout into the view
 * itself and cache its text views. setModel fills the title, duration and traffic text from a
 * SpotItemOfItinerary. setOrder fills the sequence number on its own, so a caller sets both after
 * constructing the row.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.SpotItemOfItinerary;

public class SpotOfItineraryItemView extends BaseItemView<SpotItemOfItinerary> {
    private TextView tvOrder;
    public TextView tvTitle;
    private TextView tvContent;
    private TextView tvTraffic;
    private View.OnClickListener onClickListener;


    public SpotOfItineraryItemView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so initUi runs once per instance, after the base view exists;
     * the child views can only be found after the layout is inflated.
     */
    public SpotOfItineraryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attach set to true makes the inflated layout a child of this view,
        // which is why the findViewById calls below on this find the text views.
        inflater.inflate(R.layout.item_spot_of_itinerary, this, true);
        tvOrder= (TextView) findViewById(R.id.tv_order);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTraffic = (TextView) findViewById(R.id.tv_traffic);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(SpotItemOfItinerary model) {
        // cname and ename are joined with no separator, so "A" and "B" show as "AB"; a null field
        // appears as the text "null".
        tvTitle.setText(model.cname+model.ename);
        tvContent.setText(model.durationText);
        tvTraffic.setText(model.getTrafficInfo());
    }

    public void setOnSpotClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    public void setOrder(int order){
        // order+"" turns the number into text; passing the int itself to setText would be read as
        // a string resource id.
        tvOrder.setText(order+"");
    }
}
