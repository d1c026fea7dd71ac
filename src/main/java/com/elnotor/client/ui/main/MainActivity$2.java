package com.elnotor.client.ui.main;

import android.widget.TabHost;

import com.elnotor.client.utils.UserSession;
import com.elnotor.client.view.LoginPromptDialog;

class MainActivity$2 implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tag checks ignore case. When logged out, the previous tab is restored, a login prompt
        // shows and selectedTag stays unchanged.
        if (tabId.equalsIgnoreCase("TAG_ITINERARY") ||
                tabId.equalsIgnoreCase("TAB_ME")) {
            if (!UserSession.isLoggedIn()) {
                activity.tabHost.setCurrentTabByTag(MainActivity.selectedTag);
                LoginPromptDialog dlg = new LoginPromptDialog(activity);
                dlg.setOnLoginClickListener(new MainActivity$2$1(this));
                dlg.show();
                return;
            }
        }
        MainActivity.selectedTag = tabId;
    }
}
