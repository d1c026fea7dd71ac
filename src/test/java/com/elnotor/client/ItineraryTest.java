/*
 * Tests the itinerary screens under Robolectric. Each test logs in either the seeded demo account
 * or a freshly registered one, and opens the main activity on a tab or the detail of itinerary
 * 5001. It then advances the main looper so the refresh layouts load, and checks visible texts,
 * row views, drawable ids and started intents. openItinerary5001 strings together login, tab,
 * refresh and item click. navigationOf and tapRow drive the NavigationDialog. installMapApps
 * registers map packages with the shadow package manager, and the tests show the dialog offers an
 * app row only after that call.
 */
package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.elnotor.client.http.RegisterRequest;
import com.elnotor.client.ui.ItineraryDetailActivity;
import com.elnotor.client.ui.main.HotelDetailActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.UserSession;
import com.elnotor.client.view.IndexBar;
import com.elnotor.client.view.NavigationDialog;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.DateUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Itineraries, today's plan and navigation, run for the server's users through
 * the app's screens.
 */
public class ItineraryTest extends AppTestCase {

    /** Registers a new account, which has no itineraries, and logs it in. */
    private static void loginNewUser() {
        // The nanoTime suffix gives every call a new address, so repeated runs register fresh
        // accounts with no itineraries.
        String email = "walker" + System.nanoTime() + "@example.com";
        // Lambdas may capture only effectively final locals, so the flag lives in a one-element
        // array that the success callback sets.
        boolean[] done = new boolean[1];
        // The error listener throws an AssertionError, so a failed registration fails the test
        // instead of passing unnoticed.
        RegisterRequest request = new RegisterRequest(user -> done[0] = true, error -> {
            throw new AssertionError(error.getMessage());
        });
        request.email = email;
        request.screen_name = "行者";
        request.password = "654321";
        // The queued request sets done[0] on success; the login that follows reuses the same
        // password.
        HttpManager.getInstance(MyApplication.instance).addRequest(request);
        waitFor(() -> done[0]);
        login(email, "654321");
    }

    /** Runs the clock past the refresh layouts' 200 ms delay, then waits for the condition. */
    private static void refreshUntil(Callable<Boolean> condition) {
        // 300 ms is 100 ms past the delay, so the delayed refresh task is already due when the
        // condition is first checked.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        waitFor(condition);
    }

