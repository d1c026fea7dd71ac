/*
 * Decides the first screen at launch: when the stored "version_code" (0 if none is saved) differs
 * from the installed version, it saves the new code and opens the guide at once; otherwise it
 * opens MainActivity after a two-second delay on the main looper. The splash finishes itself on
 * both paths, and onDestroy drops any start still pending.
 */
package com.elnotor.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elnotor.client.R;
import com.elnotor.client.ui.base.AnalyticsActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.utils.AppPreferences;
import com.galdarel.zkyutils.util.DensityUtils;

public class SplashActivity extends AnalyticsActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        int versionCode= AppPreferences.getInstance().getInt("version_code",0);
        int currentVersionCode= DensityUtils.getVersionNumber(this.getApplicationContext());
        // Example: stored 0 and installed 7 differ, so the guide shows once and 7 is saved; on the
        // next launch both are 7 and the delayed path runs.
        if (currentVersionCode!=versionCode){
            AppPreferences.getInstance().putInt("version_code",currentVersionCode);
            startActivity(new Intent(getApplicationContext(),GuideActivity.class));
            finish();
        }else {
            // Created only on this path, so onDestroy checks it for null.
            handler = new Handler(getMainLooper());
            handler.postDelayed(new StartMainTask(this), 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay (Back) drops the pending start of the main screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Holds the activity until it runs or until onDestroy removes it from the handler.
     */
    static class StartMainTask implements Runnable{

        final SplashActivity activity;

        StartMainTask(SplashActivity activity){
            this.activity=activity;
        }

        @Override
        public void run() {
            activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
            activity.finish();
        }
    }
}
