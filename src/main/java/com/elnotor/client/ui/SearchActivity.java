/*
 * Reads the search type and the parent id from the launching intent, then searches when the
 * keyboard's search action or the search button fires. search() builds a city or a spot request,
 * gives both the same success and error listeners, and queues it through HttpManager. The reply
 * replaces the adapter's data. A tapped row sends the city or spot it holds to the matching detail
 * screen. searchType is read once in onCreate and picks the title, the hint, the request and the
 * target screen.
 */
package com.elnotor.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.http.SearchCityRequest;
import com.elnotor.client.http.SearchSpotRequest;
import com.elnotor.client.model.SearchItem;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches by name the cities of a country ("search_type" city, "extra_search_id" the country id)
 * or the spots of a city ("search_type" spot, "extra_search_id" the city id). A result opens the
 * city or spot screen.
 */
public class SearchActivity extends BaseTitleActivity {

    /**
     * What is searched; passed as the "search_type" extra.
     */
    public static enum SearchType {
        city,
        spot
    }

    /**
     * Null when the intent has no "search_type" extra; every check below tests only for city, so
     * null then takes the spot branch.
     */
    private SearchType searchType;
    /**
     * Id of the country whose cities, or of the city whose spots, are searched.
     */
    private String searchId;

    private EditText searchEdit;
    private ListView listView;
    ModelListAdapter<SearchItem> searchAdapter;

    public SearchActivity() {
        super(R.layout.v_search_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = (SearchType) getIntent().getSerializableExtra("search_type");
        searchId = getIntent().getStringExtra("extra_search_id");
        // initViews must run before the hint is set, because it is what assigns searchEdit.
        initViews();
        if (searchType == SearchType.city) {
            showTitle(R.string.v_search_title_city);
            searchEdit.setHint(R.string.v_search_hint_city);
        } else {
            showTitle(R.string.v_search_title_spot);
            searchEdit.setHint(R.string.v_search_hint_spot);
        }
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_search);

        // No view class is given, so ItemViewFactory gives each SearchItem a SearchItemView.
        searchAdapter = new ModelListAdapter<SearchItem>(getApplicationContext());
        listView.setAdapter(searchAdapter);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, which search() replaces on each
                // reply.
                SearchItem item = searchAdapter.getItem(position);
                Intent intent;
                // The search type, not the item, picks the screen: a city search reads
                // item.getCity and a spot search reads item.getSpot.
                if (searchType == SearchType.city) {
                    intent = new Intent(getApplication(), CityDetailActivity.class);
                    intent.putExtra("city", item.getCity());
                } else {
                    intent = new Intent(getApplication(), SpotDetailActivity.class);
                    intent.putExtra("spot", item.getSpot());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the typed name; an empty name or an empty result shows an empty list.
     */
    private void search() {
        // Trimming makes a name of only spaces count as empty, so "  " clears the list without
        // sending a request.
        String name = searchEdit.getText().toString().trim();
        if (name.length() == 0) {
            searchAdapter.setData(new ArrayList<SearchItem>());
            return;
        }
        Response.Listener<List<SearchItem>> listener = new Response.Listener<List<SearchItem>>() {
            @Override
            public void onResponse(List<SearchItem> response) {
                // A null reply is shown as an empty list instead of being passed to the adapter.
                searchAdapter.setData(response != null ? response : new ArrayList<SearchItem>());
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the previous results stay on screen and only a toast with the error's
                // message appears.
                ToastUtils.showToast(TipsType.FAIL, error.getMessage());
            }
        };
        // Both requests share the same listeners, and the parent id and the name are set on the
        // request before it is queued.
        if (searchType == SearchType.city) {
            SearchCityRequest request = new SearchCityRequest(listener, errorListener);
            request.country_id = searchId;
            request.query_name = name;
            HttpManager.getInstance(getApplicationContext()).addRequest(request);
        } else {
            SearchSpotRequest request = new SearchSpotRequest(listener, errorListener);
            request.city_id = searchId;
            request.query_name = name;
            HttpManager.getInstance(getApplicationContext()).addRequest(request);
        }
    }
}
