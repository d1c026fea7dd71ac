package com.galdarel.zkyutils.http;

/**
 * A request HttpManager can send: the Volley request behind it and whether the network is there.
 */
public interface IRequest {

    /**
     * The object HttpManager hands to Volley; it must be a com.android.volley.Request.
     */
    IRequest getVolleyRequest();

    boolean isConnectNetwork();
}
