package com.elnotor.client.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;

class ItineraryDetailActivity$7 implements Response.ErrorListener{

    final ItineraryDetailActivity activity;
    ItineraryDetailActivity$7(ItineraryDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The prompt offers a retry, so the next tap sends the request again.
        activity.downloadPrompt.setDownloadState(DownloadState.Fail);
        ToastUtils.showToast(TipsType.FAIL,
                error.getMessage());
    }
}
