/*
 * Describes a GET version check whose reply is parsed as BaseResponse<CheckVersionResponse>. num
 * is the only input and goes into the query string.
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

public class GetVersionRequest extends BaseRequest<CheckVersionResponse> {

	@Expose
	public int num;

	public GetVersionRequest(Listener<CheckVersionResponse> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<CheckVersionResponse>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.GET;
	}

	@Override
	public String getApiUrl() {

		// num 12 gives urlDomain + /api/1.0/android/version/?num=12, and an unset num is 0 and
		// sends num=0.
		return MyApplication.urlDomain + "/api/1.0/android/version/?num=" + num;
	}
}
