/*
 * POST to the update_password endpoint with an email and a new password in @Expose fields; the URL
 * is fixed, and the reply's data is typed only as Object, leaving callers nothing structured to
 * read from it.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;

public class ResetPwdRequest extends BaseRequest<Object> {
    public ResetPwdRequest(Response.Listener<Object> respListener, Response.ErrorListener errListener) {
        super(respListener, errListener, new TypeToken<BaseResponse<Object>>() {
        }.getType());
    }

    @Expose
    public String password;

    @Expose
    public String email;

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getApiUrl() {
        return MyApplication.urlDomain + "/api/1.0/update_password/";
    }
}
