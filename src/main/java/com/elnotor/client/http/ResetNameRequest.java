/*
 * POST that changes a user's screen name: user_id picks the user in the URL path, screen_name
 * holds the new name, and the reply's data is typed only as Object.
 */
package com.elnotor.client.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.MyApplication;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.http.base.BaseResponse;

public class ResetNameRequest extends BaseRequest<Object> {
    public ResetNameRequest(Response.Listener<Object> respListener, Response.ErrorListener errListener) {
        super(respListener, errListener, new TypeToken<BaseResponse<Object>>() {
        }.getType());
    }

    @Expose
    public String user_id;

    @Expose
    public String screen_name;

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getApiUrl() {
        // The URL is built on each call, so user_id must be set first; if it is null, string
        // concatenation puts the text null into the path.
        return MyApplication.urlDomain + "/api/1.0/user/" + user_id + "/update_screen_name/";
    }
}
