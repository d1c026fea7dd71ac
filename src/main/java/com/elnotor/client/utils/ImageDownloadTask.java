package com.elnotor.client.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galdarel.zkyutils.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image in the background: execute(url, destPath). The file is written under a
 * temporary name and renamed when complete, so a broken download never looks like an image.
 * The callback, which may be null, is told when the task ends.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

    private final TaskCallback callback;

    public ImageDownloadTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        String destPath = params[1];
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File dest = new File(destPath);
        File temp = new File(destPath + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileUtils.copy(connection.getInputStream(), temp);
            dest.delete();
            return temp.renameTo(dest);
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.onFinished();
        }
    }
}
