/*
 * Describes a paged GET call for the spots of one city, parsed as BaseResponse<List<Spot>>.
 * city_id, page and page_size are fields set before the URL is built, and page_size defaults to
 * 20.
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
import com.elnotor.client.model.Spot;

import java.util.List;

public class GetSpotListOfCityRequest extends BaseRequest<List<Spot>> {

	@Expose
	public String city_id;


	/**
	 * Defaults to 0 when left unset, as any Java int field does.
	 */
	@Expose
	public int page;

	@Expose
	public int page_size = 20;

	public GetSpotListOfCityRequest(Listener<List<Spot>> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<List<Spot>>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// city_id 3 with page 2 gives urlDomain + /api/1.0/city/3/spots/?page=2&page_size=20.
		return MyApplication.urlDomain + "/api/1.0/city/" + city_id + "/spots/?page=" + page + "&page_size="
				+ page_size;
	}
}
