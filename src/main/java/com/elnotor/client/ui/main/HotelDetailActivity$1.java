package com.elnotor.client.ui.main;

import com.android.volley.Response;
import com.elnotor.client.model.HotelDetail;
import com.galdarel.zkyutils.widget.LoadingDialog;

class HotelDetailActivity$1 implements Response.Listener<HotelDetail> {
    final HotelDetailActivity activity;

    HotelDetailActivity$1(final HotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HotelDetail hotelDetail) {
        LoadingDialog.dismiss();
        activity.headerView.setModel(hotelDetail);
        activity.priceView.setText(hotelDetail.min_price + "");
        activity.addressView.setText(hotelDetail.address);
        activity.descriptionView.setText(hotelDetail.description);
    }
}
