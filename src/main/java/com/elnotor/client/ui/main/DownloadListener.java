package com.elnotor.client.ui.main;

/**
 * Tells the download tabs' host when a page enters or leaves edit mode, and whether a page has data.
 */
public interface DownloadListener {

    public void onEditModeChanged(boolean editMode);
    public void onDataStateChanged(boolean hasData, int position);
}
