/*
 * Main screen with four bottom tabs: destinations, itinerary, downloads and a personal tab. Every
 * tab change passes through a listener: when a logged-out user picks the itinerary or personal
 * tab, it sends them back to the last allowed tab and shows a login prompt. On creation it runs an
 * update check. On creation and on each new intent it asks the server for today's itinerary for a
 * logged-in user, until a dialog has been shown for that user and day. The back key needs two
 * presses within two seconds to send the task to the background.
 */
package com.elnotor.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.http.GetItineraryTodayRequest;
import com.elnotor.client.model.ItineraryToday;
import com.elnotor.client.ui.account.LoginActivity;
import com.elnotor.client.ui.base.AnalyticsActivity;
import com.elnotor.client.update.UpdateChecker;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.UserSession;
import com.elnotor.client.view.ConfirmListener;
import com.elnotor.client.view.ItineraryDialogFragment;
import com.elnotor.client.view.LoginPromptDialog;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.DateUtils;
import com.galdarel.zkyutils.util.ToastUtils;
import com.galdarel.zkyutils.widget.FragmentTabHost;
import com.galdarel.zkyutils.widget.TabIndicatorView;

import org.joda.time.DateTime;

public class MainActivity extends AnalyticsActivity {

    /**
     * Static tag of the last tab the user was allowed onto; the tab listener switches back to it
     * when a logged-out user picks a protected tab.
     */
    public static String selectedTag;


    TabIndicatorView tabDestination;

    TabIndicatorView tabItinerary;

    TabIndicatorView tabMe;

    TabIndicatorView tabDownloaded;

    FragmentTabHost tabHost;

    private TabWidget tabWidget;
    /**
     * True during the two seconds after the first back press; ExitHandler clears it.
     */
    boolean exitPending;
    Handler exitHandler = new ExitHandler(this);


    private TabIndicatorView createTab(String tabName, int res) {
        TabIndicatorView tab = new TabIndicatorView(MyApplication.instance);
        tab.setContent(tabName, res);
        return tab;
    }

    private void checkTodayItinerary() {
        if (UserSession.isLoggedIn()) {
            // The flag key combines the date and the user id, so each user gets at most one shown
            // dialog per day.
            if (!AppPreferences.getInstance().getBoolean(getTodayItineraryKey(), false)) {
                requestTodayItinerary();
            }
        }
    }


    private void initTabs() {

        tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this,getSupportFragmentManager(), R.id.realtabcontent);

        tabWidget = tabHost.getTabWidget();
        tabWidget.setStripEnabled(true);
        tabWidget.setDividerDrawable(null);

        tabWidget.setBackgroundColor(getResources().getColor(R.color.gray_navigation));

        tabDownloaded = createTab("已下载",R.drawable.tab_offline);
        tabDestination = createTab("目的地",R.drawable.tab_country);
        tabItinerary = createTab("我的行程", R.drawable.tab_itinerary);
        tabMe = createTab("个人中心", R.drawable.tab_me);


