/*
 * POST request asking which stored topics changed. OfflineUpdateChecker fills topics_array with
 * each stored topic's id and download URL. The reply lists DownloadItem entries carrying a new URL
 * and size for each changed topic.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.DownloadItem;

import java.util.List;

public class DetectOffLineTopicUpdate extends BaseRequest<List<DownloadItem>> {
    @Expose
    public List<OffLineData> topics_array;

    public DetectOffLineTopicUpdate(Response.Listener<List<DownloadItem>> listener,
                                    Response.ErrorListener errorListener) {
        // The anonymous TypeToken keeps the generic list type, so Gson can parse the reply into
        // DownloadItem objects.
        super(listener, errorListener, new TypeToken<BaseResponse<List<DownloadItem>>>() {
        }.getType());
    }

    @Override
    public String getApiUrl() {
        return MyApplication.urlDomain + "/api/1.0/topics/updated/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }
}
