package com.elnotor.client.utils;

import android.os.AsyncTask;

import com.elnotor.client.MyApplication;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadCityStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.db.DownloadTopicStore;

import java.io.File;

/**
 * Clears the cache, which is the downloaded offline content: it empties the download folder and
 * drops the download records that point into it, then reports through the callback.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        StoragePaths.deleteContents(new File(StoragePaths.getDownloadRoot(MyApplication.instance)));
        DownItineraryStore.deleteAll();
        DownloadCityStore.deleteAll();
        DownloadSpotStore.deleteAll();
        DownloadTopicStore.deleteAll();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onFinished();
        }
    }
}
