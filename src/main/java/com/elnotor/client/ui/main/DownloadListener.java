package com.elnotor.client.ui.main;

/**
 * Load-state callbacks, one with and one without a position argument.
 */
public interface DownloadListener {

    public void onLoadStateChanged(boolean loadState);
    public void onLoadStateChanged(boolean loadState, int position);
}
