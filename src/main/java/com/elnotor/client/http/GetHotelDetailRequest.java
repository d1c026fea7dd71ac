/*
 * Describes a GET call for a single hotel's details, read as BaseResponse<HotelDetail>. hotel_id
 * is the only input and is placed in the path rather than in a query string.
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
import com.elnotor.client.model.HotelDetail;

public class GetHotelDetailRequest extends BaseRequest<HotelDetail> {

	@Expose
	public String hotel_id;

	public GetHotelDetailRequest(Listener<HotelDetail> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<HotelDetail>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// Set hotel_id first, because a null value would be concatenated as the text null.
		return MyApplication.urlDomain + "/api/1.0/itinerary/hotel/" + hotel_id + "/";
	}
}
