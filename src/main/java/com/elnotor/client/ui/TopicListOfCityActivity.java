/*
 * Lists the topics of one city page by page and offers to download all of that city's topics at
 * once. It fills the hooks of BaseTopicListActivity: initTitle reads the city, loadTopics pages
 * the city's topics into the shared adapter, and the download-list methods fetch the city's bulk
 * download list, keep it in topicResponse and reuse it. downloadAllTopics queues a download only
 * for topics that have no stored record.
 */
package com.elnotor.client.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.R;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.http.GetAllTopicDownloadResponse;
import com.elnotor.client.http.GetCityAllTopicDownloadRequest;
import com.elnotor.client.http.GetTopicListOfCityRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.Topic;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;

import green.dao.elnotor.DownloadTopic;

import java.util.List;

public class TopicListOfCityActivity extends BaseTopicListActivity {

    /**
     * Read from the city extra in initTitle; loadTopics and both download requests use city.id, so
     * they depend on initTitle having run first.
     */
    private City city;

    @Override
    protected void loadTopics(final boolean refresh) {
        GetTopicListOfCityRequest request = new GetTopicListOfCityRequest(
                new Response.Listener<List<Topic>>() {

                    @Override
                    public void onResponse(List<Topic> response) {
                        if (refresh) {
                            refreshListView.onPullDownRefreshComplete();
                        } else {
                            refreshListView.onPullUpRefreshComplete();
                        }

                        // Page 0 replaces the list; later pages are appended.
                        if (page == 0) {
                            adapter.setData(response);
                        } else {
                            adapter.addData(response);
                        }

                        // Exactly 20 items count as a full page, so page moves on and more data
                        // stays available. For example, 20 topics on page 0 set page to 1, while 7
                        // topics or a null response mark the end and leave page unchanged.
                        if (response != null && response.size() == 20) {
                            page += 1;
                            refreshListView.setHasMoreData(true);
                        } else {
                            refreshListView.setHasMoreData(false);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (refresh) {
                            refreshListView.onPullDownRefreshComplete();
                        } else {
                            refreshListView.onPullUpRefreshComplete();
                        }

                        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                    }
                });

        request.page = page;
        request.page_size = pageSize;
        request.city_id = city.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    protected void loadTopicDownloadList() {
        // The right navigation view starts hidden. The city's bulk download list is fetched and
        // cached in topicResponse before updateDownloadAllButton is called.
        getNavigationBar().getRightView().setVisibility(View.GONE);
        GetCityAllTopicDownloadRequest request = new GetCityAllTopicDownloadRequest(
                new Response.Listener<GetAllTopicDownloadResponse>() {

                    @Override
                    public void onResponse(
                            GetAllTopicDownloadResponse response) {
                        topicResponse = response;
                        updateDownloadAllButton();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                    }
                });

        request.city_id = city.id;
        HttpManager.getInstance(getBaseContext()).addRequest(request);
    }

    @Override
    protected void initTitle() {
        city = (City) getIntent().getSerializableExtra("city");
        showTitle(StringUtils.getString(getApplicationContext(), R.string.city_title, city.cname));
    }

    @Override
    protected void reloadTopicDownloads() {
        if (topicResponse == null) {
            GetCityAllTopicDownloadRequest request = new GetCityAllTopicDownloadRequest(
                    new Response.Listener<GetAllTopicDownloadResponse>() {

                        @Override
                        public void onResponse(
                                GetAllTopicDownloadResponse response) {
                            topicResponse = response;
                            downloadAllTopics(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                        }
                    });

            request.city_id = city.id;
            HttpManager.getInstance(getBaseContext()).addRequest(request);
        } else {
            downloadAllTopics(topicResponse);
        }
    }

    /**
     * An empty list does nothing and leaves the right view as it is. Otherwise the right view is
     * hidden and each topic without a DownloadTopicStore record is queued with its trimmed URL and
     * size; with three items of which one is stored, two downloads start.
     */
    private void downloadAllTopics(GetAllTopicDownloadResponse response) {
        if (!response.topics.isEmpty()) {
            getNavigationBar().setRightViewVisibility(false);
            for (DownloadItem downloadItem : response.topics) {
                DownloadTopic downloadTopic = DownloadTopicStore.queryById(downloadItem.id);
                // 专题已经下面过，不下载了
                if (downloadTopic == null) {
                    String zipUrl = downloadItem.down_url.trim();
                    DownloadManager.getInstance(getApplicationContext()).downloadResourceItem(
                            zipUrl, DownloadType.topic, downloadItem.id, downloadItem.down_size);
                }
            }
        }
    }
}
