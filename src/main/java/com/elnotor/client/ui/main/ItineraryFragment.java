/*
 * Loads the logged-in user's itineraries into a pull-to-refresh list, then makes a second request
 * for each itinerary's download size and merges the sizes into the loaded models. The static
 * needLoad flag decides whether showing the fragment again reloads from the server or just
 * redraws. An empty view is switched between a no-itinerary state after an empty success and a
 * network-error state after a failure with no rows. Tapping a row opens its detail screen,
 * correcting for the non-selectable header row.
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
import com.elnotor.client.http.GetItineraryListRequest;
import com.elnotor.client.http.GetItinerarySizeRequest;
import com.elnotor.client.http.GetItinerarySizeResponse;
import com.elnotor.client.model.Itinerary;
import com.elnotor.client.ui.ItineraryDetailActivity;
import com.elnotor.client.ui.base.BaseScreenFragment;
import com.elnotor.client.ui.base.NavigationBar;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.utils.UserSession;
import com.elnotor.client.view.EmptyView;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshListView;

import java.util.List;

public class ItineraryFragment extends BaseScreenFragment {

    /**
     * Static, so shared by every instance; it is cleared when a request is sent, not when it
     * succeeds, so a failed load is not retried on the next show.
     */
    public static boolean needLoad = true;

    PullToRefreshListView refreshLayout;
    ModelListAdapter<Itinerary> adapter;
    private ListView listView;
    EmptyView emptyView;

    /**
     * Replaces the whole adapter list on each success; the size request follows only after the new
     * list is in place, because it is built from adapter.getData().
     */
    final void loadItineraries() {
        final GetItineraryListRequest request = new GetItineraryListRequest(new Response.Listener<List<Itinerary>>() {
            @Override
            public void onResponse(List<Itinerary> response) {
                refreshLayout.onPullDownRefreshComplete();
                adapter.setData(response);
                loadItinerarySizes();
                if (adapter.getCount() == 0)
                {
                    emptyView.setEmptyType(EmptyView.EmptyType.my_itinerary);
                    emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.onPullDownRefreshComplete();
                ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                // On failure, rows already on screen stay; the network-error empty view appears
                // only when there is nothing to show.
                if (adapter.getCount() == 0)
                {
                    emptyView.setEmptyType(EmptyView.EmptyType.wifi);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        needLoad = false;
        // Needs a current user; the shown callers only reach this after UserSession.isLoggedIn()
        // is true.
        request.userId = UserSession.getCurrentUser().id;
        HttpManager.getInstance(getContext()).addRequest(request);
    }

    private void initListView(View view) {
        refreshLayout = (PullToRefreshListView) view.findViewById(R.id.list_view);
        // Only pull-down refresh is used, so the pull-up callback below is left empty.
        refreshLayout.setScrollLoadEnabled(false);
        refreshLayout.setPullRefreshEnabled(true);
        listView = refreshLayout.getRefreshableView();
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(true);


        View header = MyApplication.layoutInflater.inflate(R.layout.item_pull_to_refresh_header, null);
        header.setId(0);
        // Added as a non-selectable header, which shifts every adapter position up by one in click
        // callbacks.
        listView.addHeaderView(header, null, false);

        // setDivider(null) zeroes the divider height, so the 8dp height must be set after it; rows
        // get an 8dp gap with no line drawn.
        listView.setDivider(null);
        listView.setDividerHeight(DensityUtils.dip2px(getContext(), 8));
        adapter = new ModelListAdapter<>(getContext());
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnPullRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadItineraries();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ItineraryDetailActivity.class);
                // position is shifted by one because of the list header
                intent.putExtra("itinerary", adapter.getItem(position-1));
                startActivity(intent);
            }
        });
    }
    /**
     * Sends the current itinerary list; the response is matched back by id, so ordering of the
     * reply does not matter.
     */
    final void loadItinerarySizes () {

        final GetItinerarySizeRequest sizeRequest = new GetItinerarySizeRequest(new Response.Listener<List<GetItinerarySizeResponse>>() {
            @Override
            public void onResponse(List<GetItinerarySizeResponse> response) {
                List<Itinerary> items = adapter.getData();
                // Nested loops compare every itinerary with every size entry, so n rows and m
                // entries cost n times m comparisons; rows with no matching id keep their previous
                // down_size.
                if (response != null)
                {
                    for (Itinerary item : items)
                    {
                        for (GetItinerarySizeResponse r : response)
                        {
                            if (item.id.equals(r.id))
                                item.down_size = r.size;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, leaving sizes unchanged and showing no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        sizeRequest.itineraries = adapter.getData();
        HttpManager.getInstance(getContext()).addRequest(sizeRequest);
    }
    private void initNavBar(View view) {
        NavigationBar nb = (NavigationBar) view.findViewById(R.id.nv_bar);
        nb.setTitle("我的行程");
        nb.setLeftViewVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itinerary, container, false);
        initNavBar(view);
        initListView(view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);


        // A logged-out user gets no automatic load, and loadItineraries is never reached here,
        // which would need a current user id.
        if (UserSession.isLoggedIn())
        {
            refreshLayout.doPullRefreshing(true, 200);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only reacts when becoming visible and logged in; if needLoad is false, existing rows are
        // redrawn to pick up model changes without a network call.
        if (!hidden)
        {
            if ( UserSession.isLoggedIn())
            {
                if (needLoad)
                {
                    loadItineraries();
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