        // These tags are matched by exact string elsewhere: TAG_ITINERARY and TAB_ME in the tab
        // listener, and TAB_COUNTRY and TAB_ME in setCurrentTabByTag calls, so renaming one means
        // updating those as well.
        tabHost.addTab(tabHost.newTabSpec("TAB_COUNTRY").setIndicator(tabDestination), CountryFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("TAG_ITINERARY").setIndicator(tabItinerary), ItineraryFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("TAB_OFF_LINE").setIndicator(tabDownloaded), DownloadFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("TAB_ME").setIndicator(tabMe), TodayFragment.class, null);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // Set by hand to the first tab added, since no change event has recorded a tag yet.
        selectedTag = "TAB_COUNTRY";
    }

    private void handleBackPress() {
        if(exitPending) {
            // Second press within the window: the task moves to the background instead of the
            // activity finishing.
            moveTaskToBack(true);
        } else {
            exitPending = true;
            ToastUtils.show(getApplicationContext(), getString(R.string.exit_hint));
            // After 2000 ms, ExitHandler clears exitPending; the message's what value 0 is not
            // inspected.
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }


    private void requestTodayItinerary() {
        GetItineraryTodayRequest request = new GetItineraryTodayRequest(new TodayItineraryListener(this),
                new TodayItineraryErrorListener(this));
        request.use_id = UserSession.getCurrentUser().id;
        HttpManager.getInstance(getApplicationContext()).addRequest(request);
    }

    final String getTodayItineraryKey() {
        // The formatted current date, then the user id, then a fixed suffix, so the key changes
        // when the date changes and when a different account logs in.
        return DateUtils.formatDate(new DateTime()) +
                UserSession.getCurrentUser().id + "itinerary_today";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
        UpdateChecker updateChecker = new UpdateChecker(this, true);
        updateChecker.checkUpdateManually();

        checkTodayItinerary();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                // Returning false here means super.onKeyDown is not reached for the back key, so
                // the default finish-on-back never runs.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the intent carries is_logout, it switches to the destinations tab, which the tab
        // listener lets through without a login.
        if (intent.getBooleanExtra("is_logout", false)) {
            tabHost.setCurrentTabByTag("TAB_COUNTRY");
        }
        // Marks both data tabs for reload the next time they are shown, and checks today's
        // itinerary again for the current user.
        CountryFragment.shouldRefresh = true;
        ItineraryFragment.needLoad = true;
        checkTodayItinerary();

    }

    static class ExitHandler extends Handler {
        final MainActivity activity;

        ExitHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.exitPending = false;
        }
    }

    static class TabChangeListener implements TabHost.OnTabChangeListener {
        final MainActivity activity;

        TabChangeListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTabChanged(String tabId) {
            if (tabId.equalsIgnoreCase("TAG_ITINERARY") ||
                    tabId.equalsIgnoreCase("TAB_ME")) {
                if (!UserSession.isLoggedIn()) {
                    // Switches back to the previous tab before showing the prompt, then returns,
                    // so selectedTag keeps that previous tag.
                    activity.tabHost.setCurrentTabByTag(MainActivity.selectedTag);
                    LoginPromptDialog dlg = new LoginPromptDialog(activity);
                    dlg.setOnLoginClickListener(new LoginClickListener(this));
                    dlg.show();
                    return;
                }
            }
            MainActivity.selectedTag = tabId;
        }
    }

    static class LoginClickListener implements View.OnClickListener {
        final TabChangeListener tabListener;

        LoginClickListener(TabChangeListener tabListener) {
            this.tabListener = tabListener;
        }

        @Override
        public void onClick(View v) {
            // Only opens the login screen; the user stays on the tab that was restored.
            tabListener.activity.startActivity(new Intent(tabListener.activity.getApplicationContext(), LoginActivity.class));
        }
    }

    static class TodayItineraryListener implements Response.Listener<ItineraryToday> {
        final MainActivity activity;

        TodayItineraryListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(ItineraryToday itineraryToday) {
            // A null response or a null item list shows nothing and leaves the day flag unset, so
            // the fetch repeats on the next check.
            if (itineraryToday != null && itineraryToday.items != null) {
                ItineraryDialogFragment dlg = new ItineraryDialogFragment();
                dlg.setItinerary(itineraryToday.items);
                dlg.setPosition(itineraryToday.number);
                dlg.setConfirmListener(new TodayConfirmListener(this));
                dlg.show(activity.getSupportFragmentManager(), "today_itinerary");
                // Set only after the dialog is shown, which marks today as done for this user.
                AppPreferences.getInstance().putBoolean(activity.getTodayItineraryKey(), true);
            }
        }
    }

    static class TodayConfirmListener implements ConfirmListener {
        final TodayItineraryListener listener;

        TodayConfirmListener(TodayItineraryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConfirm() {
            // Confirming moves to the TAB_ME tab; the user passes the login check because the
            // itinerary was fetched only while logged in.
            listener.activity.tabHost.setCurrentTabByTag("TAB_ME");
        }
    }

    static class TodayItineraryErrorListener implements Response.ErrorListener {
        final MainActivity activity;

        TodayItineraryErrorListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Uses the app's own ToastUtils, not the imported library one that shows the exit
            // hint.
            com.elnotor.client.utils.ToastUtils.showToast(TipsType.FAIL, volleyError.getMessage());
        }
    }
}
