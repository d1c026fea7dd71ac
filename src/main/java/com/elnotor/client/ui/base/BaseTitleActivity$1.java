package com.elnotor.client.ui.base;

import android.view.View;

/**
 * Back action for the left slot; it closes the current activity.
 */
class BaseTitleActivity$1 implements View.OnClickListener {
    final BaseTitleActivity activity;

    BaseTitleActivity$1(BaseTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
