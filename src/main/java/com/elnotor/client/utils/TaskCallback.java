package com.elnotor.client.utils;

/**
 * Completion callback of the app's background tasks. It is called on the UI thread.
 */
public interface TaskCallback {

    void onFinished();
}
