/*
 * Describes a GET call for one country's details, parsed as BaseResponse<CountryDetailResponse>.
 * Callers set country_id after construction and before the URL is read.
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

public class GetCountryDetailRequest extends BaseRequest<CountryDetailResponse> {

	@Expose
	public String country_id;

	public GetCountryDetailRequest(Listener<CountryDetailResponse> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<CountryDetailResponse>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// The trailing slash follows the id, so id 12 gives urlDomain + /api/1.0/country/12/.
		return MyApplication.urlDomain + "/api/1.0/country/" + country_id + "/";
	}
}
