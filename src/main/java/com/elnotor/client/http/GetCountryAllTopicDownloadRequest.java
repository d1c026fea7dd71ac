/*
 * Describes a GET call that fetches download entries for all topics of one country. The anonymous
 * TypeToken subclass keeps the full BaseResponse<GetAllTopicDownloadResponse> type, which erasure
 * would otherwise drop. country_id must be assigned before getApiUrl runs.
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

public class GetCountryAllTopicDownloadRequest extends BaseRequest<GetAllTopicDownloadResponse> {

	@Expose
	public String country_id;

	public GetCountryAllTopicDownloadRequest(Listener<GetAllTopicDownloadResponse> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<GetAllTopicDownloadResponse>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// If country_id is still null, string concatenation writes the word null into the path
		// segment.
		return MyApplication.urlDomain + "/api/1.0/country/" + country_id + "/topics/download/";
	}
}
