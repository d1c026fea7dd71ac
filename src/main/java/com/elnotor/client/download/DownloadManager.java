/*
 * Runs downloads of topic and spot resources over HTTP, either alone or in batches grouped under a
 * city or itinerary, and reports each step through local broadcasts. downloadResource starts a
 * transfer whose callbacks update the per-resource progress maps and, on success, save the parsed
 * JSON into the local stores. If the item belongs to a DownloadGroup, the callbacks then settle it
 * there. startGroupDownload registers a group before starting its tasks. When the group's last
 * task settles it is removed, a group-complete broadcast is sent, and the city or itinerary record
 * is saved if no task failed. The progress and group maps are the shared state read by the
 * isDownloading and getProgress queries.
 */
package com.elnotor.client.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.elnotor.client.R;
import com.elnotor.client.db.CityStore;
import com.elnotor.client.db.CountryStore;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadCityStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.model.DownloadSpotModel;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.DownloadTopicModel;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.utils.StoragePaths;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.util.LogUtils;
import com.galdarel.zkyutils.util.StringUtils;

import green.dao.elnotor.DownItinerary;
import green.dao.elnotor.DownloadCity;
import green.dao.elnotor.DownloadSpot;
import green.dao.elnotor.DownloadTopic;
import green.dao.elnotor.TableCity;
import green.dao.elnotor.TableCountry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide singleton: the context passed to the first getInstance call is kept for storage
 * paths, strings and broadcasts.
 */
public class DownloadManager {
    public static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * The per-resource broadcast carries type, id, state, percent and formatted size text in the
     * extras declared below.
     */
    public static final String ACTION_DOWNLOAD_RESOURCE = "ACTION_DOWNLOAD_RESOURCE";
    public static final String EXTRA_DOWNLOAD_TYPE = "extra_download_type";
    public static final String EXTRA_RESOURCE_ID = "extra_resource_id";
    public static final String EXTRA_DOWNLOAD_STATE = "extra_download_state";
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_PROGRESS_STRING = "EXTRA_PROGRESS_STRING";
    /**
     * Sent with no extras when a resource or itinerary group ends and no topic, spot or itinerary
     * download is still tracked.
     */
    public static final String ACTION_DOWNLOAD_ALL_COMPLETE = "ACTION_DOWNLOAD_ALL_COMPLETE";
    //批量下载结束、进度
    public static final String ACTION_GROUP_DOWNLOAD_COMPLETE = "ACTION_GROUP_DOWNLOAD_COMPLETE";
    public static final String ACTION_GROUP_DOWNLOAD_PROGRESS = "ACTION_GROUP_DOWNLOAD_PROGRESS";
    public static final String EXTRA_GROUP_TYPE = "EXTRA_GROUP_TYPE";

    /**
     * Package-visible so that DownloadGroup can format its progress text.
     */
    final Context context;

    private static volatile DownloadManager instance;
    private final LocalBroadcastManager broadcastManager;

    /**
     * Holds the last reported percent per bare resource id. A key is present from the start of a
     * download until its success or failure callback, and that presence is what isDownloading
     * checks.
     */
    private Map<String, Integer> topicProgress;
    private Map<String, Integer> spotProgress;
    /**
     * Maps a group id to its running group. An entry exists only while the group still has
     * unsettled tasks, and never for a batch that had nothing to download.
     */
    private Map<String, DownloadGroup> itineraryGroups;
    private Map<String, DownloadGroup> cityGroups;

    /**
     * Double-checked locking on the volatile field builds at most one instance even when first
     * calls run concurrently; later context arguments are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        topicProgress = new HashMap<>();
        spotProgress = new HashMap<>();
        itineraryGroups = new HashMap<>();
        cityGroups = new HashMap<>();
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }


    /**
     * The constant name becomes the download subfolder and the prefix of group task keys, e.g.
     * spot plus id 12 gives spot12.
     */
    public enum DownloadType {
        topic,
        spot
    }

    /**
     * Selects which group map, and which saved record, a batch uses.
     */
    public enum GroupType {
        city,
        itinerary
    }

