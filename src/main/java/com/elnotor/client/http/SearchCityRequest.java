/*
 * POST that searches cities by name within one country: country_id and query_name are the @Expose
 * inputs, and the reply's data is a list of SearchItem.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.SearchItem;

import java.util.List;

public class SearchCityRequest extends BaseRequest<List<SearchItem>> {
    public SearchCityRequest(Response.Listener<List<SearchItem>> respListener, Response.ErrorListener errListener) {
        // The TypeToken keeps the nested generic type BaseResponse<List<SearchItem>> at runtime,
        // so the list elements can be read as SearchItem rather than left untyped.
        super(respListener, errListener, new TypeToken<BaseResponse<List<SearchItem>>>() {
        }.getType());
    }

    @Expose
    public String country_id;

    @Expose
    public String query_name;

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getApiUrl() {
        return MyApplication.urlDomain + "/api/1.0/country/cities/search/";
    }
}
