package com.galdarel.zkyutils.http;

/**
 * The envelope every server reply comes in: a success flag, an error message and the data.
 */
public interface IResponse<T> {

    /**
     * True when the server reports success; the data is then in getResponseParams.
     */
    boolean noErrorMessage();

    int getSuccess();

    String getError();

    T getResponseParams();
}
