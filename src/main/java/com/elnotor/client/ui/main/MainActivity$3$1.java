package com.elnotor.client.ui.main;

import com.elnotor.client.view.ConfirmListener;

/**
 * Confirming the today dialog switches to the TAB_ME tab.
 */
class MainActivity$3$1 implements ConfirmListener {
    final MainActivity$3 listener;

    MainActivity$3$1(MainActivity$3 listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.tabHost.setCurrentTabByTag("TAB_ME");
    }
}
