/*
 * Renders one day of an itinerary. setModel writes the route line and notes, then rebuilds two
 * child lists: one SpotOfItineraryTodayItemView per spot and one HotelTodayItemView per hotel.
 * Each child's route button opens the matching detail screen. setPosition supplies the day label
 * from the list position.
 */
package com.elnotor.client.adapter;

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
import com.galdarel.zkyutils.util.StringUtils;

public class TodayItineraryView extends BaseItemView<ItineraryItem> {
    private TextView tvOrder;
    private TextView tvMark;
    private TextView tvRouteLine;
    private LinearLayout llSpot;
    private LinearLayout llHotel;

    public TodayItineraryView(Context context) {
        this(context, null);
    }

    public TodayItineraryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_today_itinerary, this, true);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvMark = (TextView) findViewById(R.id.tv_mark);
        tvRouteLine = (TextView) findViewById(R.id.tv_route_line);
        llSpot = (LinearLayout) findViewById(R.id.ll_spot);
        llHotel = (LinearLayout) findViewById(R.id.ll_hotel);

    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(final ItineraryItem model) {
        tvRouteLine.setText(model.getRouteLine());
        // Notes that StringUtils.isEmpty reports as empty are replaced by a fixed placeholder text
        // rather than left blank.
        tvMark.setText(StringUtils.isEmpty(model.notes)?"暂无备注":model.notes);
        // The container is cleared first because the same view can be bound to another day;
        // without it, rows from the previous model would remain and new ones would be appended
        // after them.
        llSpot.removeAllViews();
        // A null or empty spot list hides the whole section with GONE, so it takes no space.
        if(model.spots!=null&&model.spots.size()>0){
            llSpot.setVisibility(View.VISIBLE);
            // Numbering starts at 1, so three spots show 1, 2 and 3.
            int i=1;
            for (final SpotItemOfItinerary item:model.spots){
                SpotOfItineraryTodayItemView spotItem = new SpotOfItineraryTodayItemView(getContext());
                spotItem.setModel(item);
                spotItem.setOrder(i);
                llSpot.addView(spotItem);
                i++;
                // The listener captures the final loop variable item, so each row's button opens
                // its own spot. findViewById here searches only that row's layout.
                spotItem.findViewById(R.id.btn_route).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),SpotDetailActivity.class);
                        intent.putExtra("spot",item.getSpot());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when getContext()
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
            }
        }else {
            llSpot.setVisibility(View.GONE);
        }
        llHotel.removeAllViews();
        // Hotels follow the same rules as spots: the list is cleared, then hidden when null or
        // empty. Hotels get no sequence numbers.
        if(model.hotels!=null&&model.hotels.size()>0){
            llHotel.setVisibility(View.VISIBLE);
            for (final Hotel hotel:model.hotels){
                HotelTodayItemView hotelTodayItemView = new HotelTodayItemView(getContext());
                hotelTodayItemView.setModel(hotel);
                hotelTodayItemView.findViewById(R.id.btn_route).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),HotelDetailActivity.class);
                        // The Hotel object itself is passed as the extra, so it must be
                        // Serializable or Parcelable for this putExtra call to compile.
                        intent.putExtra("hotel",hotel);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                });
                llHotel.addView(hotelTodayItemView);
            }
        }else {
            llHotel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPosition(int position) {
        // position is zero-based, so position 0 shows "D1" and position 2 shows "D3".
        tvOrder.setText("D"+(position+1));
    }

}
