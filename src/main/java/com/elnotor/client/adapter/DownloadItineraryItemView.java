/*
 * Shows one downloaded itinerary as a list row and lets the user fetch its newer version. setModel
 * must run before any tap, because it stores the itinerary that onClick reads. onClick asks the
 * server for the itinerary detail, and beginDown then saves that detail as JSON, starts the cover
 * and map image downloads, and hands the missing spots to DownloadManager as one itinerary group.
 * The update button's visibility is decided in setModel from two things: whether a group download
 * is already running and whether the stored record needs an update. onClick also hides the button
 * while a request is in flight.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.db.DownItineraryStore;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.http.GetItineraryDownloadRequest;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.ItineraryDetail;
import com.elnotor.client.utils.ImageDownloadTask;
import com.elnotor.client.utils.StoragePaths;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.util.FileUtils;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.util.StringUtils;
import com.galdarel.zkyutils.http.HttpManager;

import green.dao.elnotor.DownItinerary;

import java.util.HashMap;
import java.util.Map;

public class DownloadItineraryItemView extends BaseItemView<DownItinerary> implements View.OnClickListener, Checkable {
    /**
     * The model bound by the last setModel call. onClick reads it, so setModel must run before the
     * row can be tapped.
     */
    private DownItinerary downloadItinerary;
    private SimpleDraweeView sdvAvatar;
    private CheckBox cb;
    private TextView tvName;
    private TextView tvTravleLine;
    private TextView tvDays;
    private TextView tvDepartTime;

    /**
     * The update button. It is hidden as soon as it is tapped and shown again only when the
     * request fails or when setModel decides again.
     */
    View btUpdate;

    public DownloadItineraryItemView(Context context) {
        this(context, null);
    }

    public DownloadItineraryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Fetches everything an updated itinerary needs offline from the server's detail.
     * downloadItinerary is the row's itinerary when its update was tapped.
     */
    final void beginDown(DownItinerary downloadItinerary, ItineraryDetail detail) {
        // Collects, keyed by spot id, only the spots with no stored record and no download in
        // progress. Spots already held or already running are left out of the group, and a
        // repeated id in spot_urls overwrites the earlier entry.
        Map<String, DownloadTask> spotsMap = new HashMap<>();
        for (DownloadItem item : detail.spot_urls) {
            if (DownloadSpotStore.queryById(item.id) == null && !DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.spot, item.id)) {
                DownloadTask task = new DownloadTask();
                task.size = item.down_size;
                task.down_url = item.down_url;
                task.downloadType = DownloadManager.DownloadType.spot;
                task.id = item.id;
                spotsMap.put(item.id, task);
            }
        }
        // 保存json文件
        String jsonStr = JsonUtils.toJson(detail);
        // The JSON file is named by the tapped row's itinerary id. The cover and map images that
        // follow are named by detail.id from the response.
        FileUtils.writeToFile(jsonStr, StoragePaths.getItineraryJsonPath(getContext(), downloadItinerary.getItineraryId()));
        // 下载行程封面图片
        DownloadManager.getInstance(getContext()).downloadImage(detail.image_url, StoragePaths.getImagePath(getContext(), detail.id));
        // 下载地图图片
        new ImageDownloadTask(null).execute(detail.map_image_url, StoragePaths.getMapImagePath(getContext(), detail.id));
        // 下载行程里面景点json文件
        DownloadManager.getInstance(getContext()).startGroupDownload(DownloadManager.GroupType.itinerary, downloadItinerary.getItineraryId(), downloadItinerary.getUpdateSize(), spotsMap);
    }

    /**
     * Inflates the row layout into this view and caches its children. Both constructors call it,
     * so every child field is set before setModel or onClick can use it.
     */
    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_download_itinerary_item, this, true);
        cb = (CheckBox) findViewById(R.id.cb);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdvAvatar);
        tvDays = (TextView) findViewById(R.id.tvDays);
        tvDepartTime = (TextView) findViewById(R.id.tvDepartTime);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTravleLine = (TextView) findViewById(R.id.tvTravleLine);
        btUpdate = findViewById(R.id.btUpdate);
        btUpdate.setOnClickListener(this);
    }

    @Override
    public boolean isChecked() {
        return cb.isChecked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btUpdate: // 升级
                // Hiding the button at once stops a second tap from sending a second request. If a
                // group download is already running, no request is sent and the button stays
                // hidden.
                btUpdate.setVisibility(View.GONE);
                // Captures the itinerary at tap time. If the view is recycled and setModel binds a
                // different itinerary before the response arrives, beginDown still gets the row
                // that was tapped.
                final DownItinerary tapped = downloadItinerary;
                if (!DownloadManager.getInstance(getContext()).isGroupDownloading(DownloadManager.GroupType.itinerary, downloadItinerary.getItineraryId())) {
                    GetItineraryDownloadRequest request = new GetItineraryDownloadRequest(
                            new Response.Listener<ItineraryDetail>() {
                                @Override
                                public void onResponse(ItineraryDetail response) {
                                    beginDown(tapped, response);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On failure the button is shown again so the user can retry,
                                    // and the error message is shown as a failure toast.
                                    btUpdate.setVisibility(View.VISIBLE);
                                    ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                                }
                            }
                    );
                    request.itinerary_id = downloadItinerary.getItineraryId();
                    HttpManager.getInstance(getContext()).addRequest(request);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        cb.setChecked(checked);
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        super.setIsEdit(isEdit);
        // Shows the checkbox only in edit mode. The base class also receives the flag.
        cb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(DownItinerary downloadItinerary) {
        this.downloadItinerary = downloadItinerary;
        // The cover is read from local storage by itinerary id, so it shows only once that image
        // file exists.
        ImageLoader.load(getContext(), sdvAvatar, "file://" + StoragePaths.getImagePath(getContext(), downloadItinerary.getItineraryId()));
        tvDays.setText(StringUtils.getString(getContext(), R.string.day_num, downloadItinerary.getDays()));
        tvDepartTime.setText(StringUtils.getString(getContext(), R.string.depart_time, downloadItinerary.getDepartTime()));
        tvName.setText(downloadItinerary.getName());
        tvTravleLine.setText(downloadItinerary.getLine());

        // The button appears only when no itinerary group download is running for this id and the
        // stored record reports that it needs an update. The stored record is dereferenced
        // directly, so a row must exist for this id.
        if (!DownloadManager.getInstance(getContext()).isGroupDownloading(DownloadManager.GroupType.itinerary, downloadItinerary.getItineraryId()) && DownItineraryStore.queryById(downloadItinerary.getItineraryId()).needUpdate()) {
            btUpdate.setVisibility(View.VISIBLE);
        } else {
            btUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggle() {
        cb.toggle();
    }
}
