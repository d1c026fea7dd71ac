package com.elnotor.client.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;

class ItineraryDetailActivity$5 implements Response.ErrorListener{

    final ItineraryDetailActivity activity;
    ItineraryDetailActivity$5(ItineraryDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The refresh ends on failure too. The index bar stays invisible and the previous items
        // remain.
        activity.refreshLayout.onPullDownRefreshComplete();
        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
    }
}
