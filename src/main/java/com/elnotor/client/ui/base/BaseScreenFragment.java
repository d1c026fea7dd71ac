/*
 * Fragment base that logs its lifecycle steps and listens for a screen-change broadcast for as
 * long as the fragment exists. The receiver is registered on the host activity in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired. In between, each broadcast with
 * the matching action that carries extras is passed to onScreenChange, which subclasses override.
 */
package com.elnotor.client.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdarel.zkyutils.util.LogUtils;

public class BaseScreenFragment extends Fragment {

    protected boolean screenVisible = false;

    /**
     * Holds a reference back to this fragment so broadcasts can reach onScreenChange; there is one
     * instance per fragment, and that same object must be passed to both register and unregister.
     */
    private BroadcastReceiver screenReceiver = new ScreenChangeReceiver(this);

    /**
     * Receives the "key" extra, which is null when the extras lack it; the base version only logs
     * it together with the subclass name.
     */
    protected void onScreenChange(String key) {
        LogUtils.d("screen", "======key:" + key + "  " + getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_screen_change");
        getActivity().registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
       super.onDestroy();
        getActivity().unregisterReceiver(screenReceiver);
    }

    @Override
    public void onPause() {
        LogUtils.d("screen", "======onPause:" + getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.d("screen", "======onResume:" + getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("screen", "======onStart:" + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        LogUtils.d("screen", "======onStop:" + getClass().getSimpleName());
        super.onStop();
    }

    static class ScreenChangeReceiver extends BroadcastReceiver {

        final BaseScreenFragment fragment;

        ScreenChangeReceiver(BaseScreenFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_screen_change")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    fragment.onScreenChange(intent.getExtras().getString("key"));
                }
            }
        }
    }
}
