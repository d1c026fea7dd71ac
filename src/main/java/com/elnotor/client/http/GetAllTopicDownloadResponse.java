/*
 * Gson model listing downloadable topics as DownloadItem entries, together with one total
 * down_size.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;
import com.elnotor.client.model.DownloadItem;

import java.util.List;

public class GetAllTopicDownloadResponse {
    @Expose
    public List<DownloadItem> topics;

    @Expose
    public long down_size;
}
