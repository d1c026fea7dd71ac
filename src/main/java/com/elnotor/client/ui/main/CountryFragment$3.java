package com.elnotor.client.ui.main;

import android.widget.ListView;

import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;

/**
 * Only pull-down reloads countries. Pull-up does nothing because scroll loading is disabled in
 * initListView.
 */
class CountryFragment$3 implements OnPullRefreshListener<ListView> {
    final CountryFragment fragment;

    CountryFragment$3(CountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
        fragment.loadCountries();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }
}
