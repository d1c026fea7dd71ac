package com.elnotor.client.ui.main;

/**
 * No-op listener used until a real one is set.
 */
class DownloadBaseFragment$1 implements DownloadListener {
    final DownloadBaseFragment fragment;

    DownloadBaseFragment$1(DownloadBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStateChanged(boolean loadState) {

    }

    @Override
    public void onLoadStateChanged(boolean loadState, int position) {

    }
}
