package com.elnotor.client.ui;

import android.view.View;

import com.android.volley.Response;
import com.elnotor.client.model.ItineraryDetail;

class ItineraryDetailActivity$4 implements Response.Listener<ItineraryDetail>{
    final ItineraryDetailActivity activity;

    ItineraryDetailActivity$4(ItineraryDetailActivity activity){
        this.activity=activity;
    }

    public void handleDetail(
            ItineraryDetail itineraryDetail) {
        // The alphabet is set and the bar shown again after loadDetail hid it. The download prompt
        // is left unchanged by this response.
        activity.indexBar.setAlphabet(itineraryDetail.getIndex());
        activity.indexBar.setVisibility(View.VISIBLE);
        activity.refreshLayout.onPullDownRefreshComplete();
        activity.headerView.setData(itineraryDetail);
        activity.itemAdapter.setData(itineraryDetail.items);
    }

    @Override
    public void onResponse(
            ItineraryDetail itineraryDetail) {
        handleDetail(itineraryDetail);
    }
}
