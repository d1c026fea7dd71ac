/*
 * Describes a paged GET call for the topics of one city, parsed as BaseResponse<List<Topic>>. The
 * caller sets city_id and page, while page_size starts at 20.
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

public class GetTopicListOfCityRequest extends BaseRequest<List<Topic>> {

	@Expose
	public String city_id;


	/**
	 * An unset page stays 0, and that is the value the query then sends.
	 */
	@Expose
	public int page;

	@Expose
	public int page_size = 20;

	public GetTopicListOfCityRequest(Listener<List<Topic>> listener, ErrorListener errorListener) {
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

		// city_id 3 with page 1 gives urlDomain + /api/1.0/city/3/topics/?page=1&page_size=20.
		return MyApplication.urlDomain + "/api/1.0/city/" + city_id + "/topics/?page=" + page + "&page_size="
				+ page_size;
	}
}
