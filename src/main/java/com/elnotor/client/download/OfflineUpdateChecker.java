/*
 * Checks whether the offline topic, spot and itinerary packages stored on the device have newer
 * server versions, records that on their stored rows, and can start re-downloads. checkUpdates
 * queues three independent POST requests, one per kind, each built from the locally stored
 * records. The responses arrive later through Volley listeners, in no fixed order. Each listener
 * flags the matching rows as needing an update. Only when the is_download_on_wifi_on preference is
 * true and isWifiConnected reports Wi-Fi does it hand work to DownloadManager, skipping anything
 * already in progress. Itineraries first need a detail request, then downloadItinerary saves the
 * detail and starts a group download.
 */
package com.elnotor.client.download;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.http.DetectOffLineItineraryUpdate;
import com.elnotor.client.http.DetectOffLineSpotUpdate;
import com.elnotor.client.http.DetectOffLineTopicUpdate;
import com.elnotor.client.http.GetItineraryDownloadRequest;
import com.elnotor.client.http.OffLineData;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.model.OffItineraryUpdateItem;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.utils.ImageDownloadTask;
import com.elnotor.client.utils.StoragePaths;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.FileUtils;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.http.HttpManager;

import green.dao.elnotor.DownItinerary;
import green.dao.elnotor.DownloadSpot;
import green.dao.elnotor.DownloadTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineUpdateChecker {
    /**
     * Captured from the first getInstance call and reused by every request, store lookup and
     * DownloadManager call that follows.
     */
    final Context context;

    private OfflineUpdateChecker(Context context) {
        this.context = context;
    }


    private static OfflineUpdateChecker instance = null;

    /**
     * Creates the instance on the first call. Later calls return that same object and ignore their
     * context argument.
     */
    public static OfflineUpdateChecker getInstance(Context context) {
        if (instance == null) instance = new OfflineUpdateChecker(context);

        return instance;
    }


    /**
     * Gathers the itinerary's spots that are neither stored locally nor already downloading, keyed
     * by spot id. It then writes the detail as JSON, requests the cover and map images, and starts
     * one itinerary group download. Example: spot_urls with ids a, b and c, where a is stored and
     * b is downloading, yields a map holding only c.
     */
    final void downloadItinerary(ItineraryDetail itineraryDetail, final OffItineraryUpdateItem offItineraryUpdateItem) {
        Map<String, DownloadTask> spotItems = new HashMap<>();
        for (DownloadItem downloadItem : itineraryDetail.spot_urls) {
            // A spot id listed twice in spot_urls ends up as one map entry, because put replaces
            // the earlier task under the same key.
            if (DownloadSpotStore.queryById(downloadItem.id) == null && !DownloadManager.getInstance(context).isDownloading(DownloadManager.DownloadType.spot, downloadItem.id)) {
                DownloadTask spotDownloadTask = new DownloadTask();
                spotDownloadTask.size = downloadItem.down_size;
                spotDownloadTask.down_url = downloadItem.down_url;
                spotDownloadTask.downloadType = DownloadManager.DownloadType.spot;
                spotDownloadTask.id = downloadItem.id;
                spotItems.put(downloadItem.id, spotDownloadTask);
            }
        }
        // The JSON file is keyed by the update item's id, while the two image paths use the
        // detail's id.
        FileUtils.writeToFile(JsonUtils.toJson(itineraryDetail), StoragePaths.getItineraryJsonPath(context, offItineraryUpdateItem.id));
        // 下载图片
        DownloadManager.getInstance(context).downloadImage(itineraryDetail.image_url, StoragePaths.getImagePath(context, itineraryDetail.id));
        // The map image goes through its own ImageDownloadTask rather than DownloadManager; it is
        // passed the source URL first, then the target path.
        new ImageDownloadTask(null).execute(itineraryDetail.map_image_url, StoragePaths.getMapImagePath(context, itineraryDetail.id));
        // The group size comes from the update item, not from summing the spot tasks. The map can
        // be empty when every spot is already present or downloading.
        DownloadManager.getInstance(context).startGroupDownload(DownloadManager.GroupType.itinerary, offItineraryUpdateItem.id, offItineraryUpdateItem.size, spotItems);
    }

    /**
     * Sends the id and download URL of each stored topic to the topic update endpoint. The reply
     * lists the topics that changed, and each one that still has a local row is flagged with the
     * new size and URL.
     */
    private void checkTopicUpdates() {
        List<DownloadTopic> downloadTopics = DownloadTopicStore.queryAllByCountryId();
        final List<OffLineData> updateTopics = new ArrayList<>();
        for (DownloadTopic downloadTopic : downloadTopics) {
            OffLineData topic = new OffLineData();
            topic.id = downloadTopic.getTopicId();
            topic.down_url = downloadTopic.getDownUrl();
            updateTopics.add(topic);
        }
        // No request is queued when the store returns no topics.
        if (updateTopics.size() >= 1) {
            DetectOffLineTopicUpdate detectOffLineTopicUpdate = new DetectOffLineTopicUpdate(new Response.Listener<List<DownloadItem>>() {
                @Override
                public void onResponse(List<DownloadItem> downloadItems) {
                    // Read once per response, so every item in one reply follows the same setting.
                    // It defaults to false, in which case rows are only flagged.
                    boolean isDownloadOnWifi = AppPreferences.getInstance().getBoolean("is_download_on_wifi_on", false);
                    for (DownloadItem downloadItem : downloadItems) {
                        // Returned ids with no local row are ignored.
                        DownloadTopic downloadTopic = DownloadTopicStore.queryById(downloadItem.id);
                        if (downloadTopic != null) {
                            downloadTopic.setNeedUpdate(true);
                            downloadTopic.setUpdateSize(downloadItem.down_size);
                            downloadTopic.setUpdateUrl(downloadItem.down_url);
                            // The row is saved before any download decision, so the flag, size and
                            // URL persist even when the automatic download is skipped.
                            DownloadTopicStore.update(downloadTopic);
                            // 仅在开启 WiFi 自动下载且当前为 WiFi 时自动更新
                            if (isDownloadOnWifi && DensityUtils.isWifiConnected(context))
                                if (!DownloadManager.getInstance(context).isDownloading(DownloadManager.DownloadType.topic, downloadItem.id)) {
                                    // Uses the URL and size straight from the response item.
                                    DownloadManager.getInstance(context).downloadResourceItem(downloadItem.down_url, DownloadManager.DownloadType.topic, downloadItem.id, downloadItem.down_size);
                                }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // topics_array is the request's @Expose field and is filled before the request is
            // queued.
            detectOffLineTopicUpdate.topics_array = updateTopics;
            HttpManager.getInstance(context).addRequest(detectOffLineTopicUpdate);
        }
    }

    /**
     * Same flow as the topic check, applied to the stored spots.
     */
    private void checkSpotUpdates() {
        List<DownloadSpot> downloadSpots = DownloadSpotStore.queryAllByCityId();
        final List<OffLineData> updateSpots = new ArrayList<>();
        for (DownloadSpot downloadSpot : downloadSpots) {
            OffLineData spot = new OffLineData();
            spot.id = downloadSpot.getSpotId();
            spot.down_url = downloadSpot.getDownUrl();
            updateSpots.add(spot);
        }
        if (updateSpots.size() >= 1) {
            DetectOffLineSpotUpdate detectOffLineSpotUpdate = new DetectOffLineSpotUpdate(new Response.Listener<List<DownloadItem>>() {
                @Override
                public void onResponse(List<DownloadItem> downloadItems) {
                    boolean isDownloadOnWifi = AppPreferences.getInstance().getBoolean("is_download_on_wifi_on", false);
                    for (DownloadItem downloadItem : downloadItems) {
                        DownloadSpot downloadSpot = DownloadSpotStore.queryById(downloadItem.id);
                        if (downloadSpot != null) {
                            downloadSpot.setNeedUpdate(true);
                            downloadSpot.setUpdateSize(downloadItem.down_size);
                            downloadSpot.setUpdateUrl(downloadItem.down_url);
                            DownloadSpotStore.update(downloadSpot);
                            if (isDownloadOnWifi && DensityUtils.isWifiConnected(context))
                                if (!DownloadManager.getInstance(context).isDownloading(DownloadManager.DownloadType.spot, downloadSpot.getSpotId())) {
                                    // Reads the URL, id and size back from the row. The setters
                                    // just filled them from this response item, so they equal
                                    // downloadItem's values.
                                    DownloadManager.getInstance(context).downloadResourceItem(downloadSpot.getUpdateUrl(), DownloadManager.DownloadType.spot, downloadSpot.getSpotId(), downloadSpot.getUpdateSize());
                                }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // spots_array is filled before the request is queued.
            detectOffLineSpotUpdate.spots_array = updateSpots;
            HttpManager.getInstance(context).addRequest(detectOffLineSpotUpdate);
        }
    }

    /**
     * Sends each stored itinerary's id and stored update time to the itinerary endpoint. Each
     * returned item that has a local row is flagged with its new size. With Wi-Fi auto-download on
     * and no group download running for that id, it fetches the itinerary detail and only then
     * calls downloadItinerary.
     */
    private void checkItineraryUpdates() {
        List<DownItinerary> downItineraries = DownItineraryStore.loadAll();
        final List<OffLineData> updateItineraries = new ArrayList<>();
        for (DownItinerary downItinerary : downItineraries) {
            OffLineData itinerary = new OffLineData();
            itinerary.id = downItinerary.getItineraryId();
            // Itineraries are compared by update time, whereas topics and spots send their
            // down_url.
            itinerary.update_time = downItinerary.getUpdateTime();
            updateItineraries.add(itinerary);
        }
        if (updateItineraries.size() >= 1) {
            DetectOffLineItineraryUpdate detectOffLineItineraryUpdate = new DetectOffLineItineraryUpdate(new Response.Listener<List<OffItineraryUpdateItem>>() {
                @Override
                public void onResponse(final List<OffItineraryUpdateItem> offItineraryUpdateItems) {
                    boolean isDownloadOnWifi = AppPreferences.getInstance().getBoolean("is_download_on_wifi_on", false);
                    // Declared final so the nested detail listener can still use this item when
                    // its response arrives after the loop has moved on.
                    for (final OffItineraryUpdateItem offItineraryUpdateItem : offItineraryUpdateItems) {
                        DownItinerary downItinerary = DownItineraryStore.queryById(offItineraryUpdateItem.id);
                        if (downItinerary != null) {
                            downItinerary.setNeedUpdate(true);
                            downItinerary.setUpdateSize(offItineraryUpdateItem.size);
                            // Only the size is stored here. The download URLs come later from the
                            // fresh detail request.
                            DownItineraryStore.update(downItinerary);
                            if (isDownloadOnWifi && DensityUtils.isWifiConnected(context))
                                if (!DownloadManager.getInstance(context).isGroupDownloading(DownloadManager.GroupType.itinerary, offItineraryUpdateItem.id)) {
                                    GetItineraryDownloadRequest getItineraryDownloadRequest = new GetItineraryDownloadRequest(new Response.Listener<ItineraryDetail>() {
                                        @Override
                                        public void onResponse(final ItineraryDetail itineraryDetail) {
                                            // The update item captured from the loop supplies the
                                            // id and group size.
                                            downloadItinerary(itineraryDetail, offItineraryUpdateItem);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                        }
                                    });
                                    // itinerary_id is set after construction and before the
                                    // request is queued.
                                    getItineraryDownloadRequest.itinerary_id = offItineraryUpdateItem.id;
                                    HttpManager.getInstance(context).addRequest(getItineraryDownloadRequest);
                                }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            detectOffLineItineraryUpdate.itineraries_array = updateItineraries;
            HttpManager.getInstance(context).addRequest(detectOffLineItineraryUpdate);
        }
    }

    /**
     * Runs the topic, spot and itinerary checks in that order. Each one only queues a request, so
     * this returns before any response arrives.
     */
    public void checkUpdates() {
        checkTopicUpdates();
        checkSpotUpdates();
        checkItineraryUpdates();
    }
}