    private static ListAdapter rows(ListView list) {
        // The lists carry header views, so getAdapter returns a HeaderViewListAdapter. Unwrapping
        // it gives the data adapter, whose indices and count cover items only. For example, a
        // count of 4 means four itineraries whatever the header count.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row the list shows for the item. */
    private static View row(ListView list, int index) {
        // Passing a null convertView makes the adapter build a fresh row, so rows that are off
        // screen can still be inspected.
        return rows(list).getView(index, null, list);
    }

    /** The seeded user's itineraries, then a tap on the row of 5001 opens its detail. */
    private static ItineraryDetailActivity openItinerary5001() {
        login("demo@example.com", "123456");
        MainActivity main = mainOnTab("TAG_ITINERARY");
        ListView list = refreshable(main.findViewById(R.id.realtabcontent), R.id.list_view);
        // The four items must be loaded before the click, or position 1 would not hold a row.
        refreshUntil(() -> rows(list).getCount() == 4);
        // performItemClick takes a list position that counts header views, unlike the indices
        // passed to rows(list).
        list.performItemClick(list.getChildAt(1), 1, 1);
        ItineraryDetailActivity detail = follow(main, ItineraryDetailActivity.class);
        // The index bar becoming visible is the sign that the detail's days have loaded.
        refreshUntil(() -> detail.findViewById(R.id.indexbar).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static int iconOf(View legRow) {
        // getCreatedFromResId returns the resource the drawable was inflated from, so it can be
        // compared with R.mipmap constants.
        return shadowOf(((ImageView) legRow.findViewById(R.id.iv_traffic)).getDrawable()).getCreatedFromResId();
    }

    /** Starts the navigation dialog of the day's spot or hotel and returns it. */
    private static Dialog navigationOf(View content) {
        ((View) content.getParent()).findViewById(R.id.btn_install).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The assertion ensures the button opened a NavigationDialog rather than some other
        // dialog.
        assertTrue(dialog instanceof NavigationDialog);
        return dialog;
    }

    private static void tapRow(Dialog dialog, String label) {
        View items = dialog.findViewById(R.id.navigation_items_layout);
        ArrayList<View> found = new ArrayList<>();
        // Matching is by contained text, ignoring case; get(0) throws if no row carries the label,
        // which fails the test.
        items.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void installMapApps() {
        // Only packageName is set; the dialog checks that these packages are present.
        for (String name : new String[] {"com.google.android.apps.maps", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void myItinerariesListWithTheirDownloadSizes() {
        login("demo@example.com", "123456");
        View tab = mainOnTab("TAG_ITINERARY").findViewById(R.id.realtabcontent);
        ListView list = refreshable(tab, R.id.list_view);
        refreshUntil(() -> rows(list).getCount() == 4);
        // Sizes are the byte sizes of the spot packages, as /itinerarys/size/ gives them.
        assertEquals(List.of("东京京都大阪三日游", "东京-京都-大阪", "下载 11.3KB"), visibleTexts(row(list, 0)));
        // The second row is another itinerary with its own route and size.
        assertEquals(List.of("澳大利亚东海岸", "悉尼-凯恩斯", "下载 5.3KB"), visibleTexts(row(list, 1)));
        // The empty view stays hidden because the list has items.
        assertEquals(View.GONE, tab.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void itineraryDetailDayByDay() {
        ItineraryDetailActivity detail = openItinerary5001();
        assertTrue(visibleTexts(detail).containsAll(List.of("行程详情", "东京京都大阪三日游", "共3天", "东京-京都-大阪",
                "新干线串起东京、京都和大阪。")));
        ListView list = refreshable(detail, R.id.refresh_layout);
        // There are three rows, one per day, matching the itinerary's day count.
        assertEquals(3, rows(list).getCount());
        List<String> day2 = visibleTexts(row(list, 1));
        assertTrue(day2.containsAll(List.of("D2", "东京-京都", "乘新干线去京都，下午看清水寺。", "希望号 Nozomi 21",
                "08:30 东京站", "10:45 京都站", "13320日元", "对号座需提前预订",
                "清水寺Kiyomizu-dera", "下午游清水寺与二年坂", "约20分钟京都站乘市巴士206路",
                "京都格兰比亚酒店", "约1分钟京都站直达")));
        // D3's hotel has no route guide.
        assertTrue(visibleTexts(row(list, 2)).containsAll(List.of("大阪丽思卡尔顿酒店", "暂无交通解决方案", "导航")));
        // Legs show the icon of their travel mode: D2 a train, D3 a bus.
        assertEquals(R.mipmap.traffic_train, iconOf(row(list, 1).findViewById(R.id.ll_traffic)));
        assertEquals(R.mipmap.traffic_bus, iconOf(row(list, 2).findViewById(R.id.ll_traffic)));
        // D1 has no leg, so its traffic wrapper is hidden rather than showing an empty leg.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_traffic_wrapper).getVisibility());

        // The index bar's letters D1..D3: touching D3 brings the third day to the top.
        IndexBar bar = (IndexBar) detail.findViewById(R.id.indexbar);
        // If the three letters share the height equally, 5/6 of it is the middle of the lowest
        // third. For a height of 600 this gives y = 500, inside the 400–600 band of D3.
        float y = bar.getHeight() * 5 / 6f;
        // The event starts at downTime 0 with x = 1 and metaState 0; only y selects the letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        // Idling 50 ms lets the bar's selection scroll the list before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        // getFirstVisiblePosition counts header views, so day index 2 is offset by the header
        // count.
        assertEquals(2 + list.getHeaderViewsCount(), list.getFirstVisiblePosition());
    }

    @Test
    public void hotelDetailFromTheItinerary() {
        ItineraryDetailActivity detail = openItinerary5001();
        View day1 = row(refreshable(detail, R.id.refresh_layout), 0);
        // The hotel's content area opens the hotel detail, while its install button opens
        // navigation instead.
        day1.findViewById(R.id.ll_hotel_wrapper).findViewById(R.id.ll_content).performClick();
        HotelDetailActivity hotel = follow(detail, HotelDetailActivity.class);
        // The address showing is taken as the sign that the hotel's data has arrived.
        waitFor(() -> visibleTexts(hotel).contains("东京都新宿区西新宿3-2-9"));
        assertTrue(visibleTexts(hotel).containsAll(List.of("新宿华盛顿酒店", "Shinjuku Washington Hotel", "12000.0",
                "新宿站南口步行8分钟，性价比高。")));
    }

    @Test
    public void navigationToASpotOrHotel() {
        // The packages must exist before the dialog is built, or only the route row is listed.
        installMapApps();
        ItineraryDetailActivity detail = openItinerary5001();
        View day1 = row(refreshable(detail, R.id.refresh_layout), 0);
        View spot = day1.findViewById(R.id.ll_spot).findViewById(R.id.ll_content);
        Dialog dialog = navigationOf(spot);
        // The rows appear in a fixed order: Google, then the AMap app, then the web route.
        assertEquals(List.of("Google导航", "高德导航", "查看路线"),
                visibleTexts(dialog.findViewById(R.id.navigation_items_layout)));
        tapRow(dialog, "Google导航");
        Intent google = nextStarted(detail);
        assertEquals("google.navigation:q=35.7148,139.7967", google.getDataString());
        assertEquals("com.google.android.apps.maps", google.getPackage());
        // Choosing an app both starts its intent and closes the dialog.
        assertFalse(dialog.isShowing());

        // Each tap needs a new dialog because the previous one was dismissed.
        tapRow(navigationOf(spot), "高德导航");
        Intent amap = nextStarted(detail);
        // This intent carries dev=0&style=0, while the test screen's AMap button sends
        // dev=1&style=2.
        assertEquals("androidamap://navi?sourceApplication=com.elnotor.client&lat=35.7148&lon=139.7967&dev=0&style=0",
                amap.getDataString());
        assertEquals("com.autonavi.minimap", amap.getPackage());

        View hotel = day1.findViewById(R.id.ll_hotel_wrapper).findViewById(R.id.ll_content);
        tapRow(navigationOf(hotel), "查看路线");
        Intent route = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route link uses the hotel's coordinates, which differ from the spot's.
        assertEquals("http://ditu.google.cn/maps?daddr=35.6865,139.6926", route.getDataString());
    }

    @Test
    public void todaysItineraryPromptAtStartUp() {
        login("demo@example.com", "123456");
        MainActivity main = start(MainActivity.class);
        // The prompt is a dialog fragment added under the tag "today_itinerary"; waiting for it
        // covers the itinerary fetch at start.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("today_itinerary") != null);
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("today_itinerary");
        List<String> texts = visibleTexts(prompt.getView());
        // 5001 started yesterday: today is its second day.
        assertTrue(texts.containsAll(List.of("D2", "东京-京都", "乘新干线去京都，下午看清水寺。", "清水寺Kiyomizu-dera",
                "下午游清水寺与二年坂", "京都格兰比亚酒店")));
        prompt.getView().findViewById(R.id.confirm).performClick();
        // Idling runs the pending fragment transaction and tab switch before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming moves the main screen to the TAB_ME tab and removes the prompt.
        assertEquals("TAB_ME", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("today_itinerary"));

        // Later the same day: no prompt, neither on a new start nor on a new intent.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent covers the second entry path, where an already running activity receives a new
        // intent.
        again.newIntent(new Intent());
        // settle(1000) gives any prompt time to appear before its absence is checked.
        settle(1000);
        assertNull(again.get().getSupportFragmentManager().findFragmentByTag("today_itinerary"));
    }

    @Test
    public void meTabShowsProfileAndToday() {
        login("demo@example.com", "123456");
        MainActivity main = mainOnTab("TAB_ME");
        View tab = main.findViewById(R.id.realtabcontent);
        refreshUntil(() -> tab.findViewById(R.id.title_text).isShown());
        List<String> texts = visibleTexts(tab);
        // Today's date is formatted with the same DateUtils the screen uses, so the texts compare
        // equal.
        assertTrue(texts.containsAll(List.of("小旅", "东京京都大阪三日游", DateUtils.formatDate(DateTime.now()), "D2",
                "东京-京都", "清水寺Kiyomizu-dera", "京都格兰比亚酒店")));
        assertEquals(View.GONE, tab.findViewById(R.id.empty_view).getVisibility());
        // The avatar's image URI must equal the session user's headUrl.
        assertEquals(UserSession.getCurrentUser().headUrl, imageUri(tab.findViewById(R.id.avatar)));
    }

    @Test
    public void testScreenStartsItsNavigationIntents() {
        TestActivity screen = start(TestActivity.class);
        screen.findViewById(R.id.btn_google_map).performClick();
        Intent google = nextStarted(screen);
        // The test screen uses fixed coordinates, unlike the itinerary's per-day ones.
        assertEquals("google.navigation:q=39.9388838,116.3974589", google.getDataString());
        assertEquals("com.google.android.apps.maps", google.getPackage());
        screen.findViewById(R.id.btn_google_map_1).performClick();
        // The second Google button opens the web route link rather than the Google app.
        assertEquals("http://ditu.google.cn/maps?daddr=39.9388838,116.3974589", nextStarted(screen).getDataString());
        screen.findViewById(R.id.btn_ali_map).performClick();
        Intent amap = nextStarted(screen);
        assertEquals("androidamap://navi?sourceApplication=com.elnotor.client&lat=36.547901&lon=104.258354&dev=1&style=2",
                amap.getDataString());
        assertEquals("com.autonavi.minimap", amap.getPackage());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void userWithoutItinerariesSeesEmptyViewsAndNoPrompt() {
        loginNewUser();
        MainActivity main = mainOnTab("TAG_ITINERARY");
        // Views are reached through fragment tags because both tabs share realtabcontent.
        View itineraries = main.getSupportFragmentManager().findFragmentByTag("TAG_ITINERARY").getView();
        refreshUntil(() -> itineraries.findViewById(R.id.empty_view).isShown());
        assertTrue(visibleTexts(itineraries).contains("还没有行程"));

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_ME");
        // settle(100) lets the TAB_ME fragment attach before its view is fetched.
        settle(100);
        View today = main.getSupportFragmentManager().findFragmentByTag("TAB_ME").getView();
        refreshUntil(() -> today.findViewById(R.id.empty_view).isShown());
        assertTrue(visibleTexts(today).contains("今天没有行程安排"));
        // No itinerary today: no prompt, and the day's key stays unset so a later start asks again.
        settle(300);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("today_itinerary"));
        // The key is the formatted date, the user id and a suffix, so it changes with each day and
        // each user.
        String key = DateUtils.formatDate(new DateTime()) + UserSession.getCurrentUser().id + "itinerary_today";
        // getBoolean defaults to false, so an absent key and a key stored as false both pass.
        assertFalse(AppPreferences.getInstance().getBoolean(key, false));
    }

    @Test
    public void navigationDialogListsOnlyInstalledAppsAndRejectsBadCoordinates() {
        ItineraryDetailActivity detail = openItinerary5001();
        View day1 = row(refreshable(detail, R.id.refresh_layout), 0);
        Dialog dialog = navigationOf(day1.findViewById(R.id.ll_spot).findViewById(R.id.ll_content));
        // With no map packages installed, the route row is the only one offered.
        assertEquals(List.of("查看路线"), visibleTexts(dialog.findViewById(R.id.navigation_items_layout)));
        dialog.dismiss();

        // A trailing comma with no longitude and a null destination must both be rejected.
        for (String bad : new String[] {"35.7148,", null}) {
            NavigationDialog nav = new NavigationDialog(detail);
            nav.setDestination(bad);
            nav.show();
            tapRow(nav, "查看路线");
            assertEquals("无效坐标", ShadowToast.getTextOfLatestToast());
            // nextStarted giving null is taken to mean no activity was started for the bad
            // coordinates.
            assertNull(nextStarted(detail));
            assertFalse(nav.isShowing());
        }
    }
}
