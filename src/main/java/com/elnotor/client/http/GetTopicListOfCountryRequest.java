/*
 * Describes a paged GET call for the topics of one country, parsed as BaseResponse<List<Topic>>
 * like the city version. The caller sets country_id and page, and page_size defaults to 20.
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
import com.elnotor.client.model.Topic;

import java.util.List;

public class GetTopicListOfCountryRequest extends BaseRequest<List<Topic>> {

	@Expose
	public String country_id;


	/**
	 * Left unset, page is 0 and is sent as page=0.
	 */
	@Expose
	public int page;

	@Expose
	public int page_size = 20;

	public GetTopicListOfCountryRequest(Listener<List<Topic>> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<List<Topic>>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// country_id 8 with page 4 gives urlDomain +
		// /api/1.0/country/8/topics/?page=4&page_size=20.
		return MyApplication.urlDomain + "/api/1.0/country/" + country_id + "/topics/?page=" + page + "&page_size="
				+ page_size;
	}
}
