/*
 * Gson model combining a city's spot and topic DownloadItem lists under one total down_size.
 */
package com.elnotor.client.http;

import com.google.gson.annotations.Expose;
import com.elnotor.client.model.DownloadItem;

import java.util.List;

public class GetCityAllDownloadResponse {

    @Expose
    public List<DownloadItem> spots;

    @Expose
    public List<DownloadItem> topics;

    @Expose
    public long down_size;
}
