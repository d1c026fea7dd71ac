/*
 * GET request for all spot downloads of one city, parsed into GetAllSpotDownloadResponse. city_id
 * is placed in the URL path, so it must be set before the URL is built.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;

public class GetCityAllSpotDownloadRequest extends BaseRequest<GetAllSpotDownloadResponse> {

    @Expose
    public String city_id;

    public GetCityAllSpotDownloadRequest(Response.Listener<GetAllSpotDownloadResponse> listener,
                                         Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<GetAllSpotDownloadResponse>>() {
        }.getType());
    }

    @Override
    public String getApiUrl() {
        // Example: city_id 42 gives urlDomain followed by /api/1.0/city/42/spots/download/. A null
        // city_id would be concatenated as the text null.
        return MyApplication.urlDomain + "/api/1.0/city/" + city_id + "/spots/download/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
