package com.elnotor.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.CountryItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.http.GetCountryDetailRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshScrollView;

/**
 * 使用ScrollView加多个GridView的实现。
 */
public class CountryDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private Country country;
    private GridView topicGrid;
    private GridView cityGrid;
    private CountryItemView countryItemView;

    ModelListAdapter<Topic> topicAdapter;

    ModelListAdapter<City> cityAdapter;

    public CountryDetailActivity() {
        super(R.layout.activity_country);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put a Country under the "country" extra; its id and cname are read below
        // without a null check.
        country = (Country) getIntent().getSerializableExtra("country");
        // Views and adapters must be bound before the refresh starts, because the refresh listener
        // and the response handlers write into them.
        onFinished();
        // The refresh listener set in initContentStub calls loadDetail, so this starts the first
        // fetch of cities and topics.
        refreshLayout.doPullRefreshing(true, 200);
        countryItemView.setModel(country);
        showTitle(country.cname);
    }

    /**
     * Must run after initContentStub has inflated the detail layout into the scroll view, or these
     * findViewById calls find nothing.
     */
    private void onFinished() {
        initContentStub();
        topicGrid = (GridView) this.findViewById(R.id.grid_country_topic);
        cityGrid = (GridView) this.findViewById(R.id.grid_city);
        countryItemView = (CountryItemView) this.findViewById(R.id.country_item);
        this.findViewById(R.id.tv_more_city).setOnClickListener(this);
        this.findViewById(R.id.tv_more_topic).setOnClickListener(this);
        topicAdapter = new ModelListAdapter<>(this.getApplicationContext());
        cityAdapter = new ModelListAdapter<>(this.getApplicationContext());
        topicGrid.setAdapter(topicAdapter);
        cityGrid.setAdapter(cityAdapter);
        cityGrid.setOnItemClickListener(new CountryDetailActivity$1(this));
        topicGrid.setOnItemClickListener(new CountryDetailActivity$2(this));
    }

    PullToRefreshScrollView refreshLayout;

    View topicsSection;

    View citiesSection;

    /**
     * A ScrollView can hold only one direct child, so the old content is removed before the detail
     * layout is added.
     */
    private void initContentStub() {
        refreshLayout = (PullToRefreshScrollView) this.findViewById(R.id.refresh_layout);
        ScrollView scrollView = refreshLayout.getRefreshableView();
        scrollView.removeAllViews();
        scrollView.addView(MyApplication.layoutInflater.inflate(R.layout.activity_country_detail, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        topicsSection = this.findViewById(R.id.ll_topic);
        citiesSection = this.findViewById(R.id.ll_city_country);
        // Only pull-down refresh is used; pull-up and scroll loading are off, so onPullUpToRefresh
        // has nothing to do.
        refreshLayout.setPullRefreshEnabled(true);
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(false);
        refreshLayout.setOnRefreshListener(new CountryDetailActivity$3(this));
    }

    /**
     * Runs on every pull-down. Both the success and the error handler end the refresh, so exactly
     * one of them must run per request.
     */
    final void loadDetail() {
        GetCountryDetailRequest req = new GetCountryDetailRequest(new CountryDetailActivity$4(this),
                new CountryDetailActivity$5(this));
        req.country_id = country.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(req);
    }

    /**
     * Both links pass the same Country under "country" so the list screens show only that
     * country's entries.
     */
    @Override
    public void onClick(View v) {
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
}
