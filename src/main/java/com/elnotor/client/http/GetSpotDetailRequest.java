/*
 * Describes a GET call for one spot's details, parsed as BaseResponse<GetSpotDetailResponse>,
 * whose getSpot can reduce the reply to a Spot model.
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

public class GetSpotDetailRequest extends BaseRequest<GetSpotDetailResponse> {

	@Expose
	public String spot_id;

	public GetSpotDetailRequest(Listener<GetSpotDetailResponse> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<GetSpotDetailResponse>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// spot_id s9 gives urlDomain + /api/1.0/spot/s9/, so set it before this is called.
		return MyApplication.urlDomain + "/api/1.0/spot/" + spot_id + "/";
	}
}
