package com.elnotor.client.ui;

import android.widget.ScrollView;

import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;

class CountryDetailActivity$3 implements OnPullRefreshListener<ScrollView> {

    final  CountryDetailActivity activity;
    CountryDetailActivity$3(CountryDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Each pull-down sends a fresh detail request for the same country id.
        activity.loadDetail();
    }

    /**
     * Pull-up loading is disabled in initContentStub, so this stays empty.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
}
