package com.elnotor.client.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receiver owned by one BaseScreenFragment; it relays screen-change broadcasts to that fragment.
 */
class BaseScreenFragment$1 extends BroadcastReceiver {

    final BaseScreenFragment fragment;

    BaseScreenFragment$1(BaseScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("action_screen_change")) {
            Bundle bundle = intent.getExtras();
            // Intents without extras are ignored. A missing "key" still reaches onScreenChange as
            // null.
            if (bundle != null) {
                fragment.onScreenChange(intent.getExtras().getString("key"));
            }
        }
    }
}
