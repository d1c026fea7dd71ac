/*
 * Base for the download pages: subclasses supply refreshData and setEditMode, and refreshData runs
 * on every resume and whenever the fragment is shown again. A listener slot lets a host hear about
 * edit-mode and data-state changes. It defaults to a no-op, so subclasses can call it before any
 * host sets one.
 */
package com.elnotor.client.ui.main;

import android.support.v4.app.Fragment;

import com.galdarel.zkyutils.util.LogUtils;

public abstract class DownloadBaseFragment extends Fragment {

    protected abstract void setEditMode(boolean editing);

    public boolean hasData;

    private DownloadListener listener = new EmptyDownloadListener(this);

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener dataChangedListener) {
        this.listener = dataChangedListener;
    }

    protected abstract void refreshData();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtils.i("DownloadBaseFragment","onHiddenChanged:" + hidden);
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Holds the fragment but ignores both callbacks.
     */
    static class EmptyDownloadListener implements DownloadListener {
        final DownloadBaseFragment fragment;

        EmptyDownloadListener(DownloadBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onEditModeChanged(boolean editMode) {

        }

        @Override
        public void onDataStateChanged(boolean hasData, int position) {

        }
    }
}
