/*
 * POST request to the check_email endpoint carrying a single exposed email field. The reply is
 * typed as a BaseResponse of Object, so the listener gets no model class.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;

public class CheckEmailBoxRequest extends BaseRequest<Object> {
    @Expose
    public String email;

    public CheckEmailBoxRequest(Response.Listener<Object> listener,
                                Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<Object>>() {
        }.getType());
    }

    @Override
    public String getApiUrl() {
        return MyApplication.urlDomain + "/api/1.0/check_email/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }
}
