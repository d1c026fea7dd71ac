/*
 * Error object inside BaseResponse; only error_message is read there.
 */
package com.elnotor.client.http.base;

import com.google.gson.annotations.Expose;

public class ErrorMessage {
    @Expose
    public int error_code;

    @Expose
    public String error_message;
}
