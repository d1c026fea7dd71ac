/*
 * GET request for one page of a country's cities, parsed into a list of City. The country id, page
 * and page size all go into the URL.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;
import com.elnotor.client.model.City;

import java.util.List;

public class GetCityListOfCountryRequest extends BaseRequest<List<City>> {
    @Expose
    public String country_id;

    /**
     * Stays 0 unless the caller sets it.
     */
    @Expose
    public int page;

    /**
     * Defaults to 20 cities per page.
     */
    @Expose
    public int page_size = 20;

    public GetCityListOfCountryRequest(Response.Listener<List<City>> listener,
                                       Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<List<City>>>() {
        }.getType());
    }

    @Override
    public String getApiUrl() {
        // Example: country_id 7, page 2 and the default page size give urlDomain followed by
        // /api/1.0/country/7/cities/?page=2&page_size=20.
        return MyApplication.urlDomain + "/api/1.0/country/" + country_id + "/cities/?page=" + page + "&page_size="+page_size;
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
