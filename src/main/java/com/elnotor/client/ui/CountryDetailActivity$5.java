package com.elnotor.client.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;

class CountryDetailActivity$5 implements Response.ErrorListener {
    final  CountryDetailActivity activity;
    CountryDetailActivity$5(CountryDetailActivity activity){
        this.activity=activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // The refresh indicator must stop on failure too. The grids keep whatever they showed
        // before.
        activity.refreshLayout.onPullDownRefreshComplete();
        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
    }
}
