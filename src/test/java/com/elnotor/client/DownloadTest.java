/*
 * Tests the offline download feature under Robolectric by driving real screens: a test starts an
 * activity, taps a download control in a row, grid cell, navigation bar or dialog, then checks the
 * download stores and the files under the download root. The group tests call
 * DownloadManager.startGroupDownload directly and check the order of progress values and the
 * Success or Fail states in the local broadcasts they record. The tests of the downloads tab first
 * seed content with haveTopic and haveItinerary, then read it with no active network or check
 * deletion and updates. The helpers at the end fetch models through the app's own HTTP requests
 * and find rows, pages and buttons. shown() and broadcasts() only record what happens after they
 * are called, so each test calls them before the tap it observes.
 */
package com.elnotor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.elnotor.client.adapter.ItineraryItemView;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadCityStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.download.DownloadManager.GroupType;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.download.OfflineUpdateChecker;
import com.elnotor.client.http.GetCityAllDownloadRequest;
import com.elnotor.client.http.GetCityAllDownloadResponse;
import com.elnotor.client.http.GetCityListOfCountryRequest;
import com.elnotor.client.http.GetCountryRequest;
import com.elnotor.client.http.GetItineraryListRequest;
import com.elnotor.client.http.GetTopicDetailRequest;
import com.elnotor.client.http.GetTopicDetailResponse;
import com.elnotor.client.http.GetTopicListOfCountryRequest;
import com.elnotor.client.http.base.BaseRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.Itinerary;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.CityDetailActivity;
import com.elnotor.client.ui.CityListActivity;
import com.elnotor.client.ui.ItineraryDetailActivity;
import com.elnotor.client.ui.SpotDetailActivity;
import com.elnotor.client.ui.SpotListActivity;
import com.elnotor.client.ui.TopicDetailActivity;
import com.elnotor.client.ui.TopicListOfCityActivity;
import com.elnotor.client.ui.TopicListOfCountryActivity;
import com.elnotor.client.ui.base.NavigationBar;
import com.elnotor.client.ui.main.DownloadItineraryFragment;
import com.elnotor.client.ui.main.DownloadSpotFragment;
import com.elnotor.client.ui.main.DownloadTopicFragment;
import com.elnotor.client.ui.main.MainActivity;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.StoragePaths;
import com.galdarel.zkyutils.http.HttpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import green.dao.elnotor.DownItinerary;
import green.dao.elnotor.DownloadSpot;
import green.dao.elnotor.DownloadTopic;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Downloads for offline use as the user starts them, from the server stand-in, then the downloads
 * tab and offline reading on content the app downloaded.
 */
public class DownloadTest extends AppTestCase {

    /**
     * Three entry points in turn: city 1002 from its list row, city 1001 from its detail screen,
     * and city 1401 from a detail screen started directly. Each step is complete once
     * DownloadCityStore holds the city.
     */
    @Test
    public void downloadsAWholeCityFromItsRowAndFromItsDetail() {
        CityListActivity list = start(CityListActivity.class, new Intent().putExtra("country", byId(countries(), "181")));
        ListView rows = refreshable(list, R.id.pullRefreshListView);
        // The status view is both the tap target and the parent of the progress text that is
        // watched below.
        View kyoto = row(rows, "1002").findViewById(R.id.dpv_status);
        // The watcher is attached before the click so that every progress text is recorded;
        // attaching it later would miss the intermediate percentages.
        List<String> texts = shown((TextView) kyoto.findViewById(R.id.tv_download_text));
        kyoto.performClick();
        waitFor(() -> DownloadCityStore.queryById("1002") != null);
        settle(200);
        // The pattern accepts only one or two digits from 1 to 99, then a space and a
        // slash-separated pair, e.g. "45% a/b". "0% a/b" and "100% a/b" do not match, so the
        // assertion proves that at least one update arrived mid-download.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[1-9]\\d?% .+/.+")));
        assertEquals("已下载", texts.get(texts.size() - 1));
        assertTrue(new File(DownloadSpotStore.queryById("2010").getJsonPath()).exists());
        // The topic must be unpacked to topic/<id>/<id>.html, and no topic/3001-1.zip may remain
        // in the download root once the download has ended.
        assertTrue(new File(root(), "topic/3001/3001.html").exists());
        assertFalse(new File(root(), "topic/3001-1.zip").exists());

        // Tokyo's detail: its title button downloads what the city misses.
        View tokyo = row(rows, "1001");
        // performItemClick with the row's adapter position acts as a tap on the row; follow then
        // takes the CityDetailActivity that the tap started.
        rows.performItemClick(tokyo, rows.getPositionForView(tokyo), 0);
        CityDetailActivity detail = follow(list, CityDetailActivity.class);
        View all = detail.getNavigationBar().getRightView();
        // The button starts hidden and only becomes visible after the screen has loaded, so the
        // click has to wait for it.
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        all.performClick();
        waitFor(() -> DownloadCityStore.queryById("1001") != null);
        // The button is gone once the city is saved, because the city has nothing left to fetch.
        assertEquals(View.GONE, all.getVisibility());
        assertNotNull(DownloadSpotStore.queryById("2006"));
        assertNotNull(DownloadTopicStore.queryById("3002"));

        // New York's spot and topic 3401 share their id: both are fetched.
        CityDetailActivity newYork = start(CityDetailActivity.class, new Intent().putExtra("city", city("207", "1401")));
        View download = newYork.getNavigationBar().getRightView();
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        download.performClick();
        waitFor(() -> DownloadCityStore.queryById("1401") != null);
        // Spots and topics live in separate stores, so both must hold the same id 3401.
        assertNotNull(DownloadSpotStore.queryById("3401"));
        assertNotNull(DownloadTopicStore.queryById("3401"));
    }

