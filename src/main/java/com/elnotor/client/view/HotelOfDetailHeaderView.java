package com.elnotor.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.model.Hotel;
import com.elnotor.client.model.HotelDetail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdarel.zkyutils.image.ImageLoader;

/**
 * Header of the hotel screen: picture and names, and the star rating once the detail has arrived.
 */
public class HotelOfDetailHeaderView extends LinearLayout {

    private static final float PICTURE_ASPECT_RATIO = 1.6f;

    private SimpleDraweeView pictureView;
    private TextView cnameView;
    private TextView enameView;
    private StartView starView;

    public HotelOfDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.v_hotel_of_detail_header_view, this);
        pictureView = (SimpleDraweeView) findViewById(R.id.sdv_hotel_picture);
        cnameView = (TextView) findViewById(R.id.tv_hotel_cname);
        enameView = (TextView) findViewById(R.id.tv_hotel_ename);
        starView = (StartView) findViewById(R.id.sv_hotel_stars);
        // A plain Hotel carries no stars; they show with the detail.
        starView.setVisibility(GONE);
    }

    public void setModel(Hotel hotel) {
        // A hotel without a picture keeps the one shown before.
        if (!TextUtils.isEmpty(hotel.picture)) {
            ImageLoader.loadWithAspectRatio(getContext(), pictureView, hotel.picture, PICTURE_ASPECT_RATIO);
        }
        cnameView.setText(hotel.cname);
        enameView.setText(hotel.ename);
    }

    public void setModel(HotelDetail hotelDetail) {
        setModel((Hotel) hotelDetail);
        starView.setStart(hotelDetail.stars);
        starView.setVisibility(VISIBLE);
    }
}
