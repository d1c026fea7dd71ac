/*
 * Lists the topics of one country, passed in the intent under "country", and downloads every topic
 * of that country not yet stored. loadTopics fetches pages of the list by country id.
 * loadTopicDownloadList fetches the country's download list into topicResponse and lets the base
 * class decide on the "download all" button. reloadTopicDownloads runs when that button is
 * clicked: it reuses topicResponse or fetches it first, then queues the missing downloads through
 * downloadTopics.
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
import com.elnotor.client.http.GetCountryAllTopicDownloadRequest;
import com.elnotor.client.http.GetTopicListOfCountryRequest;
import com.elnotor.client.model.Country;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.Topic;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.util.StringUtils;

import java.util.List;

//“国家详情”（剧本列表）页
public class TopicListOfCountryActivity extends BaseTopicListActivity {
    private Country country;

    /**
     * The button is hidden before queuing so it can't be pressed again while downloads run; the
     * base class's broadcast receiver checks it again when they finish. An empty topic list leaves
     * the button as it is.
     */
    private void downloadTopics(GetAllTopicDownloadResponse response) {
        if (!response.topics.isEmpty()) {
            getNavigationBar().setRightViewVisibility(false);
            for (DownloadItem item : response.topics) {//response中包含了输入国家中所有的剧本
                if (DownloadTopicStore.queryById(item.id) != null) {
                    continue;//已下载的跳过
                }
                // The URL is trimmed before it is queued, and the item's id and down_size go to
                // the download manager with it.
                String down_url = item.down_url.trim();
                DownloadManager.getInstance(getApplicationContext()).downloadResourceItem(down_url, DownloadType.topic,
                        item.id, item.down_size);//未下载的加入下载队列
            }
        }
    }

    @Override
    protected void loadTopics(final boolean refresh) {
        GetTopicListOfCountryRequest request = new GetTopicListOfCountryRequest(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                List<Topic> responseData = (List<Topic>) response;
                // The refresh flag picks which indicator to stop, matching the gesture that
                // started this request.
                if (refresh) {
                    refreshListView.onPullDownRefreshComplete();
                } else {
                    refreshListView.onPullUpRefreshComplete();
                }
                // Page 0 replaces the adapter data; any later page is appended.
                if (page == 0) {
                    adapter.setData(responseData);
                } else {
                    adapter.addData(responseData);
                }
                // Only a page of exactly 20 items advances page and keeps paging on. For example,
                // 20 items on page 0 make the next pull-up request page 1, while 7 items, an empty
                // list or null end paging and leave page unchanged. The check uses the literal 20,
                // not pageSize.
                if (responseData != null && responseData.size()==20) {
                    page++;
                    refreshListView.setHasMoreData(true);//还有更多
                } else {
                    refreshListView.setHasMoreData(false);
                }
            }
        }, new Response.ErrorListener() {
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
        // The page number is read when the request is built, so a pull-down must reset it before
        // calling this.
        request.page = page;
        request.page_size = pageSize;
        // country is set in initTitle, which onCreate runs before the first load.
        request.country_id = country.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(request);
    }

    @Override
    protected void loadTopicDownloadList() {
        // Hidden until updateDownloadAllButton finds a topic that still needs downloading.
        getNavigationBar().getRightView().setVisibility(View.GONE);
        GetCountryAllTopicDownloadRequest request = new GetCountryAllTopicDownloadRequest(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Stored so a later click on the button can queue downloads without another
                // request.
                topicResponse = (GetAllTopicDownloadResponse) response;
                updateDownloadAllButton();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(TipsType.FAIL, error.getMessage());
            }
        });
        request.country_id = country.id;
        HttpManager.getInstance(getBaseContext()).addRequest(request);
    }

    @Override
    protected void initTitle() {
        // A missing "country" extra leaves country null, and the country.id reads in every later
        // request would then throw.
        country = (Country) getIntent().getSerializableExtra("country");
        showTitle(StringUtils.getString(getApplicationContext(), R.string.all_topic_title, country.cname));
    }

    @Override
    public void reloadTopicDownloads() {
        // If the button is clicked before the download list has arrived, or after its request
        // failed, the list is fetched now and the downloads are queued when it returns.
        if (topicResponse == null) {
            GetCountryAllTopicDownloadRequest request = new GetCountryAllTopicDownloadRequest(new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    topicResponse = (GetAllTopicDownloadResponse) response;
                    downloadTopics(topicResponse);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                }
            });
            request.country_id = country.id;
            HttpManager.getInstance(getBaseContext()).addRequest(request);
        } else {
            downloadTopics(topicResponse);
        }
    }
}
