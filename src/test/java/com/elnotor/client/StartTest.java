/*
 * Drives the app's start-up screens under Robolectric and checks which activity each screen
 * launches next. Each test starts an activity through the AppTestCase helpers, advances or waits
 * on the main looper so delayed and background work runs, then reads the intents launched, the
 * dialogs and the toasts. The splash route hinges on the stored "version_code" preference, and the
 * update check hinges on the "stubserver.latestVersion" system property, which each test clears
 * afterwards.
 */
package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnotor.client.ui.GuideActivity;
import com.elnotor.client.ui.SplashActivity;
import com.elnotor.client.ui.account.LoginActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start of the app and its main screen. */
public class StartTest extends AppTestCase {

    /**
     * System properties live for the whole JVM, so without this reset the newer version set by the
     * update test would make later tests show an update dialog.
     */
    @After
    public void resetLatestVersion() {
        System.clearProperty("stubserver.latestVersion");
    }

    @Test
    public void launchShowsTheSplashThenTheMainScreenAfterTwoSeconds() {
        // A stored code of 1 matches the current version, so the splash skips the guide; with
        // nothing stored the default of 0 sends it to the guide instead.
        AppPreferences.getInstance().putInt("version_code", 1);
        SplashActivity splash = start(SplashActivity.class);
        // Nothing has started yet, because the launch of the main screen is posted with a delay.
        assertNull(nextStarted(splash));
        // Advancing the looper clock by two seconds runs the delayed launch.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newVersionShowsTheGuideOnceWhoseButtonsOpenTheMainScreen() {
        SplashActivity splash = start(SplashActivity.class);
        Intent guideIntent = started(splash, GuideActivity.class);
        // Opening the guide stores the current code, so the guide appears only until the version
        // changes.
        assertEquals(1, AppPreferences.getInstance().getInt("version_code", 0));

        GuideActivity guide = start(GuideActivity.class, guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        TextView hint = (TextView) guide.findViewById(R.id.tv_send_sms);
        assertEquals(3, pager.getAdapter().getCount());
        // The hint shows only on the last page, index 2 of the three pages.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("版本 1.0.0，点击开始旅程", hint.getText().toString());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, hint.getVisibility());

        // performClick fires the listener even while the hint is hidden.
        hint.performClick();
        started(guide, MainActivity.class);
        // A new guide is started so that the second button is tried on a screen that has not
        // already launched the main screen.
        guide = start(GuideActivity.class, guideIntent);
        guide.findViewById(R.id.fl_login).performClick();
        started(guide, MainActivity.class);
    }

    @Test
    public void guardedTabsWhileLoggedOutStayAndPromptForLogin() {
        // Robolectric's TabHost keeps no tab views, so the tabs are chosen as a tap chooses them.
        MainActivity main = start(MainActivity.class);
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("TAB_COUNTRY", tabHost.getCurrentTabTag());
        // A bar whose layout gives no colour takes the fallback, blue, under its own background.
        assertEquals(Color.BLUE, ((ColorDrawable) main.findViewById(R.id.navigation_bar).getBackground()).getColor());
        tabHost.setCurrentTabByTag("TAB_OFF_LINE");
        assertEquals("TAB_OFF_LINE", tabHost.getCurrentTabTag());

        // While logged out, a guarded tab keeps the previous tab selected and shows a login prompt
        // instead.
        tabHost.setCurrentTabByTag("TAB_ME");
        assertEquals("TAB_OFF_LINE", tabHost.getCurrentTabTag());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.confirm).performClick();
        started(main, LoginActivity.class);

        tabHost.setCurrentTabByTag("TAG_ITINERARY");
        assertEquals("TAB_OFF_LINE", tabHost.getCurrentTabTag());
    }

    @Test
    public void backTwiceWithinTwoSecondsMovesTheAppToTheBackground() {
        MainActivity main = start(MainActivity.class);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // After two seconds the first press no longer counts, so the next press only starts a new
        // window and the third press leaves the app.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void updateCheckAtStartShowsTheServersUpdateOnlyWhenNewer() {
        start(MainActivity.class);
        // With no newer version configured, the check ends without any dialog.
        settle(1500);
        assertNull(ShadowDialog.getLatestDialog());

        System.setProperty("stubserver.latestVersion", "2");
        start(MainActivity.class);
        // The update check runs in the background, so the test polls until the dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog).containsAll(java.util.Arrays.asList(
                "发现新版本", "1. 修复已知问题\n2. 优化离线下载", "立即升级")));
    }
}
