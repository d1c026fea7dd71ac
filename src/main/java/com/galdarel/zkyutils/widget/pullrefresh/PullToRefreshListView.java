/*
 * Adapts the generic pull-to-refresh container to a plain ListView. The base class gets its
 * wrapped view from createRefreshableView, and the two readiness overrides hand that view to the
 * base class's isAtTop and isAtEnd helpers.
 */
package com.galdarel.zkyutils.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView made here.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // Built from the context only; the layout attributes stay with the outer container.
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isAtEnd(getRefreshableView());
    }
}
