/*
 * Renders one day of an itinerary as a list row: the route line, notes, time and a "D" day label,
 * plus three child lists rebuilt on each bind for traffic legs, spots and hotels. setModel clears
 * each container and either fills it with one child row per entry or hides it when that list is
 * null or empty. Spot and hotel rows get two click handlers each: the content area starts a detail
 * activity with the model as an extra, and the navigation button opens a NavigationDialog aimed at
 * the entry's coordinate. initUi, run from the constructor, must finish before setModel or
 * setPosition, since both write to the views it looks up.
 */
package com.elnotor.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.Hotel;
import com.elnotor.client.model.ItineraryItem;
import com.elnotor.client.model.SpotItemOfItinerary;
import com.elnotor.client.ui.SpotDetailActivity;
import com.elnotor.client.ui.main.HotelDetailActivity;
import com.elnotor.client.view.NavigationDialog;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.StringUtils;

public class ItineraryDetailItemView extends BaseItemView<ItineraryItem> {

    private TextView tvOrder;
    private TextView tvMark;
    private TextView tvTime;
    private TextView tvRouteLine;
    private LinearLayout llSpot;
    private LinearLayout llHotel;
    private LinearLayout llTraffic;
    private View llTrafficParent;
    /**
     * Set by initUi to the constructor's context and replaceable through setContext; the
     * navigation handlers read it at tap time and cast it to Activity, so it must hold an Activity
     * by the time a navigation button is pressed.
     */
    Context context;

    public ItineraryDetailItemView(Context context) {
        this(context, null);
    }

    public ItineraryDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view and the
     * findViewById calls below can find them.
     */
    public void initUi(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_item_itinerary_detail, this, true);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvMark = (TextView) findViewById(R.id.tv_mark);
        tvRouteLine = (TextView) findViewById(R.id.tv_route_line);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llTraffic = (LinearLayout) findViewById(R.id.ll_traffic);
        llSpot = (LinearLayout) findViewById(R.id.ll_spot);
        llHotel = (LinearLayout) findViewById(R.id.ll_hotel_wrapper);
        llTrafficParent = findViewById(R.id.ll_traffic_wrapper);
    }

    /**
     * Because the click handlers read the field when tapped rather than when bound, calling this
     * after setModel still changes the Activity used by rows already built.
     */
    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }


    @Override
    public void setModel(final ItineraryItem item) {
        tvRouteLine.setText(item.getRouteLine());
        // An empty or null note shows a fixed placeholder text instead of a blank line.
        tvMark.setText(StringUtils.isEmpty(item.notes) ? "暂无备注" : item.notes);
        tvTime.setText(item.dateTime);
        // Rows are reused, so each container is cleared before refilling; otherwise child rows
        // from an earlier binding would pile up under the new ones.
        llTraffic.removeAllViews();
        // When there is no traffic, the whole wrapper is hidden, not just the inner list, so no
        // empty traffic section is left on screen.
        if (item.traffic != null && item.traffic.size() > 0) {
            llTrafficParent.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.traffic.size(); i++) {
                TrafficItemView trafficItemView = new TrafficItemView(getContext());
                // Only rows after the first get a 12 dp top margin, so the first row sits flush
                // and later rows are spaced. dip2px scales by density: at density 3, 12 dp is 36
                // px.
                if (i != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, DensityUtils.dip2px(getContext(), 12f), 0, 0);
                    trafficItemView.setLayoutParams(params);
                }
                trafficItemView.setModel(item.traffic.get(i));
                llTraffic.addView(trafficItemView);
            }
        } else {
            llTrafficParent.setVisibility(View.GONE);
        }
        llSpot.removeAllViews();
        if (item.spots != null && item.spots.size() > 0) {
            llSpot.setVisibility(View.VISIBLE);
            // Numbering starts at 1 and goes up once per spot, so three spots are labelled 1, 2
            // and 3.
            int count = 1;
            for (final SpotItemOfItinerary spotItem : item.spots) {
                final SpotOfItineraryItemView spotOfItineraryItemView = new SpotOfItineraryItemView(getContext());
                spotOfItineraryItemView.setModel(spotItem);
                spotOfItineraryItemView.setOrder(count++);
                llSpot.addView(spotOfItineraryItemView);
                // The lookup depends on the spot row's layout having an ll_content view. Each
                // handler keeps its own loop variable, so tapping the second row opens the second
                // spot.
                spotOfItineraryItemView.findViewById(R.id.ll_content).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getContext(), SpotDetailActivity.class);
                        it.putExtra("spot", spotItem.getSpot());
                        // The new-task flag lets startActivity work even when getContext() is not
                        // an Activity.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(it);
                    }
                });

                spotOfItineraryItemView.findViewById(R.id.btn_install).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the stored context field, not getContext(), because the dialog is
                        // built with an Activity.
                        NavigationDialog navigationDialog = new NavigationDialog((Activity) context);
                        navigationDialog.setDestination(spotItem.coordinate);
                        navigationDialog.show();
                    }
                });

            }
        } else {
            llSpot.setVisibility(View.GONE);
        }

        llHotel.removeAllViews();
        if (item.hotels != null && item.hotels.size() > 0) {
            llHotel.setVisibility(View.VISIBLE);
            // Hotels follow the same pattern as spots but carry no order number.
            for (final Hotel hotel : item.hotels) {
                HotelItemView hotelItemView = new HotelItemView(getContext());
                hotelItemView.setModel(hotel);
                hotelItemView.findViewById(R.id.ll_content).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getContext(), HotelDetailActivity.class);
                        it.putExtra("hotel", hotel);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(it);
                    }
                });

                hotelItemView.findViewById(R.id.btn_install).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationDialog navigationDialog = new NavigationDialog((Activity) context);
                        navigationDialog.setDestination(hotel.coordinate);
                        navigationDialog.show();
                    }
                });
                llHotel.addView(hotelItemView);
            }
        } else {
            llHotel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPosition(int position) {
        // Days count from one: position 0 shows "D1" and position 4 shows "D5".
        tvOrder.setText("D" + (position + 1));
    }
}
