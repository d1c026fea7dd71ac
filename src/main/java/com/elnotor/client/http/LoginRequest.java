/*
 * Describes a login call that returns UserInfo inside BaseResponse. email and password are @Expose
 * fields set by the caller, and getApiUrl uses a fixed path with no trailing slash, unlike the
 * logout path.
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

public class LoginRequest extends BaseRequest<UserInfo> {

	@Expose
	public String email;
	@Expose
	public String password;

	public LoginRequest(Listener<UserInfo> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<UserInfo>>() {
				}.getType());

	}

	/**
	 * POST, so the credentials never appear in the URL.
	 */
	@Override
	public int getApiMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getApiUrl() {

		// No field is concatenated here, so the URL is the same for every login.
		return MyApplication.urlDomain + "/api/1.0/login";
	}
}
