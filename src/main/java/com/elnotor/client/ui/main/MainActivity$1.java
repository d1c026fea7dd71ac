package com.elnotor.client.ui.main;

import android.os.Handler;
import android.os.Message;

/**
 * Any message clears exitPending, ending the back-to-exit window.
 */
class MainActivity$1 extends Handler {
    final MainActivity activity;

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.exitPending = false;
    }
}
