/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which is not served on Maven Central.
 * Only the members the app calls, written from its callers.
 */
package com.lidroid.xutils.exception;

/**
 * A failed request: an I/O error or an HTTP status of 300 or more.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
