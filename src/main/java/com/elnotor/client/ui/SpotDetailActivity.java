/*
 * Shows one scenic spot's details, either from a downloaded copy whose JSON file is read from disk
 * or from a server request, and lets the user start the spot's download and share it. onCreate
 * reads the intent extras and sets the downloaded flag, which decides whether downloadSpot or spot
 * is the data source for the rest of the class. It then builds the title bar and fills the page
 * through showSpotContent. In online mode, requestSpotDetail's response stores the share link and
 * download fields that shareToPlatform and onClick need. A local broadcast receiver pushes
 * download progress into the title bar until onDestroy unregisters it.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.R;
import com.elnotor.client.adapter.TopicOfGridViewItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.http.GetSpotDetailRequest;
import com.elnotor.client.http.GetSpotDetailResponse;
import com.elnotor.client.model.DownloadSpotModel;
import com.elnotor.client.model.Spot;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.CustomerMapImageView;
import com.elnotor.client.view.DownloadPromptLayout;
import com.elnotor.client.view.OptionDialog;
import com.elnotor.client.view.SpotOfDetailHeaderView;
import com.elnotor.client.view.TitleDownloadPromptView;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.util.LogUtils;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.http.HttpManager;

import green.dao.elnotor.DownloadSpot;

import java.io.File;
import java.util.HashMap;

/**
 * 景点详细
 */
public class SpotDetailActivity extends BaseTitleActivity implements View.OnClickListener {

	/**
	 * Detail text views, filled either from the local JSON model in showSpotContent or from the
	 * server response in requestSpotDetail; both paths set the same seven views.
	 */
	SpotOfDetailHeaderView headerView;
	TextView highLightsView;
	TextView lookLightsView;
	TextView openTimeView;
	TextView ticketView;
	TextView trafficView;
	TextView websiteView;
	TextView contentView;

	CustomerMapImageView mapView;
	/**
	 * Hidden with GONE when the topic list is empty, visible otherwise.
	 */
	View topicsContainer;

	ModelListAdapter<Topic> topicAdapter;
	/**
	 * Taken from downloadActionView in initTitleBar, so it is null until that method has run.
	 */
	TitleDownloadPromptView downloadPromptView;
	/***
	 * 从上一页面获取的景点对象
	 */
	Spot spot;

	/***
	 * 景点详细的分享链接
	 */
	String shareUrl;

	/**
	 * Registered in onCreate and unregistered in onDestroy through the same localBroadcastManager.
	 */
	private BroadcastReceiver downloadReceiver;
	private LocalBroadcastManager localBroadcastManager;
	// 如果景点已经下载了 会传入DownloadSpot对象 那么本页面的数据要从DownloadSpot中获取
	private boolean downloaded;
	/**
	 * Only set when downloaded is true; spot is only set when it is false, so each code path must
	 * read from the matching one.
	 */
	private DownloadSpot downloadSpot;
	
	private DownloadPromptLayout downloadActionView;

	public SpotDetailActivity() {
		super(R.layout.activity_spot_of_detail);
	}

