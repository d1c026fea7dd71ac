/*
 * Describes a GET call for one itinerary's details, read as BaseResponse<ItineraryDetail>. It
 * shares that result type with GetItineraryDownloadRequest, which differs only in its path.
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

public class GetItineraryDetailRequest extends BaseRequest<ItineraryDetail> {

	@Expose
	public String itinerary_id;

	public GetItineraryDetailRequest(Listener<ItineraryDetail> listener, ErrorListener errorListener) {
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

		// itinerary_id abc yields urlDomain + /api/1.0/itinerary/abc/, and a null id becomes the
		// text null.
		return MyApplication.urlDomain + "/api/1.0/itinerary/" + itinerary_id + "/";
	}
}
