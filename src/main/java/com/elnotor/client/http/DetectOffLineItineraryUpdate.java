/*
 * POST request asking which itineraries changed. OfflineUpdateChecker fills itineraries_array with
 * each stored itinerary's id and update time before queuing it. The reply is a list of
 * OffItineraryUpdateItem, each giving an id and a new size.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.OffItineraryUpdateItem;

import java.util.List;

public class DetectOffLineItineraryUpdate extends BaseRequest<List<OffItineraryUpdateItem>> {

    @Expose
    public List<OffLineData> itineraries_array;

    public DetectOffLineItineraryUpdate(Response.Listener<List<OffItineraryUpdateItem>> listener,
                                        Response.ErrorListener errorListener) {
        // The anonymous TypeToken keeps the full generic type, so Gson can parse the reply into a
        // BaseResponse holding a list of OffItineraryUpdateItem.
        super(listener, errorListener, new TypeToken<BaseResponse<List<OffItineraryUpdateItem>>>() {
        }.getType());
    }

    @Override
    public String getApiUrl() {
        return MyApplication.urlDomain + "/api/1.0/itineraries/updated/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }
}
