/*
 * Describes a password change POST carrying user_id, password and old_password, with the reply
 * typed only as Object. The fixed URL holds none of these values.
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

public class ModifyPwdRequest extends BaseRequest<Object> {

	@Expose
	public String user_id;

	@Expose
	public String password;

	@Expose
	public String old_password;

	public ModifyPwdRequest(Listener<Object> listener, ErrorListener errorListener) {
		super(listener, errorListener,
				new TypeToken<BaseResponse<Object>>() {
				}.getType());

	}

	@Override
	public int getApiMethod() {
		return Request.Method.POST;
	}

	@Override
	public String getApiUrl() {

		// The path has no id in it, so the same URL serves every user.
		return MyApplication.urlDomain + "/api/1.0/modify_password/";
	}
}
