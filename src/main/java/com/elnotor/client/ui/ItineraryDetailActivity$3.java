package com.elnotor.client.ui;

import android.widget.ListView;

import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;

class ItineraryDetailActivity$3 implements OnPullRefreshListener<ListView>{
    final ItineraryDetailActivity activity;

    ItineraryDetailActivity$3(ItineraryDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // The list is reloaded from the server even when it was first shown from a saved detail.
        activity.loadDetail();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {

    }
}
