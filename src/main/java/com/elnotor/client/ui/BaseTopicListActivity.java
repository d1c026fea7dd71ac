/*
 * Shows a paged, pull-to-refresh list of topics with a "download all" button in the navigation
 * bar. onCreate builds the list and calls initTitle so the subclass can read its intent. It then
 * asks the subclass for the full download list, registers for the all-downloads-complete broadcast
 * and starts a first pull-down refresh. Subclasses fill the list through loadTopics, using the
 * shared page and pageSize fields and the adapter. They store the download list in topicResponse,
 * which updateDownloadAllButton scans on a background thread to decide whether the button should
 * appear.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnotor.client.MyApplication;
import com.elnotor.client.R;
import com.elnotor.client.adapter.TopicOfListViewItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.http.GetAllTopicDownloadResponse;
import com.elnotor.client.model.DownloadItem;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.widget.pullrefresh.OnPullRefreshListener;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshBase;
import com.galdarel.zkyutils.widget.pullrefresh.PullToRefreshListView;

public abstract class BaseTopicListActivity extends BaseTitleActivity
        implements View.OnClickListener {
    /**
     * Zero-based index of the page to request next; a pull-down resets it to 0, and the subclass's
     * response handler decides when to advance it.
     */
    protected int page = 0;
    protected int pageSize = 20;
    protected PullToRefreshListView refreshListView;

    private ListView listView;
    protected ModelListAdapter<Topic> adapter;
    private BroadcastReceiver downloadReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Null until the subclass's download-list request returns; updateDownloadAllButton does
     * nothing while it is null.
     */
    protected GetAllTopicDownloadResponse topicResponse;

    public BaseTopicListActivity() {
        super(R.layout.activity_topic_list);
    }

    /**
     * The "download all" button is hidden while downloads are queued. This receiver checks again,
     * through updateDownloadAllButton, when a local broadcast reports that they have all finished.
     */
    private void registerDownloadReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DOWNLOAD_ALL_COMPLETE");
        downloadReceiver = new AllDownloadCompleteReceiver(this);//"剧本全部下载"完成的广播
        broadcastManager.registerReceiver(downloadReceiver, intentFilter);
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);

        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(DensityUtils.dip2px(getApplicationContext(), 8.0F));
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setVerticalScrollBarEnabled(true);

        View headerView = MyApplication.layoutInflater.inflate(R.layout.loading_item_layout, null);
        headerView.setId(0);
        // The header takes list position 0 and is not selectable, so every item click position is
        // one more than the adapter index.
        listView.addHeaderView(headerView, null, false);
        adapter = new ModelListAdapter<>(getApplicationContext(), TopicOfListViewItemView.class);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new OnPullRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page and re-enabling more data before reloading lets a list that
                // earlier reached its end page again after a pull-down.
                page = 0;
                refreshListView.setHasMoreData(true);
                loadTopics(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current page value, so it requests whatever page the last full
                // response advanced to.
                loadTopics(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //选中某个剧本，进入剧本的详细情况
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), TopicDetailActivity.class);
                 // Subtracting one undoes the header offset: a click at position 2 opens adapter
                 // item 1.
                 intent.putExtra("topic", adapter.getItem(position - 1));
                startActivity(intent);
            }
        });
    }

    protected abstract void loadTopics(boolean refresh);

    protected abstract void loadTopicDownloadList();

    protected abstract void initTitle();

    /**
     * Runs off the main thread because it queries the download manager and the DownloadTopicStore
     * for each topic. It shows the right button as soon as it meets the first topic that is
     * neither downloading nor stored, and then stops. It only ever makes the button visible; when
     * every topic is downloading or stored, the button keeps whatever visibility it had.
     */
    protected void updateDownloadAllButton() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (topicResponse != null) {
                    for (DownloadItem item : topicResponse.topics) {
                        if (DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.topic, item.id)
                                || DownloadTopicStore.queryById(item.id) != null) {//该剧本正在下载或已下载
                            continue;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // View changes must run on the UI thread, so the visibility change
                                // is posted there.
                                getNavigationBar().setRightViewVisibility(true);
                            }
                        });
                        // One topic still needing download is enough to show the button, so the
                        // scan ends here.
                        break;
                    }
                }
            }
        }.start();
    }

    protected abstract void reloadTopicDownloads();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the navigation bar's right view is handled; clicks from any other view fall
            // through without effect.
            case R.id.right_view://下载全部
                reloadTopicDownloads();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
        // initTitle runs before loadTopicDownloadList and the first load, so subclasses can set up state
        // there that the later steps read.
        initTitle();
        // Text and click listener are set before loadTopicDownloadList, which may hide the right
        // view until the download list has been checked.
        getNavigationBar().setRightText(getString(R.string.topic_download_all));
        getNavigationBar().getRightView().setOnClickListener(this);
        loadTopicDownloadList();
        registerDownloadReceiver();
        //进入页面后自动触发一次下拉刷新
        refreshListView.doPullRefreshing(true, 200L);
    }

    @Override
    protected void onDestroy() {
        // broadcastManager and downloadReceiver are set during onCreate, so this unregister relies
        // on onCreate having reached registerDownloadReceiver.
        broadcastManager.unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
