/*
 * Drives the app's browsing screens against the in-process server set up by AppTestCase. Private
 * helpers build chains of screens (main list, country, city, topic, spot): each one taps a row by
 * the text it shows, follows the activity that tap started, and waits until the new screen's list
 * has filled. Tests then check visible texts and list counts, and read the item handed to the next
 * screen from its intent. The map test feeds a location fix through the amap.location system
 * property, and clearLocation removes it after each test. The share tests read the last share that
 * ShareSDK records.
 */
package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.elnotor.client.map.CustomerMapActivity;
import com.elnotor.client.map.GoogleMapView;
import com.elnotor.client.model.Country;
import com.elnotor.client.ui.CityDetailActivity;
import com.elnotor.client.ui.CityListActivity;
import com.elnotor.client.ui.CountryDetailActivity;
import com.elnotor.client.ui.ItineraryDetailActivity;
import com.elnotor.client.ui.SearchActivity;
import com.elnotor.client.ui.SpotDetailActivity;
import com.elnotor.client.ui.SpotListActivity;
import com.elnotor.client.ui.TopicDetailActivity;
import com.elnotor.client.ui.TopicListOfCityActivity;
import com.elnotor.client.ui.TopicListOfCountryActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Browsing destinations from the main screen, search, the map and sharing. */
public class BrowseTest extends AppTestCase {

    /**
     * spotMapShowsThePointLocatesAndSwitchesMaps sets amap.location to supply a fix. Clearing it
     * after every test stops that fix from reaching later tests, whatever order they run in.
     */
    @After
    public void clearLocation() {
        System.clearProperty("amap.location");
    }

