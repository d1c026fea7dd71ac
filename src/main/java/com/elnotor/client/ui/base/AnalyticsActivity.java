/*
 * Base activity that reports each pause and resume to the analytics agent, after the framework's
 * own lifecycle handling has run.
 */
package com.elnotor.client.ui.base;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsActivity extends FragmentActivity {

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
