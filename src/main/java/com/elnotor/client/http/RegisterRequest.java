/*
 * Describes a POST to the register endpoint under MyApplication.urlDomain, carrying email,
 * screen_name and password in @Expose fields and expecting a BaseResponse whose data is a
 * UserInfo.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;

public class RegisterRequest extends BaseRequest<UserInfo> {
    public RegisterRequest(Response.Listener<UserInfo> respListener, Response.ErrorListener errListener) {
        // The anonymous TypeToken subclass captures the full generic type, which Java would
        // otherwise erase at runtime.
        super(respListener, errListener, new TypeToken<BaseResponse<UserInfo>>() {
        }.getType());
    }

    @Expose
    public String email;

    @Expose
    public String screen_name;

    @Expose
    public String password;

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getApiUrl() {
        return MyApplication.urlDomain + "/api/1.0/register/";
    }
}
