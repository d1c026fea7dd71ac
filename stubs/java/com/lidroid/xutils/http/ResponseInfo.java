/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which is not served on Maven Central.
 * Only the members the app calls, written from its callers.
 */
package com.lidroid.xutils.http;

/**
 * What a successful request hands to RequestCallBack.onSuccess: the downloaded File or the
 * response body String.
 */
public final class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
