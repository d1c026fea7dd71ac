/*
 * Describes a GET call with no parameters that returns the country list, parsed as
 * BaseResponse<List<Country>>. The anonymous TypeToken is what keeps the element type Country
 * visible to Gson at runtime.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.Country;

import java.util.List;

public class GetCountryRequest extends BaseRequest<List<Country>> {

    public GetCountryRequest(Listener<List<Country>> listener, ErrorListener errorListener) {
        super(listener, errorListener,
                new TypeToken<BaseResponse<List<Country>>>() {
                }.getType());

    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getApiUrl() {

        // The path is fixed, so every instance requests the same URL.
        return MyApplication.urlDomain + "/api/1.0/counties/" ;
    }
}
