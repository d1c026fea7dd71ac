/*
 * Describes a GET call for one topic's details, read as BaseResponse<GetTopicDetailResponse>,
 * which carries the topic's HTML, download data and spots.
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

public class GetTopicDetailRequest extends BaseRequest<GetTopicDetailResponse> {

	@Expose
	public String topic_id;

	public GetTopicDetailRequest(Listener<GetTopicDetailResponse> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<GetTopicDetailResponse>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// topic_id t1 gives urlDomain + /api/1.0/topic/t1/, and a null id would be written as
		// null.
		return MyApplication.urlDomain + "/api/1.0/topic/" + topic_id + "/";
	}
}
