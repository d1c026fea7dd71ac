package com.elnotor.client.ui;

import com.android.volley.Response;
import com.elnotor.client.model.ItineraryDetail;

class ItineraryDetailActivity$6 implements Response.Listener<ItineraryDetail>{
    final ItineraryDetailActivity activity;
    ItineraryDetailActivity$6(ItineraryDetailActivity activity){
        this.activity=activity;
    }

    /**
     * Runs on the download-details response; it saves the files and starts the group download for
     * this itinerary.
     */
    public void handleDownloadDetail(ItineraryDetail detail) {
        ItineraryDetailActivity.startDownload(activity, detail);
    }

    @Override
    public void onResponse(ItineraryDetail detail) {
        handleDownloadDetail(detail);
    }
}
