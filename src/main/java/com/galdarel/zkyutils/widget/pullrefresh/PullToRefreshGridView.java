/*
 * Adapts the generic pull-to-refresh container to a HeaderGridView. The base class gets its
 * wrapped view from createRefreshableView, and the two readiness overrides answer it by passing
 * that view to the base class's isAtTop and isAtEnd helpers.
 */
package com.galdarel.zkyutils.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.galdarel.zkyutils.view.HeaderGridView;

/**
 * Pull to refresh around a HeaderGridView made here.
 */
public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context) {
        // A fresh grid is built from the context alone, so attributes given in the layout for this
        // widget are not passed on to it.
        return new HeaderGridView(context);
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
