package com.elnotor.client.ui;

import android.content.Intent;

import com.elnotor.client.ui.main.MainActivity;

class SplashActivity$1 implements Runnable{

    final SplashActivity activity;

    SplashActivity$1(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        // The splash finishes after the main screen starts, so Back does not return to it.
        activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
        activity.finish();
    }
}
