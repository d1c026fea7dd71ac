/*
 * Shows one city passed in as the "city" extra: a pull-to-refresh page of its spots and topics,
 * plus a navigation-bar button that downloads everything for the city as one group. On create it
 * fetches both the city detail and the city's download list. The list is cached in
 * downloadResponse, checked on a worker thread to decide whether the button should appear, and
 * reused by the button to queue missing items. A local broadcast receiver then hides or shows the
 * button when this city's group download succeeds or fails, and onDestroy unregisters it.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.CityOfListViewItemView;
import com.elnotor.client.adapter.TopicOfListViewItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.download.DownloadManager.GroupType;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.http.CityDetailResponse;
import com.elnotor.client.http.GetCityAllDownloadRequest;
import com.elnotor.client.http.GetCityAllDownloadResponse;
import com.elnotor.client.http.GetCityDetailRequest;
import com.elnotor.client.model.City;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.DownloadTask;
import com.elnotor.client.model.Spot;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.Map;

public class CityDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    PullToRefreshScrollView pullRefreshScrollView;
    //适配器
    private ListView topicListView;
    private GridView spotGridView;
    ModelListAdapter<Topic> topicAdapter;	//最新声音选项
    ModelListAdapter<Spot> spotAdapter;		//人气热点选项
    private CityOfListViewItemView cityItemView;
    City city;
    /**
     * Wrappers around the topic and spot lists, hidden by loadCityDetail when the matching list
     * comes back empty.
     */
    View topicSection;
    View spotSection;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Last download list fetched for this city; null until a request succeeds, and then reused by
     * onDownloadClick instead of asking again.
     */
    GetCityAllDownloadResponse downloadResponse;

    public CityDetailActivity() {
        super(R.layout.activity_city_detail);
    }

    // Listens for the city group download to finish and toggles the download button
    private void registerDownloadReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GROUP_DOWNLOAD_COMPLETE");

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("ACTION_GROUP_DOWNLOAD_COMPLETE")) {
                    GroupType groupType = (GroupType) intent.getSerializableExtra("EXTRA_GROUP_TYPE");
                    String resourceId = intent.getStringExtra("extra_resource_id");
                    // Only this city's group counts; broadcasts for other groups or other cities
                    // leave the button alone.
                    if (groupType == GroupType.city && resourceId.equals(city.id)) {
                        DownloadState downloadState = (DownloadState) intent.getSerializableExtra("extra_download_state");
                        // Success hides the button and Fail shows it again so the user can retry;
                        // any other state changes nothing.
                        if (downloadState == DownloadState.Success) {
                            getNavigationBar().getRightView().setVisibility(View.GONE);
                        } else if (downloadState == DownloadState.Fail) {
                            getNavigationBar().getRightView().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    // Queues every spot and topic that is neither stored nor downloading as one city group download
    private void queueDownloads(GetCityAllDownloadResponse downloads) {
        // Keyed by type and id, so a topic whose id equals a spot id does not replace that spot's task.
        Map<String, DownloadTask> downloadTasks = new HashMap<>();
        for (DownloadItem item : downloads.spots) {
            if (DownloadSpotStore.queryById(item.id) == null &&
                    !DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.spot, item.id)) {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.size = item.down_size;
                downloadTask.down_url = item.down_url;
                downloadTask.downloadType = DownloadType.spot;
                downloadTask.id = item.id;
                downloadTasks.put(DownloadType.spot + item.id, downloadTask);
            }
        }
        for (DownloadItem item : downloads.topics) {
            if (DownloadTopicStore.queryById(item.id) == null &&
                    !DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.topic, item.id)) {
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.size = item.down_size;
                downloadTask.down_url = item.down_url;
                downloadTask.downloadType = DownloadType.topic;
                downloadTask.id = item.id;
                downloadTasks.put(DownloadType.topic + item.id, downloadTask);
            }
        }

        // When every item is already stored or in progress, nothing is started and the button
        // keeps its current visibility.
        if (downloadTasks.size() > 0) {
            // The button is hidden before the group starts, so it cannot be tapped again while the
            // group runs; the receiver shows it again on failure.
            getNavigationBar().getRightView().setVisibility(View.GONE);
            // The group is sized by the city's down_size, while the map holds only the items still
            // missing.
            DownloadManager.getInstance(getApplicationContext()).startGroupDownload(
                    GroupType.city,
                    city.id,
                    city.down_size,
                    downloadTasks);
        }
    }

    /**
     * Keeps the download button hidden until checkDownloadStatus finds something missing; after a
     * failed request the button is shown, and a tap asks for the list again.
     */
    private void loadCityDownloadList() {
        getNavigationBar().getRightView().setVisibility(View.GONE);
        GetCityAllDownloadRequest request = new GetCityAllDownloadRequest(new Response.Listener<GetCityAllDownloadResponse>() {
            @Override
            public void onResponse(GetCityAllDownloadResponse response) {
                // Cached here so a later tap on the button reuses this list rather than sending
                // another request.
                downloadResponse = response;
                checkDownloadStatus();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getNavigationBar().getRightView().setVisibility(View.VISIBLE);
            }
        });
        request.city_id = city.id;
        HttpManager.getInstance(getBaseContext()).addRequest(request);
    }

    /**
     * Store lookups and isDownloading checks run on a new thread, and only the visibility change
     * is posted back with runOnUiThread. Topics are scanned first, and spots only when every topic
     * is stored or downloading; the first missing item stops the scan. This method can show the
     * button but never hides it.
     */
    final void checkDownloadStatus() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Nothing has been fetched yet, so there is nothing to compare and the button
                // stays as it is.
                if (downloadResponse == null) { return; }
                boolean needDownload = false;
                for (DownloadItem item : downloadResponse.topics) {
                    if (!DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.topic, item.id) &&
                            DownloadTopicStore.queryById(item.id) == null) {
                        needDownload = true;
                        break; }
                }

                if (!needDownload) {
                    for (DownloadItem item : downloadResponse.spots) {
                        if (!DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.spot, item.id) &&
                                DownloadSpotStore.queryById(item.id) == null) {
                            needDownload = true;
                            break; }
                    }
                }

                if (needDownload) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getNavigationBar().setRightViewVisibility(true);
                        }
                    });
                }
            }
        }.start();
    }


    private void initViews() {
        // Runs first because it attaches the inflated section layout to the scroll view before the
        // lookups below search the activity's views.
        initPullRefresh();
        topicListView = (ListView) findViewById(R.id.topicListview);
        spotGridView = (GridView) findViewById(R.id.spotGridView);
        cityItemView = (CityOfListViewItemView) findViewById(R.id.cityInfoView);
        findViewById(R.id.tv_showAllSpot).setOnClickListener(this);
        findViewById(R.id.tv_showAllTopic).setOnClickListener(this);

        // Topic rows use TopicOfListViewItemView, while the spot adapter is built without an item
        // view class.
        topicAdapter = new ModelListAdapter<Topic>(getApplicationContext(), TopicOfListViewItemView.class);
        spotAdapter = new ModelListAdapter<Spot>(getApplicationContext());
        topicListView.setAdapter(topicAdapter);
        spotGridView.setAdapter(spotAdapter);

        //添加监听器，点击的时候打开对应的内容
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getApplicationContext(),TopicDetailActivity.class);
                // The list has no header, so position indexes the adapter directly; the Topic goes
                // to TopicDetailActivity under "topic".
                intent.putExtra("topic",topicAdapter.getItem(position));
                startActivity(intent);
            }});
        spotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getApplicationContext(),SpotDetailActivity.class);
                intent.putExtra("spot", spotAdapter.getItem(position));
                startActivity(intent);
            }});
    }

    private void initPullRefresh() {
        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullRefreshScrollView);
        View v = MyApplication.layoutInflater.inflate(R.layout.section_city_detail, null);

        ScrollView scrollView = pullRefreshScrollView.getRefreshableView();
        // A ScrollView holds a single child, so any existing children are removed before the city
        // section becomes its content.
        scrollView.removeAllViews();
        scrollView.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        topicSection = findViewById(R.id.topicSection);
        spotSection =  findViewById(R.id.spotSection);

        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is left empty.
        pullRefreshScrollView.setPullRefreshEnabled(true);
        pullRefreshScrollView.setPullLoadEnabled(false);
        pullRefreshScrollView.setScrollLoadEnabled(false);
        pullRefreshScrollView.setOnRefreshListener(new OnPullRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadCityDetail();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    final void loadCityDetail() {
        GetCityDetailRequest request = new GetCityDetailRequest(new Response.Listener<CityDetailResponse>() {
            @Override
            public void onResponse(CityDetailResponse response) {
                // Both the success path and the error path end the refresh, so the indicator stops
                // either way.
                pullRefreshScrollView.onPullDownRefreshComplete();

                spotAdapter.setData(response.spots);
                topicAdapter.setData(response.topics);

                // A section is shown only when its list has at least one entry; an empty topics or
                // spots list hides it.
                topicSection.setVisibility(response.topics.size() > 0 ? View.VISIBLE : View.GONE);
                spotSection.setVisibility(response.spots.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullRefreshScrollView.onPullDownRefreshComplete();
                ToastUtils.showToast(TipsType.FAIL, error.getMessage());
            }
        });
        request.city_id = city.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(request);
    }

    private void onDownloadClick() {
        // A tap made before the list has arrived, or after its request failed, fetches the list,
        // caches it and queues at once; later taps queue from the cache.
        if (downloadResponse == null) {
            GetCityAllDownloadRequest request = new GetCityAllDownloadRequest(
                    new Response.Listener<GetCityAllDownloadResponse>() {
                        @Override
                        public void onResponse(GetCityAllDownloadResponse response) {
                            downloadResponse = response;
                            queueDownloads(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure nothing is cached, so the next tap sends the request again.
                    ToastUtils.showToast(TipsType.FAIL, error.getMessage());

                }
            });
            request.city_id = city.id;
            HttpManager.getInstance(getBaseContext()).addRequest(request);
        } else {
            queueDownloads(downloadResponse);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // right_view is the navigation bar's right view, wired to this listener in onCreate.
            case R.id.right_view:
                onDownloadClick();
                break;
            case R.id.tv_showAllSpot: {
                Intent intent = new Intent(getApplicationContext(), SpotListActivity.class);
                intent.putExtra("city", city);
                startActivity(intent);}
                break;
            case R.id.tv_showAllTopic:{
                Intent intent = new Intent(getApplicationContext(), TopicListOfCityActivity.class);
                intent.putExtra("city", city);
                startActivity(intent);}
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city extra must be present, because every step below and most callbacks read city.
        city = (City)getIntent().getSerializableExtra("city");

        initViews();
        // Starts a pull-down refresh, whose listener runs loadCityDetail to fill both sections.
        pullRefreshScrollView.doPullRefreshing(true, 200L);
        cityItemView.setModel(city);
        cityItemView.hideDownloadPromptView();
        showTitle(city.cname);
        // Hides the download button until the fetched list shows something missing.
        loadCityDownloadList();
        getNavigationBar().setRightText(getString(R.string.download_all));
        getNavigationBar().getRightView().setOnClickListener(this);

        // Registered last; onDestroy unregisters it from the same LocalBroadcastManager.
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(downloadReceiver);
    }
}
