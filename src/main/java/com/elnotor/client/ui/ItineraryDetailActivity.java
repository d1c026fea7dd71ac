/*
 * Shows one itinerary as a header plus a list of items indexed by letter, and lets the user
 * download it for offline use from a prompt in the title bar. The "extra_had_download" flag picks
 * the mode: from a download it shows a stored ItineraryDetail directly, otherwise it takes an
 * Itinerary and fetches the detail through a pull-to-refresh request. Tapping the prompt requests
 * download info; DownloadDetailListener hands the result to downloadItinerary, which writes the
 * detail as JSON, fetches the images and starts a group download of the spots not already stored
 * or in progress. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, updates the prompt as the group download reports back.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.adapter.ItineraryDetailItemAdapter;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.download.DownloadManager.GroupType;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.http.GetItineraryDetailRequest;
import com.elnotor.client.http.GetItineraryDownloadRequest;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.Itinerary;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.ImageDownloadTask;
import com.elnotor.client.utils.StoragePaths;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.IndexBar;
import com.elnotor.client.view.ItineraryHeaderView;
import com.elnotor.client.view.ElnoTorFooterView;
import com.elnotor.client.view.OnLetterChangedListener;
import com.elnotor.client.view.TitleDownloadPromptView;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.FileUtils;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class ItineraryDetailActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * Set only outside the download mode; DownloadReceiver checks it for null, and in the download
	 * mode onClick returns before reading it.
	 */
	Itinerary itinerary;

	ItineraryDetailItemAdapter itemAdapter;

	PullToRefreshListView refreshLayout;

	ListView listView;

	TitleDownloadPromptView downloadPrompt;
	ItineraryHeaderView headerView;

	/**
	 * Set once from the intent; it selects the data source in onCreate, initDownloadPrompt and
	 * loadDetail.
	 */
	private boolean fromDownload;
	IndexBar indexBar;
	private TextView indexDialog;
	/**
	 * Set only in the download mode, where a pull refresh reloads the detail by its id.
	 */
	private ItineraryDetail downloadedDetail;

	public ItineraryDetailActivity() {
		super(R.layout.activity_itinerary_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 是否来自下载 */
		fromDownload = getIntent().getBooleanExtra("extra_had_download", false);
		if (fromDownload)
			downloadedDetail = (ItineraryDetail) getIntent()
					.getSerializableExtra("EXTRA_DOWNLOAD_ITINERARY");
		else
			itinerary = (Itinerary) getIntent().getSerializableExtra(
					"itinerary");
		// Must run before anything below that touches refreshLayout, headerView, itemAdapter or
		// indexBar.
		initListView();
		showTitle("行程详情");
		downloadPrompt = new TitleDownloadPromptView(getApplication());
		this.getNavigationBar().getRightView().addView(downloadPrompt);
		// The click listener sits on the right-view container, not on the prompt, and onClick
		// matches on R.id.right_view.
		this.getNavigationBar().getRightView().setOnClickListener(this);
		// Needs fromDownload and itinerary, which are both set above.
		initDownloadPrompt();
		// Must be assigned before registerDownloadReceiver, which registers the receiver through it.
		localBroadcastManager = LocalBroadcastManager.getInstance(this
				.getApplicationContext());
		registerDownloadReceiver();
		if (fromDownload) {
			// The download mode sends no request: the stored detail fills the index, header and
			// list directly.
			indexBar.setAlphabet(downloadedDetail.getIndex());
			indexBar.setVisibility(View.VISIBLE);
			refreshLayout.onPullDownRefreshComplete();
			headerView.setData(downloadedDetail);
			itemAdapter.setData(downloadedDetail.items);
		} else {
			// The refresh listener calls loadDetail, so this starts the first fetch.
			refreshLayout.doPullRefreshing(true, 200);
		}
	}

	/**
	 * One receiver handles both actions and reads the same extras from either one.
	 */
	private void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_GROUP_DOWNLOAD_COMPLETE");
		intentFilter.addAction("ACTION_GROUP_DOWNLOAD_PROGRESS");
		downloadReceiver = new DownloadReceiver(this);
		localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
	}

	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Builds a schedule keyed by spot id, skipping each spot already in DownloadSpotStore or
	 * already downloading; for example, 5 spots of which 2 are stored and 1 is in progress yield 2
	 * tasks. A repeated id in spot_urls keeps the later task.
	 */
	private void downloadItinerary(ItineraryDetail detail) {
		Map<String, DownloadTask> downloadSchedule = new HashMap<String, DownloadTask>();
		for (DownloadItem item : detail.spot_urls) {
			if (DownloadSpotStore.queryById(item.id) != null
					|| DownloadManager
							.getInstance(getApplicationContext())
							.isDownloading(
									DownloadType.spot,
									item.id))
				continue;
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.size = item.down_size;
			downloadTask.down_url = item.down_url;
			downloadTask.downloadType = DownloadType.spot;
			downloadTask.id = item.id;
			downloadSchedule.put(item.id, downloadTask);
		}
		// The JSON file path is keyed by itinerary.id, while the two image paths below use
		// detail.id.
		FileUtils.writeToFile(JsonUtils.toJson(detail),
				StoragePaths.getItineraryJsonPath(getApplicationContext(),
						itinerary.id));
		// The cover image goes through DownloadManager; the map image goes through a separate
		// ImageDownloadTask given the URL, then the target path.
		DownloadManager.getInstance(getApplicationContext()).downloadImage(
				detail.image_url,StoragePaths.getImagePath(getApplicationContext(), detail.id)
				);
		new ImageDownloadTask(null).execute(detail.map_image_url,StoragePaths.getMapImagePath(getApplicationContext(), detail.id));
		// The group total is itinerary.down_size, not the sum of the scheduled task sizes, and the
		// schedule is empty when every spot was skipped.
		DownloadManager.getInstance(getApplicationContext())
				.startGroupDownload(GroupType.itinerary, itinerary.id,
						itinerary.down_size, downloadSchedule);
	}

	/* 供下载请求的回调调用私有的downloadItinerary */
	static void startDownload(ItineraryDetailActivity activity, ItineraryDetail detail) {
		activity.downloadItinerary(detail);
	}

	/**
	 * Kept so onDestroy unregisters the same instance that was registered.
	 */
	private BroadcastReceiver downloadReceiver;

	/**
	 * Picks the initial prompt state in order: the download mode hides it; down_size of 0 or less
	 * hides it; a running group shows Downloading with its progress; a stored itinerary shows
	 * Success; otherwise UnDownload. Example: down_size 12, no group running and no
	 * DownItineraryStore row give a visible UnDownload prompt.
	 */
	private void initDownloadPrompt() {
		if (fromDownload) {
			downloadPrompt.setVisibility(View.GONE);
			// Success still matters while hidden, because onClick ignores taps in that state, so
			// the null itinerary is never read.
			downloadPrompt.setDownloadState(DownloadState.Success);
		} else {
			if (itinerary.down_size > 0) {
				downloadPrompt.setVisibility(View.VISIBLE);
				if (DownloadManager.getInstance(getApplicationContext())
						.isGroupDownloading(GroupType.itinerary, itinerary.id)) {
					downloadPrompt.setDownloadState(DownloadState.Downloading);
					downloadPrompt
							.setProgress(DownloadManager
									.getInstance(getApplicationContext())
									.getGroupProgress(GroupType.itinerary,
											itinerary.id));
				} else {
					if (DownItineraryStore.queryById(itinerary.id) != null) {
						downloadPrompt.setDownloadState(DownloadState.Success);
					} else {
						downloadPrompt
								.setDownloadState(DownloadState.UnDownload);
					}
				}
			} else {
				downloadPrompt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The header and footer are added before setAdapter, which ListView requires on releases
	 * before API 19.
	 */
	private void initListView() {
		refreshLayout = (PullToRefreshListView) this
				.findViewById(R.id.refresh_layout);
		listView = refreshLayout.getRefreshableView();
		refreshLayout.setScrollLoadEnabled(false);
		refreshLayout.setPullRefreshEnabled(true);
		listView.setFooterDividersEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		refreshLayout
				.setOnRefreshListener(new DetailRefreshListener(this));
		headerView = new ItineraryHeaderView(getApplicationContext());
		ElnoTorFooterView footerView = new ElnoTorFooterView(
				getApplicationContext());
		headerView.setId(0);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The adapter holds the items only; the header is added to the list view, not to the
		// adapter.
		itemAdapter = new ItineraryDetailItemAdapter(this);
		listView.setAdapter(itemAdapter);
		indexBar = (IndexBar) this.findViewById(R.id.indexbar);
		indexDialog = (TextView) this.findViewById(R.id.tv_indexDilog);
		indexBar.setTextViewDialog(indexDialog);
		indexBar.setOnLetterTouchedChangeListener(new IndexLetterListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_view:
			// A tap while the state is Success or Downloading is ignored, so a group is never
			// started twice from this screen; the state turns Downloading as the request leaves.
			if (downloadPrompt.getState() == DownloadState.Success
					|| downloadPrompt.getState() == DownloadState.Downloading) {
				return;
			}
			GetItineraryDownloadRequest req = new GetItineraryDownloadRequest(
					new DownloadDetailListener(this),
					new DownloadDetailErrorListener(this));
			// Download info is always requested by itinerary.id, which is set in this mode.
			req.itinerary_id = itinerary.id;
			HttpManager.getInstance(getApplicationContext()).addRequest(req);
			downloadPrompt.setDownloadState(DownloadState.Downloading);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches the receiver, which holds
		// this activity, after teardown.
		localBroadcastManager.unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	final void loadDetail() {
		// Only a successful response shows the bar again with the new alphabet, so after a failure
		// it stays hidden.
		indexBar.setVisibility(View.INVISIBLE);
		GetItineraryDetailRequest req = new GetItineraryDetailRequest(
				new DetailResponseListener(this),
				new DetailErrorListener(this));
		// In the download mode the stored detail's id is used, since itinerary is null there.
		req.itinerary_id = fromDownload ? downloadedDetail.id
				: itinerary.id;
		HttpManager.getInstance(getApplicationContext()).addRequest(req);
	}

    /**
     * Acts only on itinerary-group broadcasts whose resource id equals this screen's itinerary id;
     * in the download mode itinerary is null, so every broadcast is dropped.
     */
    static class DownloadReceiver extends BroadcastReceiver {

        final ItineraryDetailActivity activity;

        DownloadReceiver(ItineraryDetailActivity activity){

            this.activity=activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "ACTION_GROUP_DOWNLOAD_COMPLETE")
                    || intent.getAction()
                    .equals("ACTION_GROUP_DOWNLOAD_PROGRESS")) {
                GroupType type = (GroupType) intent.getSerializableExtra("EXTRA_GROUP_TYPE");
                String resourceId = intent.getStringExtra("extra_resource_id");
                if (type == GroupType.itinerary
                        && activity.itinerary != null
                        && resourceId.equals(activity.itinerary.id)) {
                    DownloadState state = (DownloadState) intent
                            .getSerializableExtra("extra_download_state");
                    // A broadcast without extra_progress sets the progress to 0.
                    int progress = intent.getIntExtra(
                            "extra_progress", 0);
                    activity.downloadPrompt.setProgress(progress);
                    activity.downloadPrompt.setDownloadState(state);
                }
            }
        }
    }

    /**
     * Jumps the list to the first item of the touched letter; getPositionForSection returns -1 for
     * a letter with no items, and then nothing moves.
     */
    static class IndexLetterListener implements OnLetterChangedListener{
        final ItineraryDetailActivity activity;

        IndexLetterListener(ItineraryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onLetterChanged(String letter) {
            int position = activity.itemAdapter.getPositionForSection(letter);
            if (position != -1) {
                // ListView positions count header views, so with one header, adapter position 4
                // selects row 5.
                activity.listView.setSelection(position
                        + activity.listView.getHeaderViewsCount());
            }
        }
    }

    /**
     * Used in both modes; the download mode also refreshes from the server when pulled.
     */
    static class DetailRefreshListener implements OnPullRefreshListener<ListView>{
        final ItineraryDetailActivity activity;

        DetailRefreshListener(ItineraryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            activity.loadDetail();
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {

        }
    }

    /**
     * Replaces the alphabet, header and items on each success, then ends the refresh.
     */
    static class DetailResponseListener implements Response.Listener<ItineraryDetail>{
        final ItineraryDetailActivity activity;

        DetailResponseListener(ItineraryDetailActivity activity){
            this.activity=activity;
        }

        public void handleDetail(
                ItineraryDetail itineraryDetail) {
            activity.indexBar.setAlphabet(itineraryDetail.getIndex());
            activity.indexBar.setVisibility(View.VISIBLE);
            activity.refreshLayout.onPullDownRefreshComplete();
            activity.headerView.setData(itineraryDetail);
            activity.itemAdapter.setData(itineraryDetail.items);
        }

        @Override
        public void onResponse(
                ItineraryDetail itineraryDetail) {
            handleDetail(itineraryDetail);
        }
    }

    /**
     * Ends the refresh and keeps the earlier content; the index bar stays hidden after loadDetail
     * hid it.
     */
    static class DetailErrorListener implements Response.ErrorListener{

        final ItineraryDetailActivity activity;
        DetailErrorListener(ItineraryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.refreshLayout.onPullDownRefreshComplete();
            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
        }
    }

    /**
     * The prompt already shows Downloading from onClick; later states come only through
     * DownloadReceiver.
     */
    static class DownloadDetailListener implements Response.Listener<ItineraryDetail>{
        final ItineraryDetailActivity activity;
        DownloadDetailListener(ItineraryDetailActivity activity){
            this.activity=activity;
        }

        public void handleDownloadDetail(ItineraryDetail detail) {
            ItineraryDetailActivity.startDownload(activity, detail);
        }

        @Override
        public void onResponse(ItineraryDetail detail) {
            handleDownloadDetail(detail);
        }
    }

    /**
     * Covers only the request for download info; the group download reports its own states through
     * broadcasts.
     */
    static class DownloadDetailErrorListener implements Response.ErrorListener{

        final ItineraryDetailActivity activity;
        DownloadDetailErrorListener(ItineraryDetailActivity activity){
            this.activity=activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The prompt offers a retry, so the next tap sends the request again.
            activity.downloadPrompt.setDownloadState(DownloadState.Fail);
            ToastUtils.showToast(TipsType.FAIL,
                    error.getMessage());
        }
    }
}
