/*
 * Describes a logout POST for user_id whose reply payload is typed only as Object, so no reply
 * class is defined for it.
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

public class LogoutRequest extends BaseRequest<Object> {

	@Expose
	public String user_id;

	public LogoutRequest(Listener<Object> listener, ErrorListener errorListener) {
		super(listener, errorListener, new TypeToken<BaseResponse<Object>>() {
		}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getApiUrl() {

		// user_id is not part of this path, unlike the GET requests that embed their ids.
		return MyApplication.urlDomain + "/api/1.0/logout/";
	}
}
