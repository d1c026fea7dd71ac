/*
 * Shows one city's spots in a two-column pull-to-refresh grid with a search header, plus a
 * download-all button in the navigation bar. onCreate reads the city from the intent, starts the
 * first pull-down refresh (which pages spots in through loadSpotList), fetches the city's download
 * list into downloadResponse, and registers a local broadcast receiver. The refresh listener and
 * the response handler share the page counter. The button is hidden while the download list loads
 * and is shown again by updateDownloadAllButton. A click starts downloads for spots with no stored
 * record, and onDestroy unregisters the receiver.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.http.GetAllSpotDownloadResponse;
import com.elnotor.client.http.GetCityAllSpotDownloadRequest;
import com.elnotor.client.http.GetSpotListOfCityRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.Spot;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.view.HeaderGridView;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshGridView;

import java.util.List;

public class SpotListActivity extends BaseTitleActivity implements OnClickListener {

	City city;
	PullToRefreshGridView pullRefreshView;
	private HeaderGridView gridView;
	ModelListAdapter<Spot> spotAdapter;
	/**
	 * Zero-based index of the next page to request. A pull-down resets it to 0, and it only
	 * advances when a full page comes back.
	 */
	int page = 0;
	private int pageSize = 20;

	public SpotListActivity() {
		super(R.layout.spot_list_activity);
	}

	/**
	 * refresh is true for a pull-down refresh and false for a pull-up load, and decides which
	 * indicator is completed.
	 */
	private void loadSpotList(final boolean refresh) {
		// Both listeners complete whichever indicator matches refresh. The paging fields and the
		// city id are filled in after the request is built.
		GetSpotListOfCityRequest request = new GetSpotListOfCityRequest(new Listener<List<Spot>>() {
			public void onResponse(List<Spot> spots) {
				handleSpotList(spots);
			}

			public void handleSpotList(List<Spot> spots) {
				if (refresh) {
					pullRefreshView.onPullDownRefreshComplete();
				} else {
					pullRefreshView.onPullUpRefreshComplete();
				}
				// Page 0 replaces the grid's data and later pages append to it. For example, with
				// pageSize 20, a first reply of 20 spots sets page to 1 and keeps paging on. A
				// second reply of 7 is appended, leaves page at 1 and turns paging off.
				if (page == 0) {
					spotAdapter.setData(spots);
				} else {
					spotAdapter.addData(spots);
				}
				// A null or short reply counts as the last page.
				if (spots != null && spots.size() == pageSize) {
					page++;
					pullRefreshView.setHasMoreData(true);
				} else {
					pullRefreshView.setHasMoreData(false);
				}
			}
		}, new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// handle error.
				if (refresh) {
					pullRefreshView.onPullDownRefreshComplete();
				} else {
					pullRefreshView.onPullUpRefreshComplete();
				}
				// page is left unchanged, so the next pull-up asks for the same page again.
				ToastUtils.showToast(TipsType.FAIL, error.getMessage());
			}
		});
		request.page = page;
		request.page_size = pageSize;
		// city must already be set. onCreate reads it before the first refresh is triggered.
		request.city_id = city.id;
		HttpManager.getInstance(getApplicationContext()).addRequest(request);
	}

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver downloadCompleteReceiver;

	private void registerDownloadReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_DOWNLOAD_ALL_COMPLETE");
		downloadCompleteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only one action is registered, so this check matches the filter. A completed
				// batch of downloads re-checks whether the button should reappear.
				if (intent.getAction().equals("ACTION_DOWNLOAD_ALL_COMPLETE")) {
					updateDownloadAllButton();
				}
			}

		};
		localBroadcastManager.registerReceiver(downloadCompleteReceiver, intentFilter);
	}

	private void loadAllSpotDownloads() {
		// The button stays hidden until updateDownloadAllButton finds a spot that is neither downloading nor
		// stored.
		getNavigationBar().getRightView().setVisibility(View.GONE);
		GetCityAllSpotDownloadRequest request = new GetCityAllSpotDownloadRequest(
				new Listener<GetAllSpotDownloadResponse>() {

					@Override
					public void onResponse(GetAllSpotDownloadResponse response) {
						handleResponse(response);
					}

					public void handleResponse(GetAllSpotDownloadResponse response) {
						// The reply is cached so that a later click can reuse it instead of
						// fetching again.
						downloadResponse = response;
						updateDownloadAllButton();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure downloadResponse stays null, so onDownloadButtonClick would
						// fetch the list itself.
						ToastUtils.showToast(TipsType.FAIL, error.getMessage());
					}
				});
		request.city_id = city.id;
		HttpManager.getInstance(getBaseContext()).addRequest(request);
	}

	protected GetAllSpotDownloadResponse downloadResponse;

	private void initListView() {
		pullRefreshView = (PullToRefreshGridView) super.findViewById(R.id.pull_refresh_view);
		pullRefreshView.setScrollLoadEnabled(true);
		pullRefreshView.setPullRefreshEnabled(true);

		gridView = pullRefreshView.getRefreshableView();
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(DensityUtils.dip2px(getApplicationContext(), 10.0f));
		gridView.setVerticalSpacing(DensityUtils.dip2px(getApplicationContext(), 10.0f));
		gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		gridView.setVerticalScrollBarEnabled(true);
		View headView = MyApplication.layoutInflater.inflate(R.layout.grid_view_list_header, null);
		headView.setBackgroundColor(getResources().getColor(R.color.COLOR_P));
		headView.setId(0);
		gridView.addHeaderView(headView);

		spotAdapter = new ModelListAdapter<Spot>(getApplicationContext());
		gridView.setAdapter(spotAdapter);

		// A pull-down resets page and re-enables paging before loading. A pull-up loads from the
		// current page.
		pullRefreshView.setOnRefreshListener(new OnPullRefreshListener<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				page = 0;
				pullRefreshView.setHasMoreData(true);
				loadSpotList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				loadSpotList(false);
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the search header
				if (position == 0) {
					Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
					intent.putExtra("search_type", SearchActivity.SearchType.spot);
					intent.putExtra("extra_search_id", city.id);
					SpotListActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(getApplication(), SpotDetailActivity.class);
					// The offset of 2 equals the column count set above, so the first spot, at
					// position 2, maps to adapter item 0.
					intent.putExtra("spot", spotAdapter.getItem(position - 2));
					SpotListActivity.this.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initListView();
		// The city is read before the refresh is triggered because loadSpotList reads city.id.
		city = (City) getIntent().getSerializableExtra("city");
		pullRefreshView.doPullRefreshing(true, 200L);
		showTitle(city.cname);
		getNavigationBar().setRightText(this.getString(R.string.download_all));
		getNavigationBar().getRightView().setOnClickListener(this);
		// This hides the right view until the download list has been checked.
		loadAllSpotDownloads();
		registerDownloadReceiver();
	}

	private void onDownloadButtonClick() {
		// A cached reply is reused. Otherwise the list is fetched and cached first, and the
		// downloads start in its callback.
		if (downloadResponse == null) {
			GetCityAllSpotDownloadRequest request = new GetCityAllSpotDownloadRequest(
					new Listener<GetAllSpotDownloadResponse>() {

						@Override
						public void onResponse(GetAllSpotDownloadResponse response) {
							handleResponse(response);
						}

						public void handleResponse(GetAllSpotDownloadResponse response) {
							downloadResponse = response;
							downloadMissingSpots(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showToast(TipsType.FAIL, error.getMessage());
						}
					});
			request.city_id = city.id;
			HttpManager.getInstance(getBaseContext()).addRequest(request);
		} else {
			downloadMissingSpots(downloadResponse);
		}
	}

	private void downloadMissingSpots(GetAllSpotDownloadResponse response) {
		// An empty list leaves the button as it is. Otherwise the button is hidden, and only spots
		// with no stored record are queued with their trimmed URL and size.
		if (!response.spots.isEmpty()) {
			getNavigationBar().setRightViewVisibility(false);
			for (DownloadItem item : response.spots) {
				if (DownloadSpotStore.queryById(item.id) == null) {
					String down_url = item.down_url.trim();
					DownloadManager.getInstance(getApplicationContext()).downloadResourceItem(down_url,
							DownloadType.spot, item.id, item.down_size);
				}
			}
		}
	}

	/** Shows the download button again if any spot is neither downloading nor stored. */
	protected void updateDownloadAllButton() {
		// The store queries and download-state checks run on a background thread, and only the
		// visibility change is posted to the UI thread. The loop stops at the first spot that is
		// neither downloading nor stored, so the button is shown at most once per call. This
		// method never hides the button.
		new Thread() {
			public void run() {
				super.run();
				if (downloadResponse != null) {
					for (final DownloadItem item : downloadResponse.spots) {
						if (!DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.spot, item.id)
								&& DownloadSpotStore.queryById(item.id) == null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getNavigationBar().setRightViewVisibility(true);
								}
							});
							break;
						}
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// right_view is the only id handled, so any other view's click does nothing.
		case R.id.right_view:
			onDownloadButtonClick();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered in onCreate. Unregistering it here stops broadcasts from
		// calling updateDownloadAllButton after the activity is destroyed.
		localBroadcastManager.unregisterReceiver(downloadCompleteReceiver);
		super.onDestroy();
	}
}
