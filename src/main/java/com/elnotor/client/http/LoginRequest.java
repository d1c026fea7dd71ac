package com.elnotor.client.http;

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
	 * 1 is Volley's Request.Method.POST; the credentials never appear in the URL.
	 */
	@Override
	public int getApiMethod() {
		// POST
		return 1;
	}

	@Override
	public String getApiUrl() {

		// Unlike the other paths, this one has no trailing slash and is sent exactly as written.
		return MyApplication.urlDomain + "/api/1.0/login";
	}
}
