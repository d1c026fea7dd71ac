/*
 * POST to the validate_code endpoint that pairs an email with a code in @Expose fields; the
 * reply's data is typed only as Object.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;

public class ValidateCodeRequest extends BaseRequest<Object> {
    public ValidateCodeRequest(Response.Listener<Object> respListener, Response.ErrorListener errListener) {
        super(respListener, errListener, new TypeToken<BaseResponse<Object>>() {
        }.getType());
    }

    @Expose
    public String email;

    @Expose
    public String code;

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getApiUrl() {
        // The URL is fixed, so the email and code are not part of the path.
        return MyApplication.urlDomain + "/api/1.0/validate_code/";
    }
}
