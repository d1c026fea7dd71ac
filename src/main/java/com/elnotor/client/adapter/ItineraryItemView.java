/*
 * Shows one itinerary as a list row (image, name, travel line) with a download prompt that tracks
 * the itinerary's group download. setModel chooses the prompt's starting state from
 * DownloadManager and DownItineraryStore. While the view is attached, a local broadcast receiver
 * applies progress and completion updates for the bound itinerary. Tapping the prompt requests the
 * itinerary detail over HTTP, and beginDown then queues the missing spots, saves the itinerary's
 * JSON and images, and starts the group download. The receiver reads the itinerary field, so
 * setModel has to run before any matching broadcast arrives.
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
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.http.GetItineraryDownloadRequest;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.Itinerary;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.utils.ImageDownloadTask;
import com.elnotor.client.utils.StoragePaths;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.DownloadPromptView;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.util.FileUtils;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class ItineraryItemView extends BaseItemView<Itinerary> {

    private SimpleDraweeView imageView;
    private TextView tvName;
    private TextView tvTravelLine;
    /**
     * Its current state decides whether a tap starts a download request.
     */
    DownloadPromptView promptView;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * The itinerary most recently bound; the receiver compares broadcast ids against it and reads
     * its file size when a download fails.
     */
    Itinerary itinerary;

    public ItineraryItemView(Context context) {
        this(context, null);
    }

    public ItineraryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_item_itinerary, this, true);
        imageView = (SimpleDraweeView) findViewById(R.id.img_image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTravelLine = (TextView) findViewById(R.id.tv_travel_line);
        promptView = (DownloadPromptView) findViewById(R.id.promptView);
        // Kept so the same manager both registers and unregisters the receiver.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    /**
     * A new receiver is registered on each attach and removed on detach, so updates reach only
     * rows that are on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GROUP_DOWNLOAD_COMPLETE");
        intentFilter.addAction("ACTION_GROUP_DOWNLOAD_PROGRESS");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ACTION_GROUP_DOWNLOAD_COMPLETE") ||
                        intent.getAction().equals("ACTION_GROUP_DOWNLOAD_PROGRESS")) {
                    DownloadManager.GroupType groupType = (DownloadManager.GroupType) intent.getSerializableExtra("EXTRA_GROUP_TYPE");
                    String resource_id = intent.getStringExtra("extra_resource_id");
                    // Both the group type and the id must match, so broadcasts for other
                    // itineraries or other group types leave this row alone.
                    if (groupType == DownloadManager.GroupType.itinerary && resource_id.equals(itinerary.id)) {
                        DownloadState downloadState = (DownloadState) intent.getSerializableExtra("extra_download_state");
                        // Progress falls back to 0 when the broadcast carries no progress extra.
                        int progress = intent.getIntExtra("extra_progress", 0);
                        String progressString = intent.getStringExtra("EXTRA_PROGRESS_STRING");
                        promptView.setProgress(progress);
                        promptView.setProgressString(progressString);
                        promptView.setDownloadState(downloadState);
                        // On failure the size text is shown again, as in the not-downloaded state,
                        // so the user can see what a retry will fetch.
                        if (downloadState == DownloadState.Fail) {
                            promptView.setSizeText(itinerary.getSizeOfFile());
                        }
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the same receiver instance that onAttachedToWindow created.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }


    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(final Itinerary p_itinerary) {
        itinerary = p_itinerary;
        ImageLoader.loadWithAspectRatio(getContext(), imageView, p_itinerary.image_url, 2.4f);
        tvName.setText(p_itinerary.name);
        tvTravelLine.setText(p_itinerary.travel_line);
        // Only itineraries with a positive download size show a prompt; a size of 0 hides it.
        if (itinerary.down_size > 0) {
            promptView.setVisibility(VISIBLE);
            // The in-progress check comes first, so an itinerary that is both stored and being
            // downloaded shows Downloading.
            if (DownloadManager.getInstance(getContext()).isGroupDownloading(DownloadManager.GroupType.itinerary, itinerary.id)) {
                promptView.setDownloadState(DownloadState.Downloading);
                // Restores the current progress text and value, because broadcasts only arrive
                // while the download is running.
                promptView.setProgressString(DownloadManager.getInstance(getContext()).getGroupProgressText(DownloadManager.GroupType.itinerary, itinerary.id));
                promptView.setProgress(DownloadManager.getInstance(getContext()).getGroupProgress(DownloadManager.GroupType.itinerary, itinerary.id));
            } else {
                // A null result from the store means the itinerary was never saved, so the prompt
                // offers the download with its size.
                if (DownItineraryStore.queryById(itinerary.id) == null) {
                    promptView.setDownloadState(DownloadState.UnDownload);
                    promptView.setSizeText(itinerary.getSizeOfFile());
                } else {
                    promptView.setDownloadState(DownloadState.Success);
                }
            }
        } else {
            promptView.setVisibility(GONE);
        }
        // Set even when the prompt is hidden, and replaced on every setModel. The tapped itinerary
        // is kept for the response, which may come after the row was bound to another one.
        promptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than Success or Downloading sends a request, so repeated taps
                // during a running download do not start a second one.
                if (promptView.getState() != DownloadState.Success && promptView.getState() != DownloadState.Downloading) {
                    GetItineraryDownloadRequest request = new GetItineraryDownloadRequest(new Response.Listener<ItineraryDetail>() {
                        @Override
                        public void onResponse(ItineraryDetail response) {
                            beginDown(p_itinerary, response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request only shows a toast; the prompt state is left as it
                            // was.
                            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                        }
                    });
                    // The id is set after the request is built and before it is queued.
                    request.itinerary_id = p_itinerary.id;
                    HttpManager.getInstance(getContext()).addRequest(request);
                }
            }
        });

    }

    // Queues spots that are neither stored nor downloading, saves the itinerary data and images, then starts the group download.
    final void beginDown(Itinerary itinerary, ItineraryDetail resultDetail) {
        Map<String, DownloadTask> spotTasks = new HashMap<>();
        // Each spot that is already stored or already downloading is skipped. Tasks are keyed by
        // id, so repeated ids in the list collapse into a single task.
        for (DownloadItem item : resultDetail.spot_urls) {
            if (DownloadSpotStore.queryById(item.id) == null && !DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.spot, item.id)) {
                DownloadTask task = new DownloadTask();
                task.size = item.down_size;
                task.down_url = item.down_url;
                task.downloadType = DownloadManager.DownloadType.spot;
                task.id = item.id;
                spotTasks.put(item.id, task);
            }
        }
        // The JSON is saved under the tapped itinerary's id, while both images use the id from the
        // response.
        FileUtils.writeToFile(JsonUtils.toJson(resultDetail), StoragePaths.getItineraryJsonPath(getContext(), itinerary.id));
        DownloadManager.getInstance(getContext()).downloadImage(resultDetail.image_url, StoragePaths.getImagePath(getContext(), resultDetail.id));
        ImageDownloadTask downloadTask = new ImageDownloadTask(null);
        downloadTask.execute(resultDetail.map_image_url, StoragePaths.getMapImagePath(getContext(), resultDetail.id));
        // The group is keyed by the tapped itinerary's id and sized by its list-level down_size,
        // not by a sum of the queued spot tasks; the map can be empty if every spot is already
        // present.
        DownloadManager.getInstance(getContext()).startGroupDownload(DownloadManager.GroupType.itinerary, itinerary.id, itinerary.down_size, spotTasks);
    }

}
