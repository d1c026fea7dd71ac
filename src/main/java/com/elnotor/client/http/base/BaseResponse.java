/*
 * Reply envelope: a success flag, an optional ErrorMessage and a typed data payload.
 */
package com.elnotor.client.http.base;

import com.google.gson.annotations.Expose;
import com.galdarel.zkyutils.http.IResponse;

public class BaseResponse<T> implements IResponse<T> {
    @Expose
    private int success;

    @Expose
    private ErrorMessage error;

    @Expose
    private T data;

    @Override
    public boolean noErrorMessage() {
        // Only success == 1 counts as no error; 0 or any other value does not.
        return success == 1;
    }

    @Override
    public int getSuccess() {
        return success;
    }

    @Override
    public String getError() {
        // Returns an empty string when no error object came back.
        return error == null ? "" : error.error_message;
    }

    @Override
    public T getResponseParams() {
        return data;
    }
}
