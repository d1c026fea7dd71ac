package com.elnotor.client.utils;

import android.os.AsyncTask;

import com.galdarel.zkyutils.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads one image in the background: execute(url, destPath). The callback, which may be
 * null, is told when the task ends.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

    private final TaskCallback callback;

    public ImageDownloadTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            FileUtils.copy(new URL(params[0]).openStream(), new File(params[1]));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.onFinished();
        }
    }
}
