package com.elnotor.client.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.http.GetCountryRequest;
import com.elnotor.client.model.Country;
import com.elnotor.client.ui.base.BaseScreenFragment;
import com.elnotor.client.ui.base.NavigationBar;
import com.elnotor.client.view.EmptyView;
import com.elnotor.client.view.EmptyView.EmptyType;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshListView;

/**
 * Country list tab with pull-to-refresh. An empty view appears when a load fails while nothing is
 * listed.
 */
public class CountryFragment extends BaseScreenFragment {

    PullToRefreshListView pullRefreshList;
    private ListView listView;

    ModelListAdapter<Country> adapter;

    EmptyView emptyView;

    /**
     * Static flag shared by all instances. It is cleared when a load starts and set again by
     * MainActivity on a new intent.
     */
    public static boolean shouldRefresh = true;

    final void loadCountries() {
        GetCountryRequest countryRequest = new GetCountryRequest(
                new CountryFragment$1(this),
                new CountryFragment$2(this));
        // Cleared before the request completes, so a failed load is retried only by pulling or
        // after the flag is set again.
        shouldRefresh = false;
        HttpManager.getInstance(getContext()).addRequest(countryRequest);
    }

    private void initEmptyView(View rootView) {
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyType(EmptyType.wifi);
    }

    private void initListView(View rootView) {
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setScrollLoadEnabled(false);
        pullRefreshList.setPullRefreshEnabled(true);

        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(true);

        // The header takes list position 0, so the click listener offsets item positions by one.
        View headerView = MyApplication.layoutInflater.inflate(R.layout.country_list_header, null);
        headerView.setId(0);
        listView.addHeaderView(headerView, null, false);

        adapter = new ModelListAdapter<Country>(getContext());
        listView.setAdapter(adapter);
        pullRefreshList.setOnRefreshListener(new CountryFragment$3(this));

        listView.setOnItemClickListener(new CountryFragment$4(this));
    }

    private void initNavigationBar(View rootView) {
        NavigationBar navigationBar = (NavigationBar)rootView.findViewById(R.id.navigation_bar);
        navigationBar.setCenterImageResource(R.drawable.logo);
        navigationBar.setLeftViewVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_country, container, false);

        initNavigationBar(rootView);

        initListView(rootView);

        initEmptyView(rootView);
        pullRefreshList.doPullRefreshing(true, 200L);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again reloads only when the data is flagged stale.
        if (!hidden && shouldRefresh) {
            loadCountries();
        }
    }


}