    /**
     * Uses the bulk button of country 162's topic list; the progress of a row that was never
     * tapped is watched to show that the bulk action updates the rows.
     */
    @Test
    public void downloadsAllTopicsOfACountry() {
        TopicListOfCountryActivity list = start(TopicListOfCountryActivity.class,
                new Intent().putExtra("country", byId(countries(), "162")));
        View all = list.getNavigationBar().getRightView();
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        View row = row(refreshable(list, R.id.refresh_list_view), "3301");
        // The watcher on row 3301 is attached before the bulk click, so all of that row's texts
        // are recorded.
        List<String> texts = shown((TextView) row.findViewById(R.id.tv_download_text));
        all.performClick();
        // The button hides on the click itself, before any download has finished.
        assertEquals(View.GONE, all.getVisibility());
        waitFor(() -> DownloadTopicStore.queryById("3301") != null && DownloadTopicStore.queryById("3302") != null);
        settle(300);
        assertEquals("已下载", texts.get(texts.size() - 1));
        // Here \d+ also accepts 0% and 100%, so this check only requires some percentage text to
        // have been shown.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d+% .+/.+")));
        // The saved topic carries its Country model, so the country name can be read back from the
        // store.
        assertEquals("新西兰", DownloadTopicStore.queryById("3302").getCountry().getCname());
        assertEquals(View.GONE, all.getVisibility()); // nothing is missing any more
    }

    /**
     * Bulk topic download from city 1003's topic list, checked by the JSON file on disk.
     */
    @Test
    public void downloadsAllTopicsOfACity() {
        TopicListOfCityActivity list = start(TopicListOfCityActivity.class,
                new Intent().putExtra("city", city("181", "1003")));
        View all = list.getNavigationBar().getRightView();
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        all.performClick();
        waitFor(() -> DownloadTopicStore.queryById("3005") != null);
        assertTrue(new File(root(), "topic/3005/3005.json").exists());
        // Topic 3001 is downloaded with city 1002 in the first test; here it must stay absent, so
        // the bulk action covers only the topics listed for city 1003.
        assertNull(DownloadTopicStore.queryById("3001"));
    }

    /**
     * Bulk spot download from city 1102's spot list; the button hides once both spots are stored.
     */
    @Test
    public void downloadsAllSpotsOfACity() {
        SpotListActivity list = start(SpotListActivity.class, new Intent().putExtra("city", city("141", "1102")));
        View all = list.getNavigationBar().getRightView();
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        all.performClick();
        waitFor(() -> DownloadSpotStore.queryById("2104") != null && DownloadSpotStore.queryById("2105") != null);
        settle(300);
        assertEquals(View.GONE, all.getVisibility());
        // The stored picture path must point to a file that exists, so the spot's image was
        // written as well as its record.
        assertTrue(new File(DownloadSpotStore.queryById("2105").getPicturePath()).exists());
    }

    /**
     * A single topic is downloaded from its row's prompt, then another one from the download text
     * on its detail screen.
     */
    @Test
    public void downloadsOneTopicFromItsRowAndFromItsDetail() {
        TopicListOfCountryActivity list = start(TopicListOfCountryActivity.class,
                new Intent().putExtra("country", byId(countries(), "142")));
        ListView rows = refreshable(list, R.id.refresh_list_view);
        View prompt = row(rows, "3201").findViewById(R.id.prompt_view);
        List<String> texts = shown((TextView) prompt.findViewById(R.id.tv_download_text));
        // The click goes to the prompt view and not to the row, which would open the detail screen
        // instead.
        prompt.performClick();
        waitFor(() -> texts.contains("已下载"));
        assertNotNull(DownloadTopicStore.queryById("3201"));
        // Only the tapped topic is saved; its neighbour in the list is not.
        assertNull(DownloadTopicStore.queryById("3202"));

        View other = row(rows, "3202");
        rows.performItemClick(other, rows.getPositionForView(other), 0);
        TopicDetailActivity detail = follow(list, TopicDetailActivity.class);
        // On the detail screen the progress TextView is itself the download trigger.
        TextView title = (TextView) detail.findViewById(R.id.tv_download_progress);
        List<String> shown = shown(title);
        title.performClick();
        waitFor(() -> DownloadTopicStore.queryById("3202") != null);
        settle(200);
        // The detail screen shows a bare percentage, so an exact "0%" must have appeared before
        // the final label, unlike the "n% a/b" form used in rows.
        assertTrue(shown.toString(), shown.contains("0%"));
        assertEquals("已下载", shown.get(shown.size() - 1));
    }

