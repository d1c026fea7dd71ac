package com.elnotor.client.download;

import com.elnotor.client.R;
import com.elnotor.client.model.DownloadTask;
import com.galdarel.zkyutils.util.StringUtils;

import java.util.Map;

/**
 * Aggregate state for one city or itinerary batch. tasks holds the resource ids still pending, and
 * the group is complete when it empties. failed becomes true once any item fails.
 */
public class DownloadGroup {
    final DownloadManager manager;
    public Map<String, DownloadTask> tasks;
    public long totalSize;
    public long downloadedSize;
    public boolean failed;
    private final Object lock;

    public DownloadGroup(DownloadManager manager) {
        this.manager = manager;
        lock = new Object();
    }

    /**
     * Integer percentage, truncated: 150 of 600 gives 25, and 599 of 600 gives 99. A group whose
     * total size is not known (0) reports 0.
     */
    public int getProgress() {
        synchronized (lock) {
            return totalSize == 0 ? 0 : (int) (downloadedSize * 100 / totalSize);
        }
    }

    public void addDownloadedSize(long size) {
        synchronized (lock) {
            downloadedSize += size;
        }
    }

    public String getProgressText() {
        return StringUtils.getString(manager.context, R.string.download_progress, StringUtils.formatFileSize(downloadedSize), StringUtils.formatFileSize(totalSize));
    }
}