    /**
     * Announces one resource's state change and, for a terminal state, checks whether anything is
     * still tracked. Callers remove the finished resource from its progress map first, so a lone
     * download ending with nothing else running triggers the all-complete broadcast. City groups
     * are not consulted in this check.
     */
    final void sendDownloadBroadcast(DownloadType type, DownloadState state, String resourceId, int progress, String progressString) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOAD_RESOURCE);
        intent.putExtra(EXTRA_DOWNLOAD_TYPE, type);
        intent.putExtra(EXTRA_RESOURCE_ID, resourceId);
        intent.putExtra(EXTRA_DOWNLOAD_STATE, state);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_PROGRESS_STRING, progressString);
        broadcastManager.sendBroadcast(intent);

        if ((state == DownloadState.Fail || state == DownloadState.Success)
                && topicProgress.size() == 0
                && spotProgress.size() == 0
                && itineraryGroups.size() == 0) {
            Intent allCompleteIntent = new Intent();
            allCompleteIntent.setAction(ACTION_DOWNLOAD_ALL_COMPLETE);
            broadcastManager.sendBroadcast(allCompleteIntent);
        }

    }

    /**
     * Keyed by the bare resource id, not by the type-prefixed key used inside groups.
     */
    private void putProgress(DownloadType type, String resourceId, int progress) {
        switch (type) {
            case topic:
                topicProgress.put(resourceId, progress);
                break;
            case spot:
                spotProgress.put(resourceId, progress);
                break;
        }
    }

    /**
     * Failure path for a grouped item. Its size is not added to the group. Setting failed makes
     * onGroupItemProgress skip saving the city or itinerary when the last task settles, so one
     * failure means the group is never saved. resourceId is the task's key in the group: its
     * download type followed by its id, so a topic and a spot with the same id stay apart.
     */
    private void removeGroupItem(GroupType groupType, String groupId, String resourceId) {
        // Null for downloads started through downloadResourceItem, which have no group to settle.
        if (groupType != null)
            switch (groupType) {
                case city: {
                    // The group must be registered under groupId, or get returns null here.
                    DownloadGroup group = cityGroups.get(groupId);
                    group.tasks.remove(resourceId);
                    // Because failed is set before the check, a group whose last task ends on this
                    // path reports Fail with progress 0.
                    group.failed = true;
                    if (group.tasks.size() == 0) {
                        cityGroups.remove(groupId);
                        sendGroupComplete(groupType, groupId, !group.failed);
                    }
                    break;
                }
                case itinerary: {
                    DownloadGroup group = itineraryGroups.get(groupId);
                    group.tasks.remove(resourceId);
                    group.failed = true;
                    if (group.tasks.size() == 0) {
                        itineraryGroups.remove(groupId);
                        sendGroupComplete(groupType, groupId, !group.failed);
                    }
                    break;
                }
            }
    }

    /**
     * The success path for a grouped item drops its type-prefixed key and adds the item's declared
     * size, not the bytes actually received. It then either finishes the group or broadcasts the
     * new progress. Example: totalSize 600 with items of 150 and 450 reports 25 after the first
     * success; after the second, the group completes and is saved unless failed.
     */
    private void onGroupItemProgress(GroupType groupType, String groupId, String resourceId, long size) {
        if (groupType != null)
            switch (groupType) {
                case city:
                    DownloadGroup group = cityGroups.get(groupId);
                    group.tasks.remove(resourceId);
                    group.addDownloadedSize(size);
                    if (group.tasks.size() == 0) {
                        // Removed before the complete broadcast, so isGroupDownloading is already
                        // false for receivers.
                        cityGroups.remove(groupId);
                        sendGroupComplete(groupType, groupId, !group.failed);
                        if (!group.failed) {
                            saveCity(groupId);
                        }
                    } else {
                        sendGroupProgress(group, groupType, groupId);
                    }
                    break;
                case itinerary:
                    itineraryGroups.get(groupId).tasks.remove(resourceId);
                    DownloadGroup itineraryGroup = itineraryGroups.get(groupId);
                    itineraryGroup.tasks.remove(resourceId);
                    itineraryGroup.addDownloadedSize(size);
                    if (itineraryGroup.tasks.size() == 0) {
                        itineraryGroups.remove(groupId);
                        sendGroupComplete(groupType, groupId, !itineraryGroup.failed);
                        if (!itineraryGroup.failed) {
                            saveItinerary(groupId);
                        }
                    } else {
                        sendGroupProgress(itineraryGroup, groupType, groupId);
                    }
                    break;
            }
    }


    /**
     * Percent is 100 on success and 0 on failure, so receivers can read the same extras as in the
     * per-resource broadcast.
     */
    private void sendGroupComplete(GroupType groupType, String groupId, boolean success) {
        Intent intent = new Intent();
        intent.setAction(ACTION_GROUP_DOWNLOAD_COMPLETE);
        intent.putExtra(EXTRA_GROUP_TYPE, groupType);
        intent.putExtra(EXTRA_RESOURCE_ID, groupId);
        intent.putExtra(EXTRA_PROGRESS, success ? 100 : 0);
        intent.putExtra(EXTRA_DOWNLOAD_STATE, success ? DownloadState.Success : DownloadState.Fail);
        broadcastManager.sendBroadcast(intent);
        // An itinerary group is unregistered only after its last item's broadcast, so the end of
        // all downloads is announced here when that group was the last one running.
        if (groupType == GroupType.itinerary && topicProgress.size() == 0 && spotProgress.size() == 0
                && itineraryGroups.size() == 0) {
            broadcastManager.sendBroadcast(new Intent(ACTION_DOWNLOAD_ALL_COMPLETE));
        }
    }

    /**
     * Progress is the group's truncated percent of settled declared sizes over totalSize.
     */
    private void sendGroupProgress(DownloadGroup downloadGroup, GroupType groupType, String groupId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_GROUP_DOWNLOAD_PROGRESS);
        intent.putExtra(EXTRA_GROUP_TYPE, groupType);
        intent.putExtra(EXTRA_RESOURCE_ID, groupId);
        intent.putExtra(EXTRA_PROGRESS, downloadGroup.getProgress());
        intent.putExtra(EXTRA_PROGRESS_STRING, downloadGroup.getProgressText());
        intent.putExtra(EXTRA_DOWNLOAD_STATE, DownloadState.Downloading);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Upserts the topic's country, replaces any stored topic with the same id, and points its
     * picture and directory at files beside the JSON. The downloaded archive is deleted only when
     * parsing produced a model, but Success is broadcast in either case.
     */
    private void saveTopicFromFile(File srcFile, File jsonFile, String resourceId) {
        DownloadTopicModel topicModel = JsonUtils.fromJson(jsonFile, new TypeToken<DownloadTopicModel>() {
        }.getType());
        if (topicModel != null) {
            long countryId;
            // Reuses the stored country row if one exists; otherwise it inserts one and takes the
            // new row id.
            TableCountry tableCountry = CountryStore.queryById(topicModel.country.id);
            if (tableCountry != null) {
                countryId = tableCountry.getId();
            } else {
                countryId = CountryStore.insert(topicModel.country.getTableCountry());
            }
            //删除原来的topic
            DownloadTopicStore.deleteById(topicModel.id);
            //保存最新的
            DownloadTopic topic = topicModel.getDownloadTopic();
            topic.setDownUrl(srcFile.getName());
            // The picture path joins the JSON's directory with the relative image_url read from
            // the JSON.
            topic.setPicturePath(jsonFile.getParent() + File.separator + topicModel.image_url);
            topic.setDownFileDirPath(jsonFile.getParent());
            topic.setCountryId(countryId);
            topic.setJsonPath(jsonFile.getAbsolutePath());
            DownloadTopicStore.insert(topic);
            //删除下载的文件
            srcFile.delete();
        }

        sendDownloadBroadcast(DownloadType.topic, DownloadState.Success, resourceId, 100, "已下载");
    }

    /**
     * Builds the offline itinerary record from the itinerary JSON at its storage path. Any earlier
     * record for the id is deleted first, so only one row remains.
     */
    private void saveItinerary(String itineraryId) {
        ItineraryDetail detail = JsonUtils.fromJson(new File(StoragePaths.getItineraryJsonPath(context, itineraryId)), new TypeToken<ItineraryDetail>() {
        }.getType());
        DownItineraryStore.deleteById(itineraryId); //删除原来的记录

        DownItinerary downItinerary = new DownItinerary();
        downItinerary.setItineraryId(itineraryId);
        downItinerary.setUpdateTime(detail.update_time);
        downItinerary.setDepartTime(detail.depart_date);
        // days is stored as text, e.g. 3 becomes "3".
        downItinerary.setDays(detail.days + "");
        downItinerary.setLine(detail.travel_line);
        downItinerary.setName(detail.name);
        downItinerary.setJsonPath(StoragePaths.getItineraryJsonPath(context, itineraryId));
        downItinerary.setDownFileDirPath(StoragePaths.getItineraryDir(context, itineraryId));
        DownItineraryStore.insert(downItinerary);
    }

    /**
     * Follows the same steps as saveTopicFromFile but is tied to the spot's city, whose row is
     * reused or inserted by id.
     */
    final void saveSpotFromFile(File srcFile, File jsonFile, String resourceId) {
        DownloadSpotModel spotModel = JsonUtils.fromJson(jsonFile, new TypeToken<DownloadSpotModel>() {
        }.getType());
        if (spotModel != null) {
            long cityId;
            TableCity tableCity = CityStore.queryById(spotModel.city.id);
            if (tableCity != null) {
                cityId = tableCity.getId();
            } else {
                cityId = CityStore.insert(spotModel.city.getTableCity());
            }

            //删除原来的spot
            DownloadSpotStore.deleteById(spotModel.id);
            //保存最新的
            DownloadSpot spot = spotModel.getDownloadSpot();
            spot.setCityId(cityId);
            spot.setDownUrl(srcFile.getName());
            // Uses the image_url_l field for the picture.
            spot.setPicturePath(jsonFile.getParent() + File.separator + spotModel.image_url_l);
            spot.setDownFileDirPath(jsonFile.getParent());
            spot.setJsonPath(jsonFile.getAbsolutePath());
            DownloadSpotStore.insert(spot);
            //删除下载的文件
            srcFile.delete();
        }
        sendDownloadBroadcast(DownloadType.spot, DownloadState.Success, resourceId, 100, "已下载");
    }

    /**
     * Only the city id is recorded; deleting before inserting keeps one row per city.
     */
    private void saveCity(String cityId) {
        DownloadCityStore.deleteById(cityId);
        DownloadCity downloadCity = new DownloadCity();
        downloadCity.setCityId(cityId);
        DownloadCityStore.insert(downloadCity);
    }

    /**
     * Called before every Fail or Success broadcast, so the all-complete check sees the item as
     * finished.
     */
    private void removeProgress(DownloadType type, String resourceId) {
        switch (type) {
            case topic:
                topicProgress.remove(resourceId);
                break;
            case spot:
                spotProgress.remove(resourceId);
                break;
        }
    }

    //这里为所有任务创建一个下载组
    // The group keys each task by its download type and id, so a topic and a spot may share an id.
    public void startGroupDownload(GroupType groupType, String groupId, long totalSize, Map<String, DownloadTask> tasks) {
        // totalSize is taken as given, so tasks dropped below for an empty down_url still count
        // toward it.
        DownloadGroup downloadGroup = new DownloadGroup(this);
        downloadGroup.totalSize = totalSize;
        Map<String, DownloadTask> groupTasks = new HashMap<>();
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            // Tasks with an empty down_url are skipped: three tasks with one empty URL leave two
            // in the group. The key must equal downloadType + resourceId as built in
            // downloadResource's callbacks.
            if (StringUtils.isNotEmpty(entry.getValue().down_url)) {
                groupTasks.put(entry.getValue().downloadType + entry.getValue().id, entry.getValue());
            }
        }
        downloadGroup.tasks = groupTasks;
        // With nothing to download the group is never registered, so isGroupDownloading stays
        // false and the record is saved at once.
        if (groupTasks.size() < 1) {  //没有需要下载的任务时直接保存
            switch (groupType) {
                case city:
                    sendGroupComplete(groupType, groupId, true);
                    saveCity(groupId);
                    break;
                case itinerary:
                    sendGroupComplete(groupType, groupId, true);
                    saveItinerary(groupId);
                    break;
            }
            return;
        } else {
            // Registered before any download starts, so the callbacks can find the group.
            switch (groupType) {
                case city:
                    cityGroups.put(groupId, downloadGroup);
                    break;
                case itinerary:
                    itineraryGroups.put(groupId, downloadGroup);
                    break;
            }
        }
        // A progress broadcast follows each started task.
        for (Map.Entry<String, DownloadTask> entry : downloadGroup.tasks.entrySet()) {
            downloadResource(groupType, groupId, entry.getValue().down_url, entry.getValue().downloadType, entry.getValue().id, entry.getValue().size);
            sendGroupProgress(downloadGroup, groupType, groupId);
        }
    }

    /**
     * Starts one transfer and marks the resource as in progress at 0 percent. groupType and
     * groupId may be null; fileSize is the declared size used for the progress text and the group
     * total.
     */
    public void downloadResource(final GroupType groupType, final String groupId, String url, final DownloadType downloadType, final String resourceId, final long fileSize) {
        HttpUtils httpUtils = new HttpUtils();
        // The target is the download root, then a folder named after the type, then the URL's last
        // path segment: a spot whose URL ends in /a.zip goes to root/spot/a.zip.
        String path = StoragePaths.getDownloadRoot(context) + "/" + downloadType.toString() + "/" + url.substring(url.lastIndexOf('/') + 1);
        httpUtils.download(url, path, true, false, true, new RequestCallBack<File>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                LogUtils.d(TAG, "onLoading:total:" + total + " current:" + current);
                // The percent is truncated from the bytes received: 250 of 1000 gives 25. The long
                // literal keeps the multiplication in long.
                int progress = (int) (current * 100l / total);
                String info = StringUtils.getString(context, R.string.download_progress, StringUtils.formatFileSize(current), StringUtils.formatFileSize(total));
                sendDownloadBroadcast(downloadType, DownloadState.Downloading, resourceId, progress, info);
                putProgress(downloadType, resourceId, progress);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Removed first, so the terminal broadcast below can detect that nothing is left.
                removeProgress(downloadType, resourceId);
                File srcFile = responseInfo.result;
                // StoragePaths resolves the JSON location from the downloaded file, its type and
                // its id.
                File jsonFile = StoragePaths.getDownloadFile(srcFile, downloadType, resourceId);
                // A missing or unresolvable JSON file is reported as Fail and fails its group.
                if (jsonFile != null && jsonFile.exists()) {
                    switch (downloadType) {
                        case topic:
                            saveTopicFromFile(srcFile, jsonFile, resourceId);
                            break;
                        case spot:
                            saveSpotFromFile(srcFile, jsonFile, resourceId);
                            break;
                    }
                    // The group key must match the one built in startGroupDownload.
                    onGroupItemProgress(groupType, groupId, downloadType + resourceId,fileSize);
                } else {
                    // The failure text shows 0 against the declared size.
                    String info = StringUtils.getString(context, R.string.download_progress, 0, StringUtils.formatFileSize(fileSize));
                    sendDownloadBroadcast(downloadType, DownloadState.Fail, resourceId, 0, info);
                    removeGroupItem(groupType,groupId,downloadType + resourceId);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(TAG, "onFailure;" + msg);
                removeProgress(downloadType, resourceId);
                String info = StringUtils.getString(context, R.string.download_progress, 0, StringUtils.formatFileSize(fileSize));
                sendDownloadBroadcast(downloadType, DownloadState.Fail, resourceId, 0, info);
                removeGroupItem(groupType,groupId,downloadType + resourceId);
            }
        });

        // Marks the resource as in flight and announces 0 percent, with the declared size as the
        // total.
        putProgress(downloadType, resourceId, 0);
        String info = StringUtils.getString(context, R.string.download_progress, StringUtils.formatFileSize(0L), StringUtils.formatFileSize(fileSize));
        sendDownloadBroadcast(downloadType, DownloadState.Downloading, resourceId, 0, info);
    }

    //下载一个资源
    public void downloadResourceItem(String url, DownloadType downloadType, String resourceId, long fileSize) {
        // Without a group, the callbacks only track and broadcast the resource's own state.
        downloadResource(null, null, url, downloadType, resourceId, fileSize);
    }

    //下载一张图片
    public void downloadImage(String url, String path) {
        // No progress tracking or broadcasts here, only log lines.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(url, path, true, false, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtils.d(TAG, "download image success:" + responseInfo.result.getAbsolutePath());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(TAG, "download image fail:" + msg);
            }
        });
    }

    /**
     * True from the call to downloadResource until its success or failure callback.
     */
    public boolean isDownloading(DownloadType type, String resourceId) {
        switch (type) {
            case topic:
                return topicProgress.containsKey(resourceId);
            case spot:
                return spotProgress.containsKey(resourceId);
        }
        return false;
    }

    public boolean isGroupDownloading(GroupType type, String resourceId) {
        switch (type) {
            case city:
                return cityGroups.containsKey(resourceId);
            case itinerary:
                return itineraryGroups.containsKey(resourceId);
        }
        return false;
    }

    /**
     * Returns 0 both for untracked resources and for ones that have just started.
     */
    public int getProgress(DownloadType type, String resourceId) {
        switch (type) {
            case topic:
                if (topicProgress.containsKey(resourceId)) {
                    return topicProgress.get(resourceId);
                }
                break;
            case spot:
                if (spotProgress.containsKey(resourceId)) {
                    return spotProgress.get(resourceId);
                }
                break;
        }

        return 0;
    }

    /**
     * Returns 0 when no group with this id is running, including finished ones.
     */
    public int getGroupProgress(GroupType type, String resourceId) {
        switch (type) {
            case city:
                if (cityGroups.containsKey(resourceId)) {
                    return cityGroups.get(resourceId).getProgress();
                }
                break;
            case itinerary:
                if (itineraryGroups.containsKey(resourceId)) {
                    return itineraryGroups.get(resourceId).getProgress();
                }
                break;
        }

        return 0;
    }

    /**
     * Returns empty text when no such group is running.
     */
    public String getGroupProgressText(GroupType type, String resourceId) {
        switch (type) {
            case city:
                if (cityGroups.containsKey(resourceId)) {
                    return cityGroups.get(resourceId).getProgressText();
                }
                break;
            case itinerary:
                if (itineraryGroups.containsKey(resourceId)) {
                    return itineraryGroups.get(resourceId).getProgressText();
                }
                break;
        }

        return "";
    }


}