    @Test
    public void downloadsOneSpotFromItsCellAndFromItsDetail() {
        // fetch supplies the listener l; the lambda only builds the request and sets its country
        // id.
        List<Topic> topics = fetch(l -> {
            GetTopicListOfCountryRequest r = new GetTopicListOfCountryRequest(l, null);
            r.country_id = "181";
            return r;
        });
        // The topic detail opened for 3004 shows its spots in a grid; three of those spots are
        // downloaded in three different ways.
        TopicDetailActivity topic = start(TopicDetailActivity.class, new Intent().putExtra("topic", byId(topics, "3004")));
        GridView grid = (GridView) topic.findViewById(R.id.spotGrid);
        View cell = row(grid, "2022");
        List<String> texts = shown((TextView) cell.findViewById(R.id.tv_download_text));
        // The cell's promptView is tapped instead of the cell, because a tap on the cell opens the
        // spot detail (as done below for 2023).
        cell.findViewById(R.id.promptView).performClick();
        waitFor(() -> texts.contains("已下载"));
        // The saved spot keeps its City model, so the city name comes straight from the store.
        assertEquals("札幌", DownloadSpotStore.queryById("2022").getCity().getCName());

        View other = row(grid, "2023");
        grid.performItemClick(other, grid.getPositionForView(other), 0);
        SpotDetailActivity detail = follow(topic, SpotDetailActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.tv_download_progress);
        // The title is only tapped after the content text has been filled, that is, after the spot
        // detail has loaded.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_spotdetail_content)).length() > 0);
        title.performClick();
        waitFor(() -> DownloadSpotStore.queryById("2023") != null);
        settle(200);
        // The final label is read directly instead of through a watcher, since only the end state
        // matters here.
        assertEquals("已下载", title.getText().toString());
        assertTrue(new File(root(), "spot/2023/2023.json").exists());

        View third = row(grid, "2024");
        grid.performItemClick(third, grid.getPositionForView(third), 0);
        SpotDetailActivity sheet = follow(topic, SpotDetailActivity.class);
        waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_spotdetail_content)).length() > 0);
        // Third way: the option button opens a dialog, and its downLoad entry starts the download;
        // getLatestDialog returns the dialog shown most recently.
        sheet.findViewById(R.id.option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.downLoad).performClick();
        waitFor(() -> DownloadSpotStore.queryById("2024") != null);
    }

    @Test
    public void downloadsAnItineraryFromItsRowAndFromItsDetail() {
        // Signs in before the itinerary tab is opened; the test relies on the itinerary list being
        // available for this account.
        login("demo@example.com", "123456");
        MainActivity main = mainOnTab("TAG_ITINERARY");
        ListView rows = refreshable(main.getSupportFragmentManager().findFragmentByTag("TAG_ITINERARY").getView(), R.id.list_view);
        // Waits for row 5003's prompt to become visible, then looks the row up again so the view
        // it uses is the one laid out after the wait.
        waitFor(() -> row(rows, "5003").findViewById(R.id.promptView).getVisibility() == View.VISIBLE);
        View prompt = row(rows, "5003").findViewById(R.id.promptView);
        List<String> texts = shown((TextView) prompt.findViewById(R.id.tv_download_text));
        // The receiver is registered before the click so that the ACTION_DOWNLOAD_ALL_COMPLETE
        // broadcast is counted.
        List<Intent> allDone = broadcasts(DownloadManager.ACTION_DOWNLOAD_ALL_COMPLETE);
        prompt.performClick();
        waitFor(() -> DownItineraryStore.queryById("5003") != null);
        settle(300);
        // Exactly one all-complete broadcast for the whole itinerary, not one per item it
        // contains.
        assertEquals(1, allDone.size());
        assertEquals("已下载", texts.get(texts.size() - 1));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[1-9]\\d?% .+/.+")));
        DownItinerary saved = DownItineraryStore.queryById("5003");
        assertTrue(new File(saved.getJsonPath()).exists());
        // The cover image gets its own wait, since it may land in the itinerary's directory after
        // the store record is written.
        waitFor(() -> new File(saved.getDownFileDirPath(), "cover.jpg").exists());
        // Downloading an itinerary also stores its spots, e.g. 2303 for itinerary 5003.
        assertNotNull(DownloadSpotStore.queryById("2303"));

        View other = row(rows, "5004");
        rows.performItemClick(other, rows.getPositionForView(other), 0);
        ItineraryDetailActivity detail = follow(main, ItineraryDetailActivity.class);
        // The label is the first child of the navigation bar's right view; the click goes to the
        // right view itself.
        TextView title = (TextView) detail.getNavigationBar().getRightView().getChildAt(0);
        assertEquals("下载", title.getText().toString());
        detail.getNavigationBar().getRightView().performClick();
        waitFor(() -> DownItineraryStore.queryById("5004") != null);
        settle(200);
        assertEquals("已下载", title.getText().toString());
        assertNotNull(DownloadSpotStore.queryById("2205"));

        // A row bound to another itinerary before the response comes still downloads the one tapped.
        ItineraryItemView reused = new ItineraryItemView(MyApplication.instance);
        // index() returns the adapter position, so the model comes straight from the adapter and
        // no row has to be laid out.
        reused.setModel((Itinerary) rows.getAdapter().getItem(index(rows, "5001")));
        reused.findViewById(R.id.promptView).performClick();
        // Rebinding right after the click, before any response has arrived, is the race this check
        // is about.
        reused.setModel((Itinerary) rows.getAdapter().getItem(index(rows, "5002")));
        waitFor(() -> DownItineraryStore.queryById("5001") != null);
        assertNull(DownItineraryStore.queryById("5002"));
    }

    @Test
    public void groupMovesByFinishedItemsAndIsSavedOnlyWhenNoneFails() {
        // All three actions go into one list in arrival order; the resource broadcasts are
        // filtered out below and only kept for the failure case.
        List<Intent> seen = broadcasts(DownloadManager.ACTION_GROUP_DOWNLOAD_PROGRESS,
                DownloadManager.ACTION_GROUP_DOWNLOAD_COMPLETE, DownloadManager.ACTION_DOWNLOAD_RESOURCE);
        // The server's full download listing for city 1016 supplies an id, URL and size for each
        // spot.
        GetCityAllDownloadResponse hiroshima = fetch(l -> {
            GetCityAllDownloadRequest r = new GetCityAllDownloadRequest(l, null);
            r.city_id = "1016";
            return r;
        });
        Map<String, DownloadTask> tasks = new HashMap<>();
        for (DownloadItem item : hiroshima.spots) {
            tasks.put(item.id, task(item.id, item.down_url, item.down_size));
        }
        tasks.put("2099", task("2099", "", 0)); // nothing to fetch: left out of the group
        long first = hiroshima.spots.get(0).down_size;
        // The group total is the sum of the first two spots' sizes, so the progress values below
        // are shares of those two.
        long total = first + hiroshima.spots.get(1).down_size;
        DownloadManager manager = DownloadManager.getInstance(MyApplication.instance);
        // Starts a city group for 1016 with the task map, whose 2099 entry has an empty URL and
        // size 0.
        manager.startGroupDownload(GroupType.city, "1016", total, tasks);
        waitFor(() -> DownloadCityStore.queryById("1016") != null);
        settle(200);
        List<Integer> progress = new ArrayList<>();
        for (Intent i : seen) {
            if (!i.getAction().equals(DownloadManager.ACTION_DOWNLOAD_RESOURCE)) {
                progress.add(i.getIntExtra(DownloadManager.EXTRA_PROGRESS, -1));
            }
        }
        // step depends on which spot finishes first. With sizes 300 and 700 and a total of 1000,
        // step is 300*100/1000 = 30 if the 300 spot wins, otherwise 70; integer division
        // truncates, e.g. 1/3 of the total gives 33.
        int step = progress.get(2); // the first finished item's share of the total
        assertTrue(progress.toString(), step == first * 100 / total || step == (total - first) * 100 / total);
        // The full sequence is 0 twice, then one step for the first finished item, then 100; so
        // the progress moves per finished item, not per byte.
        assertEquals(Arrays.asList(0, 0, step, 100), progress);
        // The last recorded broadcast carries the group's final state.
        assertEquals(DownloadState.Success, state(seen.get(seen.size() - 1)));

        // A download that holds no package JSON fails, and so does its group.
        seen.clear();
        manager.startGroupDownload(GroupType.city, "1017", 100,
                Collections.singletonMap("2029", task("2029", server.baseUrl() + "/images/red.png", 100)));
        // The wait ends when the last recorded broadcast is the group-complete one; the broadcast
        // before it is the item's failure.
        waitFor(() -> seen.get(seen.size() - 1).getAction().equals(DownloadManager.ACTION_GROUP_DOWNLOAD_COMPLETE));
        assertEquals(DownloadState.Fail, state(seen.get(seen.size() - 2)));
        assertEquals(DownloadState.Fail, state(seen.get(seen.size() - 1)));
        // A failed group reports 0 as its progress, not the share it had reached.
        assertEquals(0, seen.get(seen.size() - 1).getIntExtra(DownloadManager.EXTRA_PROGRESS, -1));
        assertNull(DownloadSpotStore.queryById("2029"));
        assertNull(DownloadCityStore.queryById("1017"));
        // After the failure the spot no longer counts as downloading, so it can be started again.
        assertFalse(manager.isDownloading(DownloadType.spot, "2029"));
    }

    /**
     * Spot 2015's version is bumped between loading the list and the click, so that spot's
     * download fails while spot 2014 succeeds.
     */
    @Test
    public void aFailedItemOffersTheButtonAgainAndLeavesItsCityUnsaved() {
        CityDetailActivity detail = start(CityDetailActivity.class, new Intent().putExtra("city", city("181", "1004")));
        View all = detail.getNavigationBar().getRightView();
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        // The package of one spot changes on the server after the screen fetched the list.
        server.bumpVersion("spot", "2015");
        all.performClick();
        // The button hides on the click and reappears once the group has ended in failure, which
        // is what the next wait detects.
        assertEquals(View.GONE, all.getVisibility());
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        assertNotNull(DownloadSpotStore.queryById("2014"));
        assertNull(DownloadSpotStore.queryById("2015"));
        // One failed item is enough to keep the city out of DownloadCityStore, even though 2014
        // was saved.
        assertNull(DownloadCityStore.queryById("1004"));
    }

    /**
     * Seeds one itinerary and two topics, then checks the texts of each page of the downloads tab.
     */
    @Test
    public void theTabListsItinerariesTopicsByCountryAndSpotsByCity() {
        haveItinerary("5003");
        haveTopic("3001");
        haveTopic("3301");
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        // Each page is opened by its header tab (tv_1, tv_2, tv_3) and read once laid out.
        List<String> itineraries = visibleTexts(page(main, DownloadItineraryFragment.class, R.id.tv_1));
        assertTrue(itineraries.toString(), itineraries.containsAll(Arrays.asList("新西兰南岛", "3天")));
        List<String> topics = visibleTexts(page(main, DownloadTopicFragment.class, R.id.tv_2));
        // Topics are grouped under their country's name with a count of topics per country.
        assertTrue(topics.toString(), topics.containsAll(Arrays.asList("日本", "新西兰", "1个专题", "京都赏枫指南")));
        List<String> spots = visibleTexts(page(main, DownloadSpotFragment.class, R.id.tv_3));
        // Spots are grouped under their city's name with a count of spots per city, followed by
        // the spot names.
        assertTrue(spots.toString(), spots.containsAll(Arrays.asList("皇后镇", "2个景点", "奥克兰", "1个景点", "天空塔")));
    }

    @Test
    public void opensADownloadedItineraryWithoutNetwork() {
        haveItinerary("5002");
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        ListView list = (ListView) page(main, DownloadItineraryFragment.class, R.id.tv_1).findViewById(R.id.listView);
        // The network is removed only after the list has loaded, so the detail screen has to work
        // from local data.
        network(null);
        // The toast count is saved so that the final assertion proves that no error toast was
        // shown offline.
        int toasts = ShadowToast.shownToastCount();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ItineraryDetailActivity detail = follow(main, ItineraryDetailActivity.class);
        settle(300);
        // The download label is hidden because the itinerary is already stored.
        assertEquals(View.GONE, detail.getNavigationBar().getRightView().getChildAt(0).getVisibility());
        detail.getNavigationBar().getRightView().performClick(); // nothing to download
        ListView days = refreshable(detail, R.id.refresh_layout);
        // Scrolling to position 1 and populating the items makes Robolectric lay out the day rows
        // that are then read.
        days.setSelection(1);
        shadowOf(days).populateItems();
        List<String> texts = visibleTexts(days);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("D1", "D2", "D3", "悉尼歌剧院Sydney Opera House")));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Seeds two itineraries and three topics, then deletes a selection on each of the three pages
     * in edit mode.
     */
    @Test
    public void deletesTheSelectionWithItsFilesOnEachPage() {
        haveItinerary("5003");
        haveItinerary("5004");
        haveTopic("3001");
        haveTopic("3002");
        haveTopic("3301");
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        View itineraries = page(main, DownloadItineraryFragment.class, R.id.tv_1);
        // The edit button toggles edit mode; its label switches to 完成 while editing and back to 编辑
        // after a deletion.
        editButton(main).performClick();
        assertEquals("完成", ((TextView) editButton(main).getChildAt(0)).getText().toString());
        // Check all, then uncheck all: the rows show no check again.
        ListView itineraryList = (ListView) itineraries.findViewById(R.id.listView);
        // cb_all checks every row; a second click clears the checks, and settle lets the list
        // redraw before the rows are read.
        itineraries.findViewById(R.id.cb_all).performClick();
        settle(100);
        assertTrue(((Checkable) itineraryList.getChildAt(0)).isChecked());
        itineraries.findViewById(R.id.cb_all).performClick();
        settle(100);
        assertFalse(((Checkable) itineraryList.getChildAt(0)).isChecked());
        // In edit mode a tap on a row selects it instead of opening it.
        tap(itineraryList, "5004");
        // Deleting removes both the store record and the itinerary/5004 directory, while 5003 and
        // its JSON file are kept.
        itineraries.findViewById(R.id.view_delete_all).performClick();
        assertNull(DownItineraryStore.queryById("5004"));
        assertFalse(new File(root(), "itinerary/5004").exists());
        assertTrue(new File(DownItineraryStore.queryById("5003").getJsonPath()).exists());
        assertEquals("编辑", ((TextView) editButton(main).getChildAt(0)).getText().toString());

        // In edit mode a tap on a country's header selects all its topics.
        View topics = page(main, DownloadTopicFragment.class, R.id.tv_2);
        editButton(main).performClick();
        // withText finds the header's TextView, and clickable climbs to the ancestor that handles
        // the tap.
        clickable(withText(topics, "日本")).performClick();
        topics.findViewById(R.id.view_delete_all).performClick();
        assertNull(DownloadTopicStore.queryById("3001"));
        assertNull(DownloadTopicStore.queryById("3002"));
        assertFalse(new File(root(), "topic/3002").exists());
        assertTrue(new File(DownloadTopicStore.queryById("3301").getJsonPath()).exists());
        settle(200);
        // The country header disappears once none of its topics remain; settle gives the list time
        // to rebuild.
        assertFalse(visibleTexts(topics).contains("日本"));

        View spots = page(main, DownloadSpotFragment.class, R.id.tv_3);
        editButton(main).performClick();
        // StickyListHeadersListView wraps a plain ListView; tap needs that inner list, whose items
        // are DownloadSpot records.
        tap(((StickyListHeadersListView) spots.findViewById(R.id.listView)).getWrappedList(), "2301");
        spots.findViewById(R.id.view_delete_all).performClick();
        assertNull(DownloadSpotStore.queryById("2301"));
        assertFalse(new File(root(), "spot/2301").exists());
        // Other spots, such as 2205, keep their records and files.
        assertTrue(new File(DownloadSpotStore.queryById("2205").getJsonPath()).exists());
    }

    /**
     * Seeds topic 3001, then opens it from the topics page with no active network.
     */
    @Test
    public void readsADownloadedTopicWithoutNetwork() {
        haveTopic("3001");
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        View topics = page(main, DownloadTopicFragment.class, R.id.tv_2);
        network(null);
        int toasts = ShadowToast.shownToastCount();
        clickable(withText(topics, "京都赏枫指南")).performClick();
        TopicDetailActivity detail = follow(main, TopicDetailActivity.class);
        settle(300);
        assertEquals("京都赏枫指南", text(detail, R.id.titleView));
        File html = new File(root(), "topic/3001/3001.html");
        assertEquals("file://" + html.getPath(), shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(html.exists());
        // The grid shows the topic's 4 spots from the stored data, and the download text shows the
        // downloaded state.
        assertEquals(4, ((GridView) detail.findViewById(R.id.spotGrid)).getAdapter().getCount());
        assertEquals("已下载", text(detail, R.id.tv_download_progress));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void readsADownloadedSpotWithoutNetwork() {
        // Spot 2301 is stored by downloading itinerary 5003, and is then opened from the spots
        // page with no active network.
        haveItinerary("5003");
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        View spots = page(main, DownloadSpotFragment.class, R.id.tv_3);
        network(null);
        int toasts = ShadowToast.shownToastCount();
        tap(((StickyListHeadersListView) spots.findViewById(R.id.listView)).getWrappedList(), "2301");
        SpotDetailActivity detail = follow(main, SpotDetailActivity.class);
        settle(300);
        assertEquals("南半球最高的独立式建筑之一", text(detail, R.id.tv_spotdetail_highlights));
        assertTrue(visibleTexts(detail.findViewById(R.id.sv_spotdetail_headerr)).contains("天空塔"));
        // The spot's topic grid holds 1 entry from the stored data.
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_spotdetail_topic)).getAdapter().getCount());
        detail.findViewById(R.id.tv_download_progress).performClick(); // already downloaded
        assertEquals("已下载", text(detail, R.id.tv_download_progress));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void theTabShownAgainFlagsChangedContentAndOnWifiUpdatesIt() {
        haveTopic("3005");
        haveTopic("3003");
        haveItinerary("5004");
        // The stored download URL and update time are saved to prove later that the automatic
        // update replaced them.
        String file = DownloadTopicStore.queryById("3005").getDownUrl();
        String time = DownItineraryStore.queryById("5004").getUpdateTime();
        server.bumpVersion("topic", "3005");
        server.bumpVersion("spot", "2201");
        server.bumpVersion("itinerary", "5004");
        // Turns on the Wi-Fi auto-update setting; the network is not yet Wi-Fi, so the first check
        // only flags the changed items.
        AppPreferences.getInstance().putBoolean("is_download_on_wifi_on", true);
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        // Showing the tab again runs the update check for the three bumped items.
        showAgain(main);
        waitFor(() -> DownloadTopicStore.queryById("3005").needUpdate() && DownloadSpotStore.queryById("2201").needUpdate()
                && DownItineraryStore.queryById("5004").needUpdate());
        // Topic 3003 was not bumped, so it is not flagged.
        assertFalse(DownloadTopicStore.queryById("3003").needUpdate());
        // The server's new URL is kept in updateUrl while downUrl still holds the old one, as the
        // check below confirms.
        assertEquals(topic("3005").down_url, DownloadTopicStore.queryById("3005").getUpdateUrl());
        // On the mobile network nothing is fetched: the row offers the update.
        showAgain(main);
        View topics = page(main, DownloadTopicFragment.class, R.id.tv_2);
        // The update button appears only on the row of the changed topic.
        assertEquals(View.VISIBLE, clickable(withText(topics, "大阪吃喝玩乐")).findViewById(R.id.btUpdate).getVisibility());
        assertEquals(View.GONE, clickable(withText(topics, "关西古城巡礼")).findViewById(R.id.btUpdate).getVisibility());
        assertEquals(file, DownloadTopicStore.queryById("3005").getDownUrl());

        // On Wi-Fi the changed content downloads at once.
        network(wifi());
        showAgain(main);
        waitFor(() -> !DownloadTopicStore.queryById("3005").needUpdate() && !DownloadSpotStore.queryById("2201").needUpdate()
                && !DownItineraryStore.queryById("5004").needUpdate());
        DownloadTopic topic = DownloadTopicStore.queryById("3005");
        // The stored downUrl is a trailing path of the server's URL, so the new package was saved
        // and not the old one.
        assertTrue(topic("3005").down_url.endsWith("/" + topic.getDownUrl()));
        assertTrue(new File(root(), "topic/3005/3005.html").exists());
        // A changed update time proves that the itinerary was downloaded again.
        assertFalse(time.equals(DownItineraryStore.queryById("5004").getUpdateTime()));
    }

    @Test
    public void updatesOneTopicAndOneItineraryByHand() {
        haveTopic("3002");
        haveItinerary("5001");
        String stored = DownloadTopicStore.queryById("3002").getDownUrl();
        server.bumpVersion("topic", "3002");
        server.bumpVersion("itinerary", "5001");
        // The update check is run directly instead of through the tab, so nothing downloads until
        // the buttons are tapped.
        OfflineUpdateChecker.getInstance(MyApplication.instance).checkUpdates();
        waitFor(() -> DownloadTopicStore.queryById("3002").needUpdate() && DownItineraryStore.queryById("5001").needUpdate());
        String oldTime = DownItineraryStore.queryById("5001").getUpdateTime();
        MainActivity main = mainOnTab("TAB_OFF_LINE");
        View itineraries = page(main, DownloadItineraryFragment.class, R.id.tv_1);
        // Only itinerary 5001 is seeded, so the first btUpdate on the page belongs to it.
        View button = itineraries.findViewById(R.id.btUpdate);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        waitFor(() -> !DownItineraryStore.queryById("5001").needUpdate());
        assertFalse(oldTime.equals(DownItineraryStore.queryById("5001").getUpdateTime()));

        View topics = page(main, DownloadTopicFragment.class, R.id.tv_2);
        // The topic's row is found by its title; its btUpdate updates just that topic.
        clickable(withText(topics, "东京初游必去")).findViewById(R.id.btUpdate).performClick();
        waitFor(() -> !DownloadTopicStore.queryById("3002").needUpdate());
        DownloadTopic topic = DownloadTopicStore.queryById("3002");
        assertFalse(stored.equals(topic.getDownUrl()));
        assertTrue(topic("3002").down_url.endsWith("/" + topic.getDownUrl()));
        // After the update the topic's HTML is present at the path stored in the record.
        assertTrue(new File(topic.getHtmlPath()).exists());
    }

    // ---- helpers ----

    static File root() {
        // Paths such as topic/3001/3001.html in the tests are resolved against this directory.
        return new File(StoragePaths.getDownloadRoot(MyApplication.instance));
    }

    /** Every text the view shows from now on. */
    static List<String> shown(TextView view) {
        // The list keeps growing for as long as the view lives, because the watcher is never
        // removed.
        final List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            // Only afterTextChanged records, once per change, so the last entry is the text
            // currently shown.
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /** What the server answers to one of the app's requests. */
    static <T> T fetch(Function<Response.Listener<T>, BaseRequest<T>> request) {
        // request.apply gets got::set as the listener, so the request's response lands in the
        // reference; the wait ends only on a non-null response.
        final AtomicReference<T> got = new AtomicReference<>();
        HttpManager.getInstance(MyApplication.instance).addRequest(request.apply(got::set));
        waitFor(() -> got.get() != null);
        return got.get();
    }

    static List<Country> countries() {
        return fetch(l -> new GetCountryRequest(l, null));
    }

    /**
     * Fetches the city list of the country and picks the city by id; an absent id fails with
     * AssertionError.
     */
    static City city(String countryId, String cityId) {
        List<City> cities = fetch(l -> {
            GetCityListOfCountryRequest r = new GetCityListOfCountryRequest(l, null);
            r.country_id = countryId;
            return r;
        });
        return byId(cities, cityId);
    }

    /**
     * Ids are compared as strings through idOf, so models of any class with a public id field
     * work.
     */
    static <T> T byId(List<T> models, String id) {
        for (T model : models) {
            if (id.equals(idOf(model))) return model;
        }
        throw new AssertionError("no " + id);
    }

    /**
     * Reads the public field id by reflection and turns it into text, e.g. an int 1002 becomes
     * "1002". A model without such a field yields null, which never equals an id.
     */
    static String idOf(Object model) {
        try {
            return String.valueOf(model.getClass().getField("id").get(model));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Returns the state extra without a cast; tests compare it with DownloadState values.
     */
    static Object state(Intent broadcast) {
        return broadcast.getSerializableExtra(DownloadManager.EXTRA_DOWNLOAD_STATE);
    }

    /**
     * Always builds a spot task; the empty URL with size 0 is used for an item that has nothing to
     * fetch.
     */
    static DownloadTask task(String id, String url, long size) {
        DownloadTask task = new DownloadTask();
        task.downloadType = DownloadType.spot;
        task.id = id;
        task.down_url = url;
        task.size = size;
        return task;
    }

    /** The laid-out row of the list whose model has the id, once the list holds it. */
    static View row(AbsListView list, String id) {
        // The list may still be loading, so the wait ends only when the id appears in the adapter.
        waitFor(() -> index(list, id) >= 0);
        int i = index(list, id);
        list.setSelection(i);
        // setSelection scrolls the item into range and populateItems makes Robolectric create the
        // rows. The child index is relative to the first visible position, e.g. item 12 with first
        // visible 10 is child 2.
        shadowOf(list).populateItems();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static int index(AbsListView list, String id) {
        // Returns the adapter position of the first item with the id, or -1; null items are
        // skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && id.equals(idOf(item))) return i;
        }
        return -1;
    }

    static List<Intent> broadcasts(String... actions) {
        final List<Intent> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        // The receiver is never unregistered, so the list keeps collecting for the rest of the
        // test.
        LocalBroadcastManager.getInstance(MyApplication.instance).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, filter);
        return seen;
    }

    static void haveTopic(String id) {
        GetTopicDetailResponse topic = topic(id);
        // Calls downloadResourceItem directly with the server's URL and size, bypassing the UI.
        DownloadManager.getInstance(MyApplication.instance)
                .downloadResourceItem(topic.down_url, DownloadType.topic, id, topic.down_size);
        waitFor(() -> DownloadTopicStore.queryById(id) != null);
    }

    /** Downloads an itinerary of the seeded user as its row in the itinerary list does. */
    static void haveItinerary(String id) {
        List<Itinerary> itineraries = fetch(l -> {
            GetItineraryListRequest r = new GetItineraryListRequest(l, null);
            // The itinerary list is fetched for user id "1".
            r.userId = "1";
            return r;
        });
        // The row view is not attached to any screen; its prompt click starts the same download
        // that a list row does.
        ItineraryItemView row = new ItineraryItemView(MyApplication.instance);
        row.setModel(byId(itineraries, id));
        row.findViewById(R.id.promptView).performClick();
        waitFor(() -> DownItineraryStore.queryById(id) != null);
    }

    static GetTopicDetailResponse topic(String id) {
        return fetch(l -> {
            GetTopicDetailRequest r = new GetTopicDetailRequest(l, null);
            r.topic_id = id;
            return r;
        });
    }

    /** The downloads tab hidden behind another tab, then shown again. */
    static void showAgain(MainActivity main) {
        // Switching to TAB_COUNTRY and back makes the downloads tab show again, which is what
        // triggers its update check.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("TAB_COUNTRY");
        settle(100);
        tabs.setCurrentTabByTag("TAB_OFF_LINE");
        settle(100);
    }

    /** Shows a page of the downloads tab by a tap on its header tab; its view once laid out. */
    static View page(MainActivity main, Class<? extends Fragment> pageClass, int headerTab) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("TAB_OFF_LINE");
        // Clicks the header tab, then waits for a child fragment of the class whose view has a
        // width, i.e. is laid out. If several match, the last one in the list wins.
        tab.getView().findViewById(headerTab).performClick();
        final View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (pageClass.isInstance(f) && f.getView().getWidth() > 0) view[0] = f.getView();
            }
            return view[0] != null;
        });
        settle(200);
        return view[0];
    }

    /** The downloads tab's "编辑"/"完成" button. */
    static ViewGroup editButton(MainActivity main) {
        View tab = main.getSupportFragmentManager().findFragmentByTag("TAB_OFF_LINE").getView();
        // The button is the right view of the navigation bar inside the downloads tab's fragment.
        return ((NavigationBar) tab.findViewById(R.id.navigationBar)).getRightView();
    }

    /** Taps the row of a downloaded itinerary or spot by its id. */
    static void tap(ListView list, String id) {
        // Each item must be a DownItinerary or a DownloadSpot, otherwise the cast fails. Rows are
        // not scrolled, so the row must already be laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String itemId = item instanceof DownItinerary ? ((DownItinerary) item).getItineraryId()
                    : ((DownloadSpot) item).getSpotId();
            if (id.equals(itemId)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** The first view below root showing exactly the text. */
    static View withText(View root, String text) {
        // Depth-first search in child order, testing a view before its children; returns null when
        // no TextView shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view or its nearest parent that reacts to a tap. */
    static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop starts with the view itself and climbs parents until one has a click listener.
        return view;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Sets the active network: null for none. */
    static void network(NetworkInfo info) {
        Object manager = MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo leaves no active network, which is how the offline tests cut the
        // connection.
        shadowOf((ConnectivityManager) manager).setActiveNetworkInfo(info);
    }

    static NetworkInfo wifi() {
        // A connected Wi-Fi network, subtype 0, marked as available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
    }
}
