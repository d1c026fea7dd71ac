/*
 * Describes a GET call for a user's itinerary for the day, parsed as BaseResponse<ItineraryToday>.
 * use_id fills the path segment after /user/ and must be set before the URL is built.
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
import com.elnotor.client.model.ItineraryToday;

public class GetItineraryTodayRequest extends BaseRequest<ItineraryToday> {

	@Expose
	public String use_id;

	public GetItineraryTodayRequest(Listener<ItineraryToday> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<ItineraryToday>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// use_id 5 gives urlDomain + /api/1.0/user/5/itinerary/day/, and a null value would appear
		// as the text null.
		return MyApplication.urlDomain + "/api/1.0/user/" + use_id + "/itinerary/day/";
	}
}