	/**
	 * FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus ahead of its children, and every
	 * touch requests that focus from touch.
	 */
	private void initScrollViewFocus() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv_spotdetail_scrollview);
		scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});
	}

	private void setDownloadStateView(DownloadState state) {
		downloadPromptView.setDownloadState(state);
	}

	/**
	 * An active download is checked before the local record, so a spot that has a stored record
	 * and is downloading again shows Downloading rather than Success.
	 */
	private void refreshDownloadState(Spot spot) {
		DownloadSpot local = DownloadSpotStore.queryById(spot.id);
		if (DownloadManager.getInstance(getApplicationContext())
				.isDownloading(DownloadType.spot, spot.id)) {
			setDownloadStateView(DownloadState.Downloading);
		} else if (local == null) {
			setDownloadStateView(DownloadState.UnDownload);
		} else {
			setDownloadStateView(DownloadState.Success);
		}
	}

	/**
	 * Does nothing while shareUrl is empty, which in online mode lasts until the detail response
	 * arrives. Weibo receives one formatted text holding the name and the link. Other platforms
	 * receive a webpage share with image, title, text and URL.
	 */
	private void shareToPlatform(String id) {
		if (!StringUtils.isEmpty(shareUrl)) {
			ShareSDK.initSDK(getApplication());
			ShareParams sp = new ShareParams();
			if (!id.equalsIgnoreCase(SinaWeibo.NAME)) {
				// A downloaded spot shares its local picture file; otherwise the remote image URL
				// is used.
				if (downloaded) {
					sp.setImagePath(downloadSpot.getPicturePath());
				} else {
					sp.setImageUrl(spot.image_url);
				}
				// Moments shows the spot name as the title; WeChat chat uses the fixed share_title
				// string.
				if (id.equalsIgnoreCase(WechatMoments.NAME)) {
					sp.setTitle(downloaded ? downloadSpot.getCName() : spot.cname);
				} else {
					sp.setTitle(getString(R.string.share_title));
				}
				sp.setText(downloaded ? downloadSpot.getCName() : spot.cname);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(shareUrl);
			} else {
				sp.setText(StringUtils.getString(getApplication(),
						R.string.share_weibo_text, downloaded ? downloadSpot
								.getCName() : spot.cname, shareUrl));
			}
			Platform platform = ShareSDK.getPlatform(id);
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					throwable.printStackTrace();
					System.out.println("************");
					LogUtils.d("share", "error id:" + action);
					// Toasts go through runOnUiThread so they appear on the main thread whichever
					// thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(TipsType.FAIL, "分享失败");
						}
					});
				}

				@Override
				public void onComplete(Platform platform, int action,
									   HashMap<String, Object> result) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showToast(TipsType.SUCCESS, "分享成功");
						}
					});
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});
			platform.share(sp);
		}
	}

	/**
	 * The downloaded path fills every view at once from the JSON file and sets Success directly.
	 * Topic paths are resolved against the download directory. The online path only shows the
	 * header from the passed spot, then waits for the request and looks up the real download
	 * state.
	 */
	private void showSpotContent() {
		if (downloaded) {
			DownloadSpotModel spotModel = JsonUtils.fromJson(new File(
					downloadSpot.getJsonPath()),
					new TypeToken<DownloadSpotModel>() {
					}.getType());
			headerView.setModel(downloadSpot, spotModel);
			highLightsView.setText(spotModel.high_lights);
			lookLightsView.setText(spotModel.look_lights);
			openTimeView.setText(spotModel.opentime);
			ticketView.setText(spotModel.ticket);
			trafficView.setText(spotModel.traffic);
			websiteView.setText(spotModel.website_url);
			contentView.setText(spotModel.content);
			topicAdapter.setData(spotModel.getDownloadTopics(downloadSpot
					.getDownFileDirPath()));
			setDownloadStateView(DownloadState.Success);
			mapView.showPoint(spotModel.coordinate);
			topicsContainer
					.setVisibility(spotModel.topics.size() > 0 ? View.VISIBLE
							: View.GONE);
		} else {
			// This header comes from the intent's spot and is replaced when the response arrives.
			headerView.setModel(spot);
			requestSpotDetail();
			refreshDownloadState(spot);
		}
	}

	private void initTitleBar() {
		// The layout forwards its clicks to onClick, which handles both the download button and
		// the progress text.
		downloadActionView = new DownloadPromptLayout(getApplication());
		downloadActionView.setOnClickListener(this);
		downloadPromptView = downloadActionView.getDownloadPromptView();
		getNavigationBar().getRightView().addView(downloadActionView);
		showTitle("景点详情");
	}

	private void registerDownloadReceiver() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(getApplicationContext());
		IntentFilter f = new IntentFilter();
		f.addAction("ACTION_DOWNLOAD_RESOURCE");
		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts for this spot's own download are applied; downloads of other
				// resources are ignored.
				if (intent
						.getAction()
						.equals("ACTION_DOWNLOAD_RESOURCE")) {
					DownloadType type = (DownloadType) intent
							.getSerializableExtra("extra_download_type");
					String resid = intent
							.getStringExtra("extra_resource_id");
					// spot is only set when the page was not opened from a downloaded spot
					if (type == DownloadType.spot && spot != null && resid.equals(spot.id)) {
						DownloadState ds = (DownloadState) intent
								.getSerializableExtra("extra_download_state");
						// A broadcast without a progress extra resets the bar to 0.
						int progress = intent.getIntExtra(
								"extra_progress", 0);
						downloadPromptView.setProgress(progress);
						downloadPromptView.setDownloadState(ds);
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(downloadReceiver, f);
	}

	private void requestSpotDetail() {
		GetSpotDetailRequest r = new GetSpotDetailRequest(
				new Response.Listener<GetSpotDetailResponse>() {
					@Override
					public void onResponse(GetSpotDetailResponse response) {
						topicAdapter.setData(response.topics);
						headerView.setModel(response.getSpot());
						highLightsView.setText(response.high_lights);
						lookLightsView.setText(response.look_lights);
						openTimeView.setText(response.opentime);
						ticketView.setText(response.ticket);
						trafficView.setText(response.traffic);
						websiteView.setText(response.website_url);
						contentView.setText(response.content);
						// These assignments make sharing and downloading possible: onClick returns
						// early while spot.down_url is empty, so the download starts only after
						// this response.
						shareUrl = response.share_url;
						spot.down_url = response.down_url;
						spot.down_size = response.down_size;
						mapView.showPoint(response.coordinate);
						topicsContainer
								.setVisibility(response.topics.size() > 0 ? View.VISIBLE
										: View.GONE);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error message goes straight into a failure toast; the page keeps the header
				// from the intent.
				ToastUtils.showToast(TipsType.FAIL, error.getMessage());
			}
		});

		r.spot_id = spot.id;
		HttpManager.getInstance(getApplicationContext()).addRequest(r);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headerView = (SpotOfDetailHeaderView) findViewById(R.id.sv_spotdetail_headerr);
		highLightsView = (TextView) findViewById(R.id.tv_spotdetail_highlights);
		lookLightsView = (TextView) findViewById(R.id.tv_spotdetail_looklights);
		openTimeView = (TextView) findViewById(R.id.tv_spotdetail_opentime);
		ticketView = (TextView) findViewById(R.id.tv_spotdetail_ticketprices);
		trafficView = (TextView) findViewById(R.id.tv_spotdetail_traffic);
		websiteView = (TextView) findViewById(R.id.tv_spotdetail_website);
		contentView = (TextView) findViewById(R.id.tv_spotdetail_content);
		mapView = (CustomerMapImageView) findViewById(R.id.tv_spotdetail_map);

		topicsContainer = findViewById(R.id.topics);

		GridView topicView = (GridView) findViewById(R.id.gv_spotdetail_topic);
		// A missing extra counts as false, so the page falls back to the "spot" extra and online
		// mode.
		downloaded = getIntent().getBooleanExtra(
				"extra_had_download", false);
		if (downloaded) {
			downloadSpot = (DownloadSpot) getIntent().getSerializableExtra(
					"EXTRA_DOWNLOAD_SPOT");
			// The JSON is parsed here only for share_url; showSpotContent parses the same file
			// again to fill the views.
			DownloadSpotModel spotModel = JsonUtils.fromJson(
					new File(downloadSpot.getJsonPath()),
					new TypeToken<DownloadSpotModel>() {
					}.getType());
			shareUrl = spotModel.share_url;
		} else {
			spot = (Spot) getIntent().getSerializableExtra(
					"spot");
		}
		topicAdapter = new ModelListAdapter<Topic>(getApplicationContext(),
				TopicOfGridViewItemView.class);
		// The adapter is attached before showSpotContent runs, because that method fills it.
		topicView.setAdapter(topicAdapter);
		initScrollViewFocus();
		// initTitleBar must run before showSpotContent, because that sets the state on
		// downloadPromptView. The adapter must also be attached first, as showSpotContent fills
		// it.
		initTitleBar();
		showSpotContent();
		// The receiver is registered after the initial state is set, so later progress broadcasts
		// overwrite that state.
		registerDownloadReceiver();
		// Opens the topic at the tapped position, passed whole as the "topic" extra.
		topicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				Intent intent = new Intent(getApplicationContext(),
						TopicDetailActivity.class);
				intent.putExtra("topic",
						topicAdapter.getItem(i));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		localBroadcastManager.unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// For example, tapping download while the prompt shows Downloading or Success does
		// nothing. In UnDownload state, with down_url set by the response, DownloadManager starts
		// the job with the spot's id and size. Its broadcasts then reach the receiver.
		switch (v.getId()) {
			case R.id.downLoad:
			case R.id.tv_download_progress:
				TitleDownloadPromptView view = downloadActionView.getDownloadPromptView();
				if (view.getState() == DownloadState.Success
						|| view.getState() == DownloadState.Downloading) {
					return;
				}
				if (StringUtils.isEmpty(spot.down_url)) {
					return;
				}
				DownloadManager.getInstance(getApplicationContext())
						.downloadResourceItem(spot.down_url,
								DownloadType.spot, spot.id, spot.down_size);
				break;
			case R.id.share_weibo:
				shareToPlatform(SinaWeibo.NAME);
				break;
			case R.id.share_wechat:
				shareToPlatform(Wechat.NAME);
				break;
			case R.id.share_friend:
				shareToPlatform(WechatMoments.NAME);
				break;
			// The dialog is given this activity as its listener.
			case R.id.option:
				OptionDialog option = new OptionDialog(this);
				option.setListener(this);
				option.show();
				break;
		}
	}
}
