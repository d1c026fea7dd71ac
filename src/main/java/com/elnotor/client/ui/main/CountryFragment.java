/*
 * Destination tab: a pull-to-refresh list of countries loaded from the server, with a fixed header
 * row and an empty-state view. Building the view starts a pull refresh, and the refresh listener
 * sends the request. On success the adapter is filled; on failure a toast is shown, and the empty
 * view appears only if no rows were loaded before. The static shouldRefresh flag is cleared on
 * each request, and when it is set again the tab reloads the next time it is shown. Tapping a row
 * opens the detail screen for that country.
 */
package com.elnotor.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.http.GetCountryRequest;
import com.elnotor.client.model.Country;
import com.elnotor.client.ui.CountryDetailActivity;
import com.elnotor.client.ui.base.BaseScreenFragment;
import com.elnotor.client.ui.base.NavigationBar;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.EmptyView;
import com.elnotor.client.view.EmptyView.EmptyType;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshListView;

import java.util.List;

public class CountryFragment extends BaseScreenFragment {

    PullToRefreshListView pullRefreshList;
    private ListView listView;

    ModelListAdapter<Country> adapter;

    EmptyView emptyView;

    /**
     * Static, so it is shared by every instance and outlives the fragment; it starts true, and
     * MainActivity.onNewIntent sets it true again.
     */
    public static boolean shouldRefresh = true;

    final void loadCountries() {
        GetCountryRequest countryRequest = new GetCountryRequest(
                new CountriesListener(this),
                new CountriesErrorListener(this));
        // Cleared when the request is sent, not when it succeeds, so a failed load is not repeated
        // on the next show unless the flag is set again.
        shouldRefresh = false;
        HttpManager.getInstance(getContext()).addRequest(countryRequest);
    }

    private void initEmptyView(View rootView) {
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyType(EmptyType.wifi);
    }

    private void initListView(View rootView) {
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // Only pull-down refresh is used; loading more on scroll is turned off, which matches the
        // empty pull-up handler below.
        pullRefreshList.setScrollLoadEnabled(false);
        pullRefreshList.setPullRefreshEnabled(true);

        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(true);

        View headerView = MyApplication.layoutInflater.inflate(R.layout.country_list_header, null);
        headerView.setId(0);
        // The header is added as non-selectable; it takes list position 0, which is why the click
        // handler subtracts one.
        listView.addHeaderView(headerView, null, false);

        adapter = new ModelListAdapter<Country>(getContext());
        listView.setAdapter(adapter);
        pullRefreshList.setOnRefreshListener(new CountriesRefreshListener(this));

        listView.setOnItemClickListener(new CountryClickListener(this));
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
        // Triggers a pull-down refresh with a 200 ms delay, so the list starts loading when it is
        // first shown.
        pullRefreshList.doPullRefreshing(true, 200L);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when hidden state changes, not on first creation; the first load comes from
        // the refresh started in onCreateView.
        if (!hidden && shouldRefresh) {
            loadCountries();
        }
    }

    static class CountriesListener implements Response.Listener<List<Country>> {
        final CountryFragment fragment;

        CountriesListener(CountryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(List<Country> countries) {
            // Ends the refresh indicator first, so the spinner stops whether the request succeeds
            // or fails.
            fragment.pullRefreshList.onPullDownRefreshComplete();
            fragment.adapter.setData(countries);
            // Hidden even when the returned list is empty, so an empty result shows only the
            // header.
            fragment.emptyView.setVisibility(View.GONE);
        }
    }

    static class CountriesErrorListener implements Response.ErrorListener {
        final CountryFragment fragment;

        CountriesErrorListener(CountryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.pullRefreshList.onPullDownRefreshComplete();
            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
            // Keeps the old rows visible after a failed refresh; the empty view appears only when
            // the adapter has no rows, for example when the first load fails.
            if (fragment.adapter.getCount() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    static class CountriesRefreshListener implements OnPullRefreshListener<ListView> {
        final CountryFragment fragment;

        CountriesRefreshListener(CountryFragment fragment) {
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

    static class CountryClickListener implements AdapterView.OnItemClickListener {
        final CountryFragment fragment;

        CountryClickListener(CountryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            Intent intent = new Intent(fragment.getContext(), CountryDetailActivity.class);
            // pos counts the header row, so one is subtracted: tapping the first country gives pos
            // 1 and adapter index 0. The header is not selectable, so pos 0 does not reach this
            // handler.
            intent.putExtra("country", fragment.adapter.getItem(pos - 1));
            fragment.startActivity(intent);
        }
    }
}
