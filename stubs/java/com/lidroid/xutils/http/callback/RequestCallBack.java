/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which is not served on Maven Central.
 * Only the members the app calls, written from its callers.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Results of an HttpUtils request. Every method is called on the main thread.
 */
public abstract class RequestCallBack<T> {

    /**
     * Progress of a transfer whose total size is known (total > 0). current counts the bytes
     * already on disk, so a resumed download starts above 0.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
