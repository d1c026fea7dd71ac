/*
 * Renders one spot as a grid cell: an image, two names, a star rating and a download prompt for
 * the spot's own resource. The image comes from local storage when the spot is marked downloaded
 * and from its remote URL otherwise. setModel sets the prompt's starting state from
 * DownloadManager and DownloadSpotStore, and a local broadcast receiver, registered while the view
 * is attached, applies later updates for the bound spot. Tapping the prompt starts a single
 * resource download.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.model.Spot;
import com.elnotor.client.view.DownloadPromptView;
import com.elnotor.client.view.StartView;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.util.StringUtils;

import java.io.File;

public class SpotOfGridViewItemView extends BaseItemView<Spot> {

    private SimpleDraweeView imageView;
    private TextView tvCname;
    private TextView tvEname;
    private StartView rangBar;
    DownloadPromptView promptView;
    /**
     * The spot most recently bound; the receiver matches broadcast ids against it and reads its
     * size on failure.
     */
    Spot spot;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;


    public SpotOfGridViewItemView(Context context) {
        this(context, null);

    }

    public SpotOfGridViewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_item_spot_grid, this, true);
        imageView = (SimpleDraweeView) findViewById(R.id.img_image);
        tvCname = (TextView) findViewById(R.id.tv_cname);
        tvEname = (TextView) findViewById(R.id.tv_ename);
        rangBar = (StartView) findViewById(R.id.rangBar);
        promptView = (DownloadPromptView) findViewById(R.id.promptView);
        mLocalBroadcastManager=LocalBroadcastManager.getInstance(getContext());
    }

    /**
     * Registers a fresh receiver on each attach, paired with the unregister in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DOWNLOAD_RESOURCE");
      mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ACTION_DOWNLOAD_RESOURCE")) {
                    DownloadManager.DownloadType downloadType = (DownloadManager.DownloadType) intent.getSerializableExtra("extra_download_type");
                    String resourceId = intent.getStringExtra("extra_resource_id");
                    // Only spot-type broadcasts whose resource id equals the bound spot update
                    // this cell.
                    if (downloadType == DownloadManager.DownloadType.spot && resourceId.equals(spot.id)) {
                        DownloadState downloadState = (DownloadState) intent.getSerializableExtra("extra_download_state");
                        int progress = intent.getIntExtra("extra_progress", 0);
                        String progressString = intent.getStringExtra("EXTRA_PROGRESS_STRING");
                        promptView.setProgressString(progressString);
                        promptView.setProgress(progress);
                        promptView.setDownloadState(downloadState);
                        // A failed download shows the size text again, as in the not-downloaded
                        // state.
                        if(downloadState==DownloadState.Fail){
                            promptView.setSizeText(spot.getSizeOfFile());
                        }
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver,intentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(final Spot spot) {
        this.spot = spot;
        if (spot.isDownload) {
            ImageLoader.loadWithAspectRatio(getContext(), imageView, "file://" + spot.downloadPath.trim() + File.separator + spot.image_url, 1.514f);
        } else {
            ImageLoader.loadWithAspectRatio(getContext(), imageView, spot.image_url, 1.514f);
        }
        tvCname.setText(spot.cname);
        tvEname.setText(spot.ename);
        rangBar.setStart(spot.stars);

        // A spot with no download URL gets no prompt and no click listener from this binding.
        if (StringUtils.isEmpty(spot.down_url)) {
            promptView.setVisibility(View.GONE);
        } else {
            promptView.setVisibility(View.VISIBLE);
            // The in-progress check comes before the store lookup, so a stored spot that is being
            // downloaded again shows Downloading.
            if (DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.spot, spot.id)) {
                promptView.setDownloadState(DownloadState.Downloading);
                // Only the numeric progress is restored here; the progress text is filled in by
                // the next broadcast.
                promptView.setProgress(DownloadManager.getInstance(getContext()).getProgress(DownloadManager.DownloadType.spot, spot.id));
            } else if (DownloadSpotStore.queryById(spot.id) != null) {
                promptView.setDownloadState(DownloadState.Success);
            } else {
                promptView.setDownloadState(DownloadState.UnDownload);
                promptView.setSizeText(spot.getSizeOfFile());
            }
            // The handler uses the spot passed to this setModel call. A tap in any state other
            // than Success or Downloading starts the download with that spot's URL, id and size.
            promptView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promptView.getState() != DownloadState.Success && promptView.getState() != DownloadState.Downloading)
                        DownloadManager.getInstance(getContext()).downloadResourceItem(spot.down_url, DownloadManager.DownloadType.spot, spot.id, spot.down_size);

                }
            });
        }


    }


}
