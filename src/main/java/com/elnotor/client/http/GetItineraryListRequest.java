/*
 * Describes a GET call listing a user's itineraries, read as BaseResponse<List<Itinerary>>. The id
 * travels in the path, so userId must be assigned after construction and before the URL is built.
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
import com.elnotor.client.model.Itinerary;

import java.util.List;

public class GetItineraryListRequest extends BaseRequest<List<Itinerary>> {

	@Expose
	public String userId;


	public GetItineraryListRequest(Listener<List<Itinerary>> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<List<Itinerary>>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// userId u1 gives urlDomain + /api/1.0/user/u1/itineraries/, and a null userId becomes the
		// text null in the path.
		return MyApplication.urlDomain + "/api/1.0/user/" + userId + "/itineraries/";
	}
}
