/*
 * Row view for a city list that shows the city's image and names plus a download prompt whose
 * state follows the city's group download. setModel stores the bound city, sets the prompt's
 * starting state from DownloadManager and DownloadCityStore, and makes a tap on the prompt fetch
 * the city's downloadable spots and topics. beginDown then queues the items not yet stored as one
 * city group. While the view is attached, a local broadcast receiver updates progress and state
 * for whichever city is bound when a broadcast arrives.
 */
package com.elnotor.client.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.db.DownloadCityStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.download.DownloadManager.GroupType;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.http.GetCityAllDownloadRequest;
import com.elnotor.client.http.GetCityAllDownloadResponse;
import com.elnotor.client.model.City;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.DownloadPromptView;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class CityOfListViewItemView extends BaseItemView<City>{
	
	private SimpleDraweeView imageView;
	private TextView tvCname;
	private TextView tvEname;
	DownloadPromptView promptView;
	private LocalBroadcastManager mLocalBroadcastManager;
	
	public CityOfListViewItemView(Context context){
		this(context,null);
	}
	
	public CityOfListViewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi();
	}
	

	// queues only items that are neither stored locally nor already downloading
	final void beginDown(City city, GetCityAllDownloadResponse response){
		   // Both loops put into one map keyed by type and item id, so a topic whose id equals a
		   // spot's id does not replace that spot's task.
		   Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
			for (DownloadItem spot : response.spots) {
				if( DownloadSpotStore.queryById(spot.id)==null && !DownloadManager.getInstance(getContext()).isDownloading(DownloadType.spot, spot.id)){
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.size = spot.down_size;
					downloadTask.down_url = spot.down_url;
					downloadTask.downloadType = DownloadType.spot;
					downloadTask.id = spot.id;
					// The key joins the enum name and the id, so spot id "12" gives key "spot12"
					// and topic id "12" gives "topic12".
					tasks.put(DownloadType.spot + spot.id, downloadTask);
				}
			}
			for (DownloadItem topic : response.topics) {
						    if( DownloadTopicStore.queryById(topic.id)==null && !DownloadManager.getInstance(getContext()).isDownloading(DownloadType.topic, topic.id)){
								DownloadTask downloadTask = new DownloadTask();
								downloadTask.size = topic.down_size;
								downloadTask.down_url = topic.down_url;
								downloadTask.downloadType = DownloadType.topic;
								downloadTask.id = topic.id;
								tasks.put(DownloadType.topic + topic.id, downloadTask);
						    }
			}
			// This is called even when every item was skipped and the map is empty. It uses the
			// tapped city's down_size as the group size.
			DownloadManager.getInstance(getContext()).startGroupDownload(GroupType.city, city.id,city.down_size, tasks);
	}
	public void hideDownloadPromptView(){
	   promptView.setVisibility(View.GONE);
	}

	/**
	 * Called from the constructor; it must run before setModel, which uses promptView. The
	 * LocalBroadcastManager is cached here for the register and unregister calls on attach and
	 * detach.
	 */
	public void initUi() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_city_listview, this,true);
		imageView = (SimpleDraweeView) findViewById(R.id.iv_city);
		tvCname = (TextView) findViewById(R.id.tv_cname);
		tvEname= (TextView) findViewById(R.id.tv_ename);
		promptView  = (DownloadPromptView) findViewById(R.id.dpv_status);
		mLocalBroadcastManager =LocalBroadcastManager.getInstance(getContext());
	}

	/**
	 * Replaced by a new receiver on every attach; onDetachedFromWindow unregisters whichever one
	 * is current.
	 */
	private BroadcastReceiver mReceiver;
    
	@Override
	protected void onAttachedToWindow() {
		 super.onAttachedToWindow();
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("ACTION_GROUP_DOWNLOAD_COMPLETE");
	     intentFilter.addAction("ACTION_GROUP_DOWNLOAD_PROGRESS");
		 // The receiver reads the city field when a broadcast arrives, not when it was created, so
		 // after a rebind it follows the new city.
		 mReceiver = new BroadcastReceiver() {
			 @Override
			 public void onReceive(Context context, Intent intent) {
		     	    if( intent.getAction().equals("ACTION_GROUP_DOWNLOAD_COMPLETE") || intent.getAction().equals("ACTION_GROUP_DOWNLOAD_PROGRESS")){
						GroupType groupType = (GroupType) intent.getSerializableExtra("EXTRA_GROUP_TYPE");
						String id=    intent.getStringExtra("extra_resource_id");
						// Only city-group broadcasts whose resource id matches the bound city
						// change this row; broadcasts for other groups or cities are ignored.
						if( groupType== GroupType.city  && id.equals(city.id) ){
							DownloadState state= (DownloadState) intent.getSerializableExtra("extra_download_state");
							// Defaults to 0 when the broadcast carries no progress extra.
							int progress=intent.getIntExtra("extra_progress", 0);
							String progressText=intent.getStringExtra("EXTRA_PROGRESS_STRING");
							promptView.setProgress(progress);
							promptView.setProgressString(progressText);
							promptView.setDownloadState(state);
							// On failure the size text is set back, so the row shows the city's
							// file size again, as it does in the UnDownload state.
							if( state== DownloadState.Fail ){
								promptView.setSizeText(city.getSizeOfFile());
							}
						}
					}
			 }
		 };
		 mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		 mLocalBroadcastManager.unregisterReceiver(mReceiver);
		 super.onDetachedFromWindow();
	}
	
	@Override
	public void setIsSelected(boolean status) {
		super.setIsSelected(status);
	}

	/**
	 * Set by setModel and read by the broadcast receiver.
	 */
	City city;
	@Override
	public void setModel(final City model) {
		city=model;
		ImageLoader.loadWithAspectRatio(getContext(), imageView,model.image_url,2.5f);
		tvCname.setText(model.cname);
		tvEname.setText(model.ename);
		// The checks run in priority order. A city that is downloading shows Downloading with its
		// current progress even if a DownloadCityStore row exists. Otherwise a stored row means
		// Success, and only with neither does the row show UnDownload with the size.
		if( DownloadManager.getInstance(getContext()).isGroupDownloading(GroupType.city, city.id) ){
			promptView.setDownloadState(DownloadState.Downloading);
			promptView.setProgress(DownloadManager.getInstance(getContext()).getGroupProgress(GroupType.city, city.id));
			promptView.setProgressString(DownloadManager.getInstance(getContext()).getGroupProgressText(GroupType.city, city.id));
		}else if( DownloadCityStore.queryById(city.id)!=null ){
			promptView.setDownloadState(DownloadState.Success);
		}else{
			promptView.setDownloadState(DownloadState.UnDownload);
			promptView.setSizeText(city.getSizeOfFile());
		}
		// The listener is replaced on every bind and keeps the city it was bound with, which the
		// response still uses if the row is rebound meanwhile. Taps do nothing while the row shows
		// Success or Downloading.
		promptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read from promptView at tap time, so both Fail and UnDownload start
				// a new request for the city's downloadable items.
				if( !(promptView.getState()== DownloadState.Success || promptView.getState()== DownloadState.Downloading) ){
					GetCityAllDownloadRequest getCityAllDownloadRequest = new GetCityAllDownloadRequest(new Response.Listener<GetCityAllDownloadResponse>() {
						@Override
						public void onResponse(GetCityAllDownloadResponse response) {
							beginDown(model, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request only shows a failure toast with Volley's message,
							// and the prompt state is left as it was.
							ToastUtils.showToast(TipsType.FAIL, error.getMessage());						
							}
					});
					// city_id is set after construction but before the request is queued, so it is
					// in place when HttpManager sends the request.
					getCityAllDownloadRequest.city_id=model.id;
					HttpManager.getInstance(getContext()).addRequest(getCityAllDownloadRequest);
				}
			}
		});
	}
	
	
}
