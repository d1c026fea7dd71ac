/*
 * Passes a broadcast with action ACTION_DOWNLOAD_ALL_COMPLETE to the owning topic list activity,
 * which refreshes its download-all button; other actions are ignored.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*package*/ class AllDownloadCompleteReceiver extends BroadcastReceiver {

    final BaseTopicListActivity activity;

    AllDownloadCompleteReceiver(BaseTopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_DOWNLOAD_ALL_COMPLETE")) {
            activity.updateDownloadAllButton();
        }
    }
}
