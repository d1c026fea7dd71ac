/*
 * Lists the cities of the country passed as the "country" extra, twenty per page, in a
 * pull-to-refresh list whose first row is a search header. Pulling down resets page to zero and
 * reloads, and scrolling to the end loads the next page. loadCities replaces or appends to the
 * adapter depending on page. Tapping the header opens a city search scoped to the country, and
 * tapping a city opens its detail screen.
 */
package com.elnotor.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.CityOfListViewItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.http.GetCityListOfCountryRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.Country;
import com.elnotor.client.ui.SearchActivity.SearchType;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * 用于展示城市列表
 *
 */
public class CityListActivity extends BaseTitleActivity {
    PullToRefreshListView pullRefreshListView;
    private ListView listView;
    ModelListAdapter<City> cityAdapter;

    Country country;
    /**
     * Zero-based index of the next page to request; it advances only after a full page, so a
     * failed load retries the same page.
     */
    int page = 0;
    private int pageSize = 20;

    public CityListActivity() {
        super(R.layout.activity_city_list);
    }

    private void initListView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefreshListView);
        pullRefreshListView.setScrollLoadEnabled(true);
        pullRefreshListView.setPullRefreshEnabled(true);

        listView = pullRefreshListView.getRefreshableView();

        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(true);

        View searchTipView = MyApplication.layoutInflater.inflate(R.layout.item_search_tip, null);
        searchTipView.setId(0);
        searchTipView.setBackgroundColor(getResources().getColor(R.color.color_item_pressed));
        // As a header view this row takes list position 0, which shifts every city by one in the
        // click handler below.
        listView.addHeaderView(searchTipView);

        cityAdapter = new ModelListAdapter<City>(getApplicationContext(), CityOfListViewItemView.class);
        listView.setAdapter(cityAdapter);

        pullRefreshListView.setOnRefreshListener(new OnPullRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page makes the response replace the adapter data, and re-enabling more
                // data undoes an earlier end-of-list.
                page=0;
                pullRefreshListView.setHasMoreData(true);
                loadCities(true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCities(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 0 is the search header
                if (position == 0) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("search_type", SearchType.city);
                    intent.putExtra("extra_search_id", country.id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplication(), CityDetailActivity.class);
                    // position - 1 skips the search header, so position 1 is the first city in the
                    // adapter.
                    intent.putExtra("city", cityAdapter.getItem(position - 1));
                    startActivity(intent);
                }
            }

        });
    }

    private void loadCities(final boolean refresh) {
        GetCityListOfCountryRequest request = new GetCityListOfCountryRequest(new Response.Listener<List<City>>() {
            @Override
            public void onResponse(List<City> response) {
                if (refresh) {
                    pullRefreshListView.onPullDownRefreshComplete();
                } else {
                    pullRefreshListView.onPullUpRefreshComplete();
                }

                // Page 0 replaces the list; any later page is appended.
                if (page == 0) {
                    cityAdapter.setData(response);
                } else {
                    cityAdapter.addData(response);
                }

                // A full page of 20, matching pageSize, means more may follow: with 20 items page
                // goes from 0 to 1, while 13 items or a null response mark the end of the list.
                if (response != null && response.size() == 20) {
                    page++;
                    pullRefreshListView.setHasMoreData(true);
                } else { pullRefreshListView.setHasMoreData(false); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh) {
                    pullRefreshListView.onPullDownRefreshComplete();
                } else {
                    pullRefreshListView.onPullUpRefreshComplete();
                }
                ToastUtils.showToast(TipsType.FAIL, error.getMessage());
            }
        });
        // Sent with the current page, which the success handler increments only after a full page.
        request.page = page;
        request.page_size = pageSize;
        request.country_id = country.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initListView();
        // country is read before the refresh starts, because loadCities uses country.id for the
        // request and the title uses its cname.
        country = (Country)getIntent().getSerializableExtra("country");
        pullRefreshListView.doPullRefreshing(true, 200L);
        showTitle(country.cname);
    }
}
