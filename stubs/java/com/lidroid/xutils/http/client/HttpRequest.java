/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which is not served on Maven Central.
 * Only the members the app calls, written from its callers.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** HTTP methods for HttpUtils.send; the name is the request method sent. */
    public enum HttpMethod {
        POST
    }
}
