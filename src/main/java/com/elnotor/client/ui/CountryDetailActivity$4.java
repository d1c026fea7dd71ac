package com.elnotor.client.ui;

import android.view.View;

import com.android.volley.Response;
import com.elnotor.client.http.CountryDetailResponse;

class CountryDetailActivity$4 implements Response.Listener<CountryDetailResponse> {
    final  CountryDetailActivity activity;
    CountryDetailActivity$4(CountryDetailActivity activity){
        this.activity=activity;
    }

    /**
     * The refresh ends before the grids are filled. A section whose list is empty is set to GONE
     * so it takes no space. cities and topics must be non-null.
     */
    public void handleDetail(CountryDetailResponse response) {
        activity.refreshLayout.onPullDownRefreshComplete();
        activity.cityAdapter.setData(response.cities);
        activity.topicAdapter.setData(response.topics);
        activity.topicsSection.setVisibility(response.topics.size() > 0 ? View.VISIBLE : View.GONE);
        activity.citiesSection.setVisibility(response.cities.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponse(CountryDetailResponse response) {
        handleDetail(response);
    }
}
