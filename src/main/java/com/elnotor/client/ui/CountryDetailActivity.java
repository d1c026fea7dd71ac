/*
 * Shows one country taken from the intent extra "country": its summary card at the top, then grids
 * of its topics and cities fetched from the server. initViews builds a pull-to-refresh scroll view
 * whose content is the detail layout and binds both grids to adapters, and onCreate starts a
 * refresh whose listener calls loadDetail. loadDetail sends a request for the country's id; on
 * success the response listener fills both adapters and hides any section whose list is empty, and
 * on failure the error listener ends the refresh and shows a toast. The static nested listeners
 * each hold the activity and reach its package-private fields directly.
 */
package com.elnotor.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.CountryItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.http.CountryDetailResponse;
import com.elnotor.client.http.GetCountryDetailRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshScrollView;

/**
 * 使用ScrollView加多个GridView的实现。
 */
public class CountryDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; loadDetail sends its id, and both "more" links pass it on unchanged.
     */
    private Country country;
    private GridView topicGrid;
    private GridView cityGrid;
    private CountryItemView countryItemView;

    /**
     * Package-private so the nested click and response listeners can read and fill it; empty until
     * the first successful response.
     */
    ModelListAdapter<Topic> topicAdapter;

    ModelListAdapter<City> cityAdapter;

    public CountryDetailActivity() {
        super(R.layout.activity_country);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        country = (Country) getIntent().getSerializableExtra("country");
        initViews();
        // The refresh listener set in initRefreshLayout calls loadDetail, so this starts the first
        // fetch of cities and topics.
        refreshLayout.doPullRefreshing(true, 200);
        // The summary card is filled from the intent's Country, not from the response, so it does
        // not wait for the request.
        countryItemView.setModel(country);
        showTitle(country.cname);
    }

    /**
     * Must run after initRefreshLayout has inflated the detail layout into the scroll view, or these
     * findViewById calls find nothing.
     */
    private void initViews() {
        initRefreshLayout();
        topicGrid = (GridView) this.findViewById(R.id.grid_country_topic);
        cityGrid = (GridView) this.findViewById(R.id.grid_city);
        countryItemView = (CountryItemView) this.findViewById(R.id.country_item);
        this.findViewById(R.id.tv_more_city).setOnClickListener(this);
        this.findViewById(R.id.tv_more_topic).setOnClickListener(this);
        // Both adapters start empty; handleDetail replaces their data on each successful load.
        topicAdapter = new ModelListAdapter<>(this.getApplicationContext());
        cityAdapter = new ModelListAdapter<>(this.getApplicationContext());
        topicGrid.setAdapter(topicAdapter);
        cityGrid.setAdapter(cityAdapter);
        cityGrid.setOnItemClickListener(new CityClickListener(this));
        topicGrid.setOnItemClickListener(new TopicClickListener(this));
    }

    /**
     * Each loadDetail is bracketed by it: the refresh listener starts the request and both
     * response listeners call onPullDownRefreshComplete.
     */
    PullToRefreshScrollView refreshLayout;

    /**
     * Containers of the topic grid and city grid with their headers; handleDetail toggles each
     * from the size of its list.
     */
    View topicsSection;

    View citiesSection;

    private void initRefreshLayout() {
        refreshLayout = (PullToRefreshScrollView) this.findViewById(R.id.refresh_layout);
        ScrollView scrollView = refreshLayout.getRefreshableView();
        // A ScrollView may hold only one direct child, so anything the layout placed there is
        // removed before the detail layout is added.
        scrollView.removeAllViews();
        // Inflated without a parent, so the layout's own root parameters are dropped and
        // MATCH_PARENT width and height are given here instead.
        scrollView.addView(MyApplication.layoutInflater.inflate(R.layout.activity_country_detail, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // These lookups succeed only because the inflated layout was just attached above.
        topicsSection = this.findViewById(R.id.ll_topic);
        citiesSection = this.findViewById(R.id.ll_city_country);
        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(false);
        refreshLayout.setOnRefreshListener(new DetailRefreshListener(this));
    }

    /**
     * Reached through DetailRefreshListener, both for the refresh started in onCreate and for each
     * user pull; the request carries only country.id.
     */
    final void loadDetail() {
        GetCountryDetailRequest req = new GetCountryDetailRequest(new DetailResponseListener(this),
                new DetailErrorListener(this));
        req.country_id = country.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(req);
    }

    @Override
    public void onClick(View v) {
        // Both links open a full list screen with the same Country extra; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_more_city:
                Intent cityIntent = new Intent(getApplicationContext(), CityListActivity.class);
                cityIntent.putExtra("country", country);
                startActivity(cityIntent);
                break;
            case R.id.tv_more_topic:
                Intent topIntent = new Intent(getApplicationContext(), TopicListOfCountryActivity.class);
                topIntent.putExtra("country", country);
                startActivity(topIntent);
                break;
            default:
                break;
        }
    }

    /**
     * GridView has no header rows, so the tapped position indexes cityAdapter directly.
     */
    static class CityClickListener implements AdapterView.OnItemClickListener {

        final  CountryDetailActivity activity;

        CityClickListener(CountryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity.getApplication(), CityDetailActivity.class);
            intent.putExtra("city", activity.cityAdapter.getItem(position));
            activity.startActivity(intent);
        }
    }

     /**
      * Same pattern as CityClickListener, opening TopicDetailActivity with the tapped topic.
      */
     static class TopicClickListener implements AdapterView.OnItemClickListener{

        final  CountryDetailActivity activity;

        TopicClickListener(CountryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity.getApplicationContext(), TopicDetailActivity.class);
            intent.putExtra("topic", activity.topicAdapter.getItem(position));
            activity.startActivity(intent);
        }
    }

    /**
     * Pull-down runs loadDetail; the refresh indicator stays shown until one of the response
     * listeners completes it.
     */
    static class DetailRefreshListener implements OnPullRefreshListener<ScrollView> {

        final  CountryDetailActivity activity;
        DetailRefreshListener(CountryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            activity.loadDetail();
        }

        /**
         * Pull-up loading is disabled in initRefreshLayout, so this stays empty.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        }
    }

    /**
     * Completes the refresh, then replaces both grids' data and sets section visibility.
     */
    static class DetailResponseListener implements Response.Listener<CountryDetailResponse> {
        final  CountryDetailActivity activity;
        DetailResponseListener(CountryDetailActivity activity){
            this.activity=activity;
        }

        public void handleDetail(CountryDetailResponse response) {
            activity.refreshLayout.onPullDownRefreshComplete();
            activity.cityAdapter.setData(response.cities);
            activity.topicAdapter.setData(response.topics);
            // Example: 3 cities and 0 topics show the city section and set the topic section GONE,
            // so it takes no space rather than leaving a blank area.
            activity.topicsSection.setVisibility(response.topics.size() > 0 ? View.VISIBLE : View.GONE);
            activity.citiesSection.setVisibility(response.cities.size() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResponse(CountryDetailResponse response) {
            handleDetail(response);
        }
    }

    /**
     * Leaves both grids as they were, so after a failed pull the data from the last successful
     * load stays on screen.
     */
    static class DetailErrorListener implements Response.ErrorListener {
        final  CountryDetailActivity activity;
        DetailErrorListener(CountryDetailActivity activity){
            this.activity=activity;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.refreshLayout.onPullDownRefreshComplete();
            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
        }
    }
}
