package com.galdarel.zkyutils.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * A Volley request whose reply is a JSON envelope (see IResponse) parsed with Gson.
 * Subclasses give the URL and the method; their @Expose fields are the POST body.
 */
public abstract class GsonRequest<T> extends Request<T> {

    /**
     * Only @Expose fields: the request object itself is serialized, and Volley's own fields are not.
     */
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private final Response.Listener<T> listener;

    /**
     * The type of the whole envelope, e.g. BaseResponse&lt;UserInfo&gt;.
     */
    private final Type type;

    public GsonRequest(Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
        // URL and method are read when the request is sent: callers set the fields after constructing.
        super(Method.GET, "", errorListener);
        this.listener = listener;
        this.type = type;
    }

    public abstract String getApiUrl();

    public abstract int getApiMethod();

    @Override
    public String getUrl() {
        return getApiUrl();
    }

    @Override
    public int getMethod() {
        return getApiMethod();
    }

    @Override
    public String getCacheKey() {
        // Volley builds the key from the constructor's URL, which is only a placeholder here.
        return getMethod() + ":" + getUrl();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Volley asks for a body only for POST; GET requests carry everything in the URL.
        return GSON.toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json = new String(response.data, StandardCharsets.UTF_8);
        IResponse<T> result;
        try {
            result = GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
        if (result.noErrorMessage()) {
            return Response.success(result.getResponseParams(), HttpHeaderParser.parseCacheHeaders(response));
        }
        return Response.error(new VolleyError(result.getError()));
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
