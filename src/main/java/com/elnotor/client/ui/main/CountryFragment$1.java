package com.elnotor.client.ui.main;

import android.view.View;

import com.android.volley.Response;
import com.elnotor.client.model.Country;

import java.util.List;

class CountryFragment$1 implements Response.Listener<List<Country>> {
    final CountryFragment fragment;

    CountryFragment$1(CountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<Country> countries) {
        fragment.pullRefreshList.onPullDownRefreshComplete();
        fragment.adapter.setData(countries);
        fragment.emptyView.setVisibility(View.GONE);
    }
}
