package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnotor.client.download.DownloadManager.GroupType;
import com.elnotor.client.download.DownloadState;

class ItineraryDetailActivity$1 extends BroadcastReceiver {

    final ItineraryDetailActivity activity;

    ItineraryDetailActivity$1(ItineraryDetailActivity activity){

        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions carry the same extras, so one path handles progress and completion alike.
        if (intent.getAction().equals(
                "ACTION_GROUP_DOWNLOAD_COMPLETE")
                || intent.getAction()
                .equals("ACTION_GROUP_DOWNLOAD_PROGRESS")) {
            GroupType type = (GroupType) intent.getSerializableExtra("EXTRA_GROUP_TYPE");
            String resourceId = intent.getStringExtra("extra_resource_id");
            // itinerary is null for a saved detail, so that screen ignores every broadcast. A
            // matching broadcast must carry a non-null resource id.
            if (type == GroupType.itinerary
                    && activity.itinerary != null
                    && resourceId.equals(activity.itinerary.id)) {
                DownloadState state = (DownloadState) intent
                        .getSerializableExtra("extra_download_state");
                // A missing progress extra reads as 0.
                int progress = intent.getIntExtra(
                        "extra_progress", 0);
                activity.downloadPrompt.setProgress(progress);
                activity.downloadPrompt.setDownloadState(state);
            }
        }
    }
}
