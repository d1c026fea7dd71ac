package com.galdarel.zkyutils.widget.pullrefresh;

import android.view.View;

/**
 * Callbacks of a {@link PullToRefreshBase}, both called on the UI thread.
 */
public interface OnPullRefreshListener<V extends View> {

    /**
     * A pull-down past the threshold, or doPullRefreshing.
     */
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    /**
     * A pull-up past the threshold at the end, or, with scroll loading on and more data, a scroll
     * that stops on the last item.
     */
    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
}
