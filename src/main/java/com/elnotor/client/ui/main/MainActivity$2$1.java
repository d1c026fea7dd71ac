package com.elnotor.client.ui.main;

import android.content.Intent;
import android.view.View;

import com.elnotor.client.ui.account.LoginActivity;

/**
 * Login button of the prompt dialog; it opens LoginActivity with the application context.
 */
class MainActivity$2$1 implements View.OnClickListener {
    final MainActivity$2 tabListener;

    MainActivity$2$1(MainActivity$2 tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        tabListener.activity.startActivity(new Intent(tabListener.activity.getApplicationContext(), LoginActivity.class));
    }
}
