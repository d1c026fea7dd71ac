/*
 * Requests sizes for several itineraries in one GET call. Callers fill itineraries, getIds joins
 * their ids with commas, and getApiUrl appends the result as the ids query value.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.Itinerary;

import java.util.ArrayList;
import java.util.List;

public class GetItinerarySizeRequest extends BaseRequest<List<GetItinerarySizeResponse>> {

	/**
	 * Starts empty rather than null, so getIds works before anything is added.
	 */
	public List<Itinerary> itineraries = new ArrayList<Itinerary>();

	public GetItinerarySizeRequest(Listener<List<GetItinerarySizeResponse>> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<List<GetItinerarySizeResponse>>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	/**
	 * For ids a, b and c the result is a,b,c, since a comma follows every element but the last. An
	 * empty list gives an empty string and a URL ending in ?ids=.
	 */
	private String getIds() {
		String ids = "";
		for (int i = 0; i < itineraries.size(); i++) {

			ids += itineraries.get(i).id;
			if (i < itineraries.size() - 1) {
				ids += ",";
			}

		}
		return ids;
	}

	@Override
	public String getApiUrl() {

		return MyApplication.urlDomain + "/api/1.0/itinerarys/size/?ids=" + getIds();
	}
}
