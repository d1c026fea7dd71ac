/*
 * Describes a GET call for an itinerary's download data, parsed into the same ItineraryDetail type
 * as the detail request. Only the /download/ suffix on the path separates the two.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.ItineraryDetail;

public class GetItineraryDownloadRequest extends BaseRequest<ItineraryDetail> {

	@Expose
	public String itinerary_id;

	public GetItineraryDownloadRequest(Listener<ItineraryDetail> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<ItineraryDetail>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// itinerary_id 7 gives urlDomain + /api/1.0/itinerary/7/download/, so the id must be set
		// before this runs.
		return MyApplication.urlDomain + "/api/1.0/itinerary/" + itinerary_id + "/download/";
	}
}