    /** The id of the item the screen passed on under the extra. */
    private static String passedId(Activity from, String extra) {
        // nextStarted takes the intent off the queue of started activities. So each tap needs
        // exactly one passedId call: a second call reads the next tap's intent, or null. A missing
        // extra also gives a null item and a NullPointerException below.
        Object item = nextStarted(from).getSerializableExtra(extra);
        try {
            // The item types passed here share no common type, so their public id field is read by
            // reflection. A missing or non-public field ends in NoSuchFieldException or
            // IllegalAccessException, which is turned into a test failure.
            return (String) item.getClass().getField("id").get(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row or cell that shows the text. */
    private static void tap(AdapterView<?> list, String text) {
        // Each row is built anew with getView(position, null, list), so rows that are not laid out
        // on screen are found too. Only texts of VISIBLE views count. Positions include header
        // rows, because the list's adapter wraps them in.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (visibleTexts(list.getAdapter().getView(position, null, list)).contains(text)) {
                // The first row that matches is clicked and later duplicates are ignored. The
                // click passes no view and uses the position as the id.
                list.performItemClick(null, position, position);
                return;
            }
        }
        // A text that no row shows fails the test here instead of leaving the next follow to time
        // out.
        throw new AssertionError("no row shows " + text);
    }

    private static List<String> row(AdapterView<?> list, int position) {
        return visibleTexts(list.getAdapter().getView(position, null, list));
    }

    private static AdapterView<?> list(Activity activity, int id) {
        return (AdapterView<?>) activity.findViewById(id);
    }

    /** A finger dragging over the view. */
    private static void drag(View view, float fromY, float toY) {
        // Every event shares down time t. The move events are stamped t+10 to t+100 and the up
        // event t+110, so the drag looks like a steady 110 ms gesture.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps. For example, from 10 to 630 the first move lands at 72 and the
            // tenth at 630, the same point as the up event.
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Scrolls the list of the pull view to its end and pulls up there. */
    private static void pullUp(View pullView, ListView list) {
        // The list must already be at its last row for a pull-up to count. settle lets the new
        // scroll position be laid out before the finger drags from near the bottom edge to the
        // top.
        list.setSelection(list.getCount() - 1);
        settle(100);
        drag(pullView, pullView.getHeight() - 10, 10);
    }

    private static MainActivity main() {
        MainActivity main = start(MainActivity.class);
        ListView countries = refreshable(main, R.id.pull_refresh_list);
        // Position 0 is the list's header, so a count above 1 means at least one country has
        // arrived.
        waitFor(() -> countries.getCount() > 1);
        return main;
    }

    /** The country list, then a tap on the country's row. */
    private static CountryDetailActivity country(String cname) {
        MainActivity main = main();
        tap(refreshable(main, R.id.pull_refresh_list), cname);
        // follow checks that the tap started CountryDetailActivity and starts it with that very
        // intent, extras included.
        CountryDetailActivity country = follow(main, CountryDetailActivity.class);
        // Waiting for the city grid keeps tests from asserting before the detail request has been
        // answered.
        waitFor(() -> list(country, R.id.grid_city).getCount() > 0);
        return country;
    }

    /** Japan's detail, then a tap on the city's cell. */
    private static CityDetailActivity city(String cname) {
        // The city is always looked up among Japan's cities.
        CountryDetailActivity country = country("日本");
        tap(list(country, R.id.grid_city), cname);
        CityDetailActivity city = follow(country, CityDetailActivity.class);
        // Nara's topic section is hidden but its spot grid still fills, so waiting on spots works
        // for every city used here.
        waitFor(() -> list(city, R.id.spotGridView).getCount() > 0);
        return city;
    }

    /** Kyoto's detail, then a tap on its topic 京都赏枫指南. */
    private static TopicDetailActivity kyotoTopic() {
        CityDetailActivity city = city("京都");
        tap(list(city, R.id.topicListview), "京都赏枫指南");
        TopicDetailActivity topic = follow(city, TopicDetailActivity.class);
        waitFor(() -> list(topic, R.id.spotGrid).getCount() > 0);
        return topic;
    }

    /** The topic 京都赏枫指南, then a tap on its spot 清水寺. */
    private static SpotDetailActivity kiyomizu() {
        TopicDetailActivity topic = kyotoTopic();
        tap(list(topic, R.id.spotGrid), "清水寺");
        SpotDetailActivity spot = follow(topic, SpotDetailActivity.class);
        waitFor(() -> list(spot, R.id.gv_spotdetail_topic).getCount() > 0);
        return spot;
    }

    /** Japan's detail, then 更多城市: the first page of its cities. */
    private static CityListActivity japaneseCities() {
        CountryDetailActivity country = country("日本");
        // A click on 更多城市 starts the city list with the country passed on. follow reads that
        // intent.
        country.findViewById(R.id.tv_more_city).performClick();
        CityListActivity cities = follow(country, CityListActivity.class);
        // Position 0 here is a header row too, hence the wait for more than one item.
        waitFor(() -> refreshable(cities, R.id.pullRefreshListView).getCount() > 1);
        return cities;
    }

    /** The city's detail, then 查看全部: its spots. */
    private static SpotListActivity spotsOf(String cname) {
        CityDetailActivity city = city(cname);
        city.findViewById(R.id.tv_showAllSpot).performClick();
        SpotListActivity spots = follow(city, SpotListActivity.class);
        // The spot grid's search header takes two positions, one per column, so more than 2 means
        // spots have loaded.
        waitFor(() -> refreshable(spots, R.id.pull_refresh_view).getCount() > 2);
        return spots;
    }

    /**
     * The caller must already have tapped the list's search row: follow takes the SearchActivity
     * intent that tap queued.
     */
    private static SearchActivity search(Activity list, String name) {
        SearchActivity search = follow(list, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        search.findViewById(R.id.btn_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        // Waits for at least one result, so a search with no match would time out here. The
        // no-match case below clicks the button directly and waits for zero instead.
        waitFor(() -> results.getCount() > 0);
        return search;
    }

    @Test
    public void countryListLoadsAndRefreshesOnPullDown() {
        MainActivity main = main();
        ListView countries = refreshable(main, R.id.pull_refresh_list);
        // Five countries plus the header row.
        assertEquals(5 + 1, countries.getCount());
        assertEquals(List.of("澳大利亚", "Australia"), row(countries, 1));
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());

        View pull = main.findViewById(R.id.pull_refresh_list);
        // Dragging down from the top pulls to refresh. 正在刷新… shows at once, and the return of 下拉刷新
        // marks the end of the refresh.
        drag(pull, 10, pull.getHeight() - 10);
        assertTrue(visibleTexts(pull).contains("正在刷新…"));
        waitFor(() -> visibleTexts(pull).contains("下拉刷新"));
        // The count is still 6 after the refresh, so the reload replaced the list instead of
        // appending to it.
        assertEquals(5 + 1, countries.getCount());

        tap(countries, "日本");
        assertEquals("181", passedId(main, "country"));
    }

    @Test
    public void countryDetailShowsItsCitiesAndTopics() {
        CountryDetailActivity country = country("日本");
        AdapterView<?> cities = list(country, R.id.grid_city);
        AdapterView<?> topics = list(country, R.id.grid_country_topic);
        // Japan's six cities and five topics, with no header in these grids, so row 0 is the first
        // item.
        assertEquals(6, cities.getCount());
        assertEquals(List.of("东京", "Tokyo"), row(cities, 0));
        assertEquals(5, topics.getCount());
        assertEquals(List.of("十一月的京都，古寺与红叶最相宜。"), row(topics, 0));

        // Two taps queue two intents; each passedId call takes the oldest one, so the city and
        // topic ids are read in tap order.
        tap(cities, "奈良");
        assertEquals("1004", passedId(country, "city"));
        tap(topics, "雪中的札幌、小樽与函馆。");
        assertEquals("3004", passedId(country, "topic"));
    }

    @Test
    public void allCitiesOfACountryPageByTwentyUntilAShortPage() {
        CityListActivity cities = japaneseCities();
        View pull = cities.findViewById(R.id.pullRefreshListView);
        ListView list = refreshable(cities, R.id.pullRefreshListView);
        // The first page holds 20 cities, after the header row.
        assertEquals(20 + 1, list.getCount());
        assertEquals(List.of("东京", "Tokyo", "下载 13.8KB"), row(list, 1));

        pullUp(pull, list);
        assertTrue(visibleTexts(pull).contains("正在加载…"));
        waitFor(() -> list.getCount() > 21);
        // 20 + 3 = 23 cities plus the header. Row 23 is therefore the last city, on the short
        // second page.
        assertEquals(23 + 1, list.getCount());
        assertEquals(List.of("富士河口湖", "Fujikawaguchiko", "下载 1.5KB"), row(list, 23));
        tap(list, "富士河口湖");
        assertEquals("1023", passedId(cities, "city"));

        // The page of three was short: pulling up again asks for nothing.
        pullUp(pull, list);
        // Since three is fewer than 20, the list treats the end as reached: no loading label shows
        // and, after 300 ms, the count stays at 24.
        assertFalse(visibleTexts(pull).contains("正在加载…"));
        settle(300);
        assertEquals(23 + 1, list.getCount());
        // Pulling down reloads the first page in place of the list.
        list.setSelection(0);
        settle(100);
        drag(pull, 10, pull.getHeight() - 10);
        // The count drops back to 21: pulling down drops the second page and reloads only the
        // first.
        waitFor(() -> list.getCount() == 20 + 1);
        assertEquals(List.of("东京", "Tokyo", "下载 13.8KB"), row(list, 1));
    }

    @Test
    public void searchACountrysCitiesByName() {
        CityListActivity cities = japaneseCities();
        // The 搜索城市 row is a row of this list, so tapping it starts the search screen that search()
        // follows.
        tap(refreshable(cities, R.id.pullRefreshListView), "搜索城市");

        SearchActivity search = search(cities, "京");
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        // 京 matches both 东京 and 京都, and 东京 comes first.
        assertEquals(2, results.getCount());
        assertEquals(List.of("东京", "Tokyo"), row(results, 0));
        tap(results, "京都");
        CityDetailActivity city = follow(search, CityDetailActivity.class);
        assertTrue(visibleTexts(city).containsAll(List.of("京都", "Kyoto")));

        // No match: an empty list.
        ((EditText) search.findViewById(R.id.et_search)).setText("巴黎");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> results.getCount() == 0);
    }

    @Test
    public void cityDetailShowsItsSpotsAndTopics() {
        CityDetailActivity city = city("京都");
        AdapterView<?> spots = list(city, R.id.spotGridView);
        AdapterView<?> topics = list(city, R.id.topicListview);
        assertEquals(4, spots.getCount());
        assertEquals(List.of("清水寺", "Kiyomizu-dera", "下载 1.9KB"), row(spots, 0));
        assertEquals(List.of("京都赏枫指南", "下载 3.3KB", "十一月的京都，古寺与红叶最相宜。"), row(topics, 0));

        tap(spots, "岚山");
        assertEquals("2010", passedId(city, "spot"));
        tap(topics, "京都赏枫指南");
        assertEquals("3001", passedId(city, "topic"));
    }

    @Test
    public void allSpotsOfACityInAGrid() {
        SpotListActivity spots = spotsOf("东京");
        AdapterView<?> grid = refreshable(spots, R.id.pull_refresh_view);
        // The search header spans the two columns: positions 0 and 1.
        assertEquals(2 + 6, grid.getCount());
        // Position 2 is the first spot, right after the two header positions.
        assertEquals(List.of("浅草寺", "Senso-ji", "下载 1.9KB"), row(grid, 2));
        tap(grid, "新宿御苑");
        assertEquals("2006", passedId(spots, "spot"));
    }

    @Test
    public void searchACitysSpotsByName() {
        SpotListActivity spots = spotsOf("京都");
        tap(refreshable(spots, R.id.pull_refresh_view), "搜索景点");

        SearchActivity search = search(spots, "寺");
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        // 寺 matches two of Kyoto's spots, and 金阁寺 is the second.
        assertEquals(2, results.getCount());
        assertEquals(List.of("金阁寺", "Kinkaku-ji"), row(results, 1));
        tap(results, "金阁寺");
        SpotDetailActivity spot = follow(search, SpotDetailActivity.class);
        // The spot's description shows only once its detail request has been answered, so the wait
        // confirms the search passed the right spot.
        waitFor(() -> visibleTexts(spot).contains("金阁寺（Kinkaku-ji）位于京都，贴满金箔的舍利殿倒映在镜湖池中。"));
    }

    @Test
    public void allTopicsOfACountry() {
        CountryDetailActivity country = country("日本");
        country.findViewById(R.id.tv_more_topic).performClick();
        TopicListOfCountryActivity topics = follow(country, TopicListOfCountryActivity.class);
        ListView list = refreshable(topics, R.id.refresh_list_view);
        waitFor(() -> list.getCount() > 1);
        // The title names the country whose topics are listed.
        assertTrue(visibleTexts(topics).contains("日本的全部专题"));
        assertEquals(5 + 1, list.getCount());
        // Row 4 after the header is the fourth of Japan's five topics.
        assertEquals(List.of("北海道冬季之旅", "下载 2.7KB", "雪中的札幌、小樽与函馆。"), row(list, 4));
        tap(list, "北海道冬季之旅");
        assertEquals("3004", passedId(topics, "topic"));
    }

    @Test
    public void allTopicsOfACity() {
        CityDetailActivity city = city("东京");
        city.findViewById(R.id.tv_showAllTopic).performClick();
        TopicListOfCityActivity topics = follow(city, TopicListOfCityActivity.class);
        ListView list = refreshable(topics, R.id.refresh_list_view);
        waitFor(() -> list.getCount() > 1);
        assertTrue(visibleTexts(topics).contains("东京的专题"));
        // Tokyo has a single topic, so the list holds it and the header.
        assertEquals(1 + 1, list.getCount());
        assertEquals(List.of("东京初游必去", "下载 3.2KB", "第一次去东京，这几处不可错过。"), row(list, 1));
        // The city's topics are not downloaded: the download-all button shows.
        waitFor(() -> visibleTexts(topics).contains("下载全部专题"));
        tap(list, "东京初游必去");
        assertEquals("3002", passedId(topics, "topic"));
    }

    @Test
    public void topicShowsItsArticleAndSpots() {
        TopicDetailActivity topic = kyotoTopic();
        AdapterView<?> spots = list(topic, R.id.spotGrid);
        assertTrue(visibleTexts(topic).containsAll(List.of("专题详情", "京都赏枫指南", "相关景点")));
        // The article is given to the WebView as HTML data with a base URL, not loaded from an
        // address, so the shadow's last loadDataWithBaseURL call holds it.
        String html = shadowOf((WebView) topic.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<body><h1>京都赏枫指南</h1><p>十一月的京都，古寺与红叶最相宜。</p>"));
        assertEquals(4, spots.getCount());
        assertEquals(List.of("伏见稻荷大社", "Fushimi Inari Taisha", "下载 1.9KB"), row(spots, 2));
        tap(spots, "伏见稻荷大社");
        assertEquals("2009", passedId(topic, "spot"));
    }

    @Test
    public void spotShowsItsTextsTopicsAndMap() {
        SpotDetailActivity spot = kiyomizu();
        // containsAll ignores order and extra texts: only these texts must each be visible
        // somewhere on the screen.
        assertTrue(visibleTexts(spot).containsAll(List.of("景点详情", "清水寺", "Kiyomizu-dera", "悬空的清水舞台，春樱秋枫",
                "6:00-18:00", "400日元", "市巴士五条坂站步行10分钟", "https://www.kiyomizudera.or.jp",
                "查看地图  34.9949,135.7850", "相关专题", "十一月的京都，古寺与红叶最相宜。")));
        tap(list(spot, R.id.gv_spotdetail_topic), "十一月的京都，古寺与红叶最相宜。");
        assertEquals("3001", passedId(spot, "topic"));
    }

    @Test
    public void spotMapShowsThePointLocatesAndSwitchesMaps() throws Exception {
        SpotDetailActivity spot = kiyomizu();
        spot.findViewById(R.id.tv_spotdetail_map).performClick();
        CustomerMapActivity map = follow(spot, CustomerMapActivity.class);
        settle(100);
        // The spot mark has no title, so getTitle gives null. Its longitude prints as 135.785
        // because a double drops the trailing zero; the web map's mark below keeps the string
        // 135.7850.
        assertEquals(List.of("null 34.9949,135.785"), marked(map));
        // A delta of 0 requires the camera zoom to be exactly 15.
        assertEquals(15, amap(map).getCameraPosition().zoom, 0);

        // The web map shows first; its page and the mark's icon are in the assets.
        GoogleMapView google = (GoogleMapView) map.findViewById(R.id.google_map);
        View gaoDe = map.findViewById(R.id.gao_de_map);
        assertEquals(View.VISIBLE, google.getVisibility());
        String url = shadowOf(google.webView).getLastLoadedUrl();
        // DisplayType=1 is what a single point loads; the itinerary route below loads
        // DisplayType=2.
        assertTrue(url, url.startsWith("file:///android_asset/googlemap/fullScreen.html?Width="));
        assertTrue(url, url.endsWith("&DisplayType=1"));
        assertEquals("[{\"position\":\"34.9949,135.7850\",\"icon\":{\"url\":\"images/map_sport.png\"}}]", google.getMark());
        // open throws IOException for a missing asset, so opening and closing checks that the page
        // and the icon exist.
        map.getAssets().open("googlemap/fullScreen.html").close();
        map.getAssets().open("googlemap/images/map_sport.png").close();

        // A failed fix leaves the map where it was; outside pages get no location.
        map.findViewById(R.id.locate).performClick();
        settle(100);
        // With no amap.location set the fix fails, and the web view still shows its file: page,
        // not a setCenter call.
        assertTrue(shadowOf(google.webView).getLastLoadedUrl().startsWith("file:"));
        boolean[] allowed = {true};
        // The callback records allow || retain, so the flag stays false only if the prompt refuses
        // and does not remember the origin.
        shadowOf(google.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/",
                (origin, allow, retain) -> allowed[0] = allow || retain);
        assertFalse(allowed[0]);

        // Locate recentres the map shown; change_view switches maps.
        System.setProperty("amap.location", "35.0116,135.7681");
        map.findViewById(R.id.locate).performClick();
        waitFor(() -> "javascript:setCenter('35.0116,135.7681')".equals(shadowOf(google.webView).getLastLoadedUrl()));
        // Only the map being shown is recentred: the AMap camera keeps the spot's latitude
        // 34.9949.
        assertEquals(34.9949, amap(map).getCameraPosition().target.latitude, 1e-9);
        chooseMap(map, "谷歌地图（当前）", "切换到高德地图", R.id.second_label);
        assertEquals(View.INVISIBLE, google.getVisibility());
        assertEquals(View.VISIBLE, gaoDe.getVisibility());
        map.findViewById(R.id.locate).performClick();
        // On AMap a fix moves the camera to zoom 17, so reaching 17 marks the recentre.
        waitFor(() -> amap(map).getCameraPosition().zoom == 17);
        assertEquals(35.0116, amap(map).getCameraPosition().target.latitude, 1e-9);
        // The labels show the current map: after switching to AMap, the current marker has moved
        // to the second label.
        chooseMap(map, "切换到谷歌地图", "高德地图（当前）", R.id.first_label);
        assertEquals(View.VISIBLE, google.getVisibility());
        assertEquals(View.INVISIBLE, gaoDe.getVisibility());
    }

    /** Opens change_view's chooser, checks its two labels and taps the one with the label. */
    private static void chooseMap(CustomerMapActivity map, String first, String second, int tapped) {
        // The chooser is the newest dialog. Its texts must be the two map labels and 取消, in this
        // order.
        map.findViewById(R.id.change_view).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(List.of(first, second, "取消"), visibleTexts(chooser));
        chooser.findViewById(tapped).performClick();
    }

    private static AMap amap(FragmentActivity map) {
        // The AMap view is a SupportMapFragment found by the container id gao_de_map.
        return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.gao_de_map)).getMap();
    }

    private static List<String> marked(FragmentActivity map) {
        List<String> marked = new ArrayList<>();
        for (Marker marker : amap(map).getMapScreenMarkers()) {
            // The format is "title lat,lng", which is what the marked(...) assertions compare
            // against.
            marked.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return marked;
    }

    @Test
    public void itineraryHeaderShowsTheRouteOnBothMaps() throws Exception {
        login("demo@example.com", "123456");
        MainActivity main = mainOnTab("TAG_ITINERARY");
        // The itinerary list lives in the tab's fragment, so it is searched under realtabcontent
        // and not by the activity's ids.
        ListView itineraries = refreshable(main.findViewById(R.id.realtabcontent), R.id.list_view);
        waitFor(() -> itineraries.getCount() > 1);
        tap(itineraries, "东京京都大阪三日游");
        ItineraryDetailActivity itinerary = follow(main, ItineraryDetailActivity.class);
        // The index bar turns VISIBLE once the itinerary detail has loaded, so view_map is only
        // clicked after that.
        waitFor(() -> itinerary.findViewById(R.id.indexbar).getVisibility() == View.VISIBLE);

        itinerary.findViewById(R.id.view_map).performClick();
        CustomerMapActivity map = follow(itinerary, CustomerMapActivity.class);
        settle(100);
        // One marker per city, in route order, each titled with the city's name.
        assertEquals(List.of("东京 35.6895,139.6917", "京都 35.0116,135.7681", "大阪 34.6937,135.5023"), marked(map));
        // The first polyline joins the same three points.
        assertEquals(3, amap(map).getPolylines().get(0).getPoints().size());

        GoogleMapView google = (GoogleMapView) map.findViewById(R.id.google_map);
        assertTrue(shadowOf(google.webView).getLastLoadedUrl().endsWith("&DisplayType=2"));
        assertEquals("[\"35.6895,139.6917\",\"35.0116,135.7681\",\"34.6937,135.5023\"]", google.getPathList());
        String marks = google.getMarkList();
        // Each icon must appear quoted in the web map's mark list and also exist under
        // googlemap/images in the assets.
        for (String icon : List.of("detail_map_icon_first", "detail_map_icon_sport", "detail_map_icon_end")) {
            assertTrue(marks, marks.contains("\"images/" + icon + ".png\""));
            map.getAssets().open("googlemap/images/" + icon + ".png").close();
        }
    }

    @Test
    public void shareATopic() {
        TopicDetailActivity topic = kyotoTopic();
        String link = server.baseUrl() + "/share/topic/3001";

        topic.findViewById(R.id.wechatBtn).performClick();
        // The 分享成功 toast marks the share as done. Only then is the last recorded share read.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Platform.ShareParams shared = ShareSDK.getLastShared();
        assertEquals("Wechat", ShareSDK.getLastSharedPlatform());
        assertEquals("来自游记的分享", shared.getTitle());
        assertEquals("京都赏枫指南", shared.getText());
        assertEquals(link, shared.getUrl());
        assertTrue(shared.getImageUrl().startsWith(server.baseUrl() + "/images/"));

        // Moments uses the topic name as its title, while WeChat's title is the fixed 来自游记的分享.
        topic.findViewById(R.id.wechatMomentsBtn).performClick();
        assertEquals("WechatMoments", ShareSDK.getLastSharedPlatform());
        assertEquals("京都赏枫指南", ShareSDK.getLastShared().getTitle());

        topic.findViewById(R.id.sinaBtn).performClick();
        assertEquals("SinaWeibo", ShareSDK.getLastSharedPlatform());
        // Weibo puts the link into the text itself and sets no URL.
        assertEquals("推荐专题《京都赏枫指南》：" + link, ShareSDK.getLastShared().getText());
        assertNull(ShareSDK.getLastShared().getUrl());
    }

    @Test
    public void shareASpot() {
        SpotDetailActivity spot = kiyomizu();
        // The link carries 清水寺's id, 2007.
        String link = server.baseUrl() + "/share/spot/2007";

        spot.findViewById(R.id.share_friend).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Platform.ShareParams shared = ShareSDK.getLastShared();
        // share_friend shares to WechatMoments, and both the title and the text are the spot's
        // name.
        assertEquals("WechatMoments", ShareSDK.getLastSharedPlatform());
        assertEquals("清水寺", shared.getTitle());
        assertEquals("清水寺", shared.getText());
        assertEquals(link, shared.getUrl());
        assertTrue(shared.getImageUrl().startsWith(server.baseUrl() + "/images/"));

        spot.findViewById(R.id.share_weibo).performClick();
        assertEquals("SinaWeibo", ShareSDK.getLastSharedPlatform());
        assertEquals("推荐景点「清水寺」：" + link, ShareSDK.getLastShared().getText());
    }

    @Test
    public void weChatRequestsOpenTheAppOrShowTheMessage() {
        // The show command toasts ext_info and finishes the entry activity.
        Intent show = new Intent(MyApplication.instance, WXEntryActivity.class);
        show.putExtra("command", "show");
        show.putExtra("ext_info", "来自微信的消息");
        WXEntryActivity entry = start(WXEntryActivity.class, show);
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        Intent get = new Intent(MyApplication.instance, WXEntryActivity.class);
        get.putExtra("command", "get");
        // The get command starts the splash screen, that is, the app's usual start.
        entry = start(WXEntryActivity.class, get);
        assertEquals("com.elnotor.client.ui.SplashActivity", nextStarted(entry).getComponent().getClassName());
    }

    // The rules the jobs rest on.

    @Test
    public void aTapOnTheCountryListsHeaderOpensNothing() {
        MainActivity main = main();
        ListView countries = refreshable(main, R.id.pull_refresh_list);
        // Child 0 is the header row, so a real touch on it must start nothing. Child 1 is the
        // first country row.
        touch(countries, countries.getChildAt(0));
        assertNull(nextStarted(main));
        touch(countries, countries.getChildAt(1));
        assertEquals("141", passedId(main, "country"));
    }

    /** A finger tapping the list on the middle of the child. */
    private static void touch(ListView list, View child) {
        long t = SystemClock.uptimeMillis();
        // Touches at x = 10 on the child's vertical middle, with the up event 50 ms after the
        // down, so it is a short tap. settle then gives the click queued on the looper time to
        // run.
        float y = (child.getTop() + child.getBottom()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        settle(300);
    }

    @Test
    public void aCitySectionWithNothingInItIsHidden() {
        // Nara has spots but no topics, so only the topic section is GONE.
        CityDetailActivity nara = city("奈良");
        assertEquals(View.VISIBLE, nara.findViewById(R.id.spotSection).getVisibility());
        assertEquals(View.GONE, nara.findViewById(R.id.topicSection).getVisibility());
        // Its two spots still fill the grid.
        assertEquals(2, list(nara, R.id.spotGridView).getCount());
    }

    @Test
    public void aFailedRequestShowsTheServersMessage() {
        Country gone = new Country();
        gone.id = "999";
        gone.cname = "不存在";
        gone.image_url = server.baseUrl() + "/images/red.png";
        Intent intent = new Intent(MyApplication.instance, CountryDetailActivity.class).putExtra("country", gone);
        CountryDetailActivity detail = start(CountryDetailActivity.class, intent);
        // The toast repeats the server's error message. The city grid stays empty and the pull
        // header is back at its idle 下拉刷新.
        waitFor(() -> "找不到国家 999".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(detail, R.id.grid_city).getCount());
        assertTrue(visibleTexts(detail).contains("下拉刷新"));
    }
}
