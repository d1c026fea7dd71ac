/*
 * Shows one topic's cover, title, HTML body and spot grid, taken either from the server or from an
 * offline package already on disk, and lets the user share the topic or start its download.
 * onCreate reads the extra_had_download flag to choose the source, builds the views, fills them
 * through showTopicContent and then listens for download broadcasts. In the online path,
 * requestTopicDetail supplies the HTML, share link, spots and download URL and size, which share
 * and onClick read later. The download prompt in the navigation bar is set by refreshDownloadState
 * at start and by the receiver while a download runs.
 */
package com.elnotor.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadManager.DownloadType;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.http.GetTopicDetailRequest;
import com.elnotor.client.http.GetTopicDetailResponse;
import com.elnotor.client.model.DownloadTopicModel;
import com.elnotor.client.model.Spot;
import com.elnotor.client.model.Topic;
import com.elnotor.client.ui.base.BaseTitleActivity;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.elnotor.client.view.DownloadPromptLayout;
import com.elnotor.client.view.OptionDialog;
import com.elnotor.client.view.TitleDownloadPromptView;
import com.galdarel.zkyutils.http.HttpManager;
import com.galdarel.zkyutils.image.ImageLoader;
import com.galdarel.zkyutils.util.JsonUtils;
import com.galdarel.zkyutils.util.LogUtils;
import com.galdarel.zkyutils.util.StringUtils;

import green.dao.elnotor.DownloadTopic;

import java.io.File;
import java.util.HashMap;

public class TopicDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Topic passed in the "topic" extra; it stays null when an offline package is shown, so the
     * receiver tests it and the other methods read it only when hadDownload is false.
     */
    Topic topic;
    /**
     * 用户点的是已下载专题时，显示本地离线包的内容
     */
    private DownloadTopic downloadTopic;
    /**
     * Set once in onCreate from extra_had_download; when true, downloadTopic supplies title, image
     * and files, otherwise topic does.
     */
    private boolean hadDownload;
    WebView webView;
    private SimpleDraweeView coverImage;
    private TextView titleView;
    private GridView spotGrid;
    ModelListAdapter<Spot> spotAdapter;
    View emptyView;
    private DownloadPromptLayout downloadActionView;
    /**
     * Prompt view inside downloadActionView; onClick reads its state to decide whether a tap
     * starts a download.
     */
    TitleDownloadPromptView downloadPromptView;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Link sent to share targets, taken from the offline JSON in onCreate or from the detail
     * response; share does nothing while it is empty, so online sharing waits for the response.
     */
    String shareUrl;

    public TopicDetailActivity() {
        super(R.layout.activity_topic_detail);
    }

    /**
     * Listens on the app-wide LocalBroadcastManager for ACTION_DOWNLOAD_RESOURCE and copies the
     * progress and state of this topic's download into the prompt view.
     */
    private void registerDownloadReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DOWNLOAD_RESOURCE");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals("ACTION_DOWNLOAD_RESOURCE")) {
                    return;
                }

                DownloadType downloadType = (DownloadType) intent.getSerializableExtra("extra_download_type");
                String resId = intent.getStringExtra("extra_resource_id");
                // 打开的是已下载专题时 topic 为空
                if (downloadType == DownloadType.topic && topic != null && resId.equals(topic.id)) {
                    DownloadState downloadState = (DownloadState) intent.getSerializableExtra("extra_download_state");
                    // Progress falls back to 0 when the broadcast carries none.
                    int progress = intent.getIntExtra("extra_progress", 0);
                    downloadPromptView.setProgress(progress);
                    downloadPromptView.setDownloadState(downloadState);
                }
            }
        };
        broadcastManager.registerReceiver(downloadReceiver, filter);
    }

    private void updateDownloadState(DownloadState state) {
        downloadPromptView.setDownloadState(state);
    }

    /**
     * Builds share parameters for the named ShareSDK platform from whichever source hadDownload
     * selects, then sends them; the result is reported by toast.
     */
    private void share(String target) {
        if (StringUtils.isEmpty(shareUrl)) {
            return;
        }

        ShareSDK.initSDK(getApplication());
        ShareParams sp = new ShareParams();

        // Sina Weibo gets only a formatted text that embeds the title and link, while every other
        // target gets a web-page share with image, title, text and URL.
        if (!target.equalsIgnoreCase(SinaWeibo.NAME)) {
            // Offline packages share the local picture file path, online topics the remote image
            // URL.
            if (hadDownload) {
                sp.setImagePath(downloadTopic.getPicturePath());
            } else {
                sp.setImageUrl(topic.image_url);
            }
            // WeChat Moments uses the topic title as headline; other web-page targets use the
            // fixed share_title string.
            if (target.equalsIgnoreCase(WechatMoments.NAME)) {
                sp.setTitle(hadDownload ? downloadTopic.getTitle() : topic.title);
            } else {
                sp.setTitle(getString(R.string.share_title));
            }
            sp.setText(hadDownload ? downloadTopic.getTitle() : topic.title);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(shareUrl);
        } else {
            sp.setText(StringUtils.getString(getApplication(), R.string.share_content_sina,
                    hadDownload ? downloadTopic.getTitle() : topic.title, shareUrl));
        }
        Platform platform = ShareSDK.getPlatform(target);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                System.out.println("************");
                LogUtils.error("share", "error id:" + i);
                // The toast is posted through runOnUiThread so it is shown on the UI thread,
                // whichever thread reports the outcome.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(TipsType.FAIL, "分享失败");
                    }
                });
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(TipsType.SUCCESS, "分享成功");
                    }
                });
            }

            // A cancelled share shows no message.
            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.share(sp);

    }

    private void showTopicContent() {
        // Offline: everything is read from files named by downloadTopic, and the state is set to
        // Success without querying the store or the download manager.
        if (hadDownload) {
            // The local picture is loaded as a file URI with the same 1.88 ratio used for the
            // online cover.
            ImageLoader.loadWithAspectRatio(getApplicationContext(),
                    coverImage,
                    "file://" + downloadTopic.getPicturePath(),
                    1.88f);
            titleView.setText(downloadTopic.getTitle());
            // The package JSON is parsed to get the spots, which getDownloadSpots builds using the
            // package directory from downloadTopic.
            DownloadTopicModel downloadTopicModel = JsonUtils.fromJson(
                    new File(downloadTopic.getJsonPath()),
                    new TypeToken<DownloadTopicModel>() {
                    }.getType());
            webView.loadUrl("file://" + downloadTopic.getHtmlPath());

            spotAdapter.setData(downloadTopicModel.getDownloadSpots(downloadTopic.getDownFileDirPath()));
            emptyView.setVisibility(downloadTopicModel.spots.size() > 0 ? View.VISIBLE : View.GONE);

            updateDownloadState(DownloadState.Success);
        } else {
            // Online: cover and title come from the passed topic at once; HTML, spots and share
            // link arrive later with the detail response.
            ImageLoader.loadWithAspectRatio(getApplicationContext(),
                    coverImage, topic.image_url, 1.88f);

            titleView.setText(topic.title);
            requestTopicDetail();
            refreshDownloadState(topic);
        }
    }

    /**
     * An active download takes precedence over the store: a downloading topic shows Downloading
     * even if a record exists; otherwise a stored record means Success and no record means
     * UnDownload.
     */
    private void refreshDownloadState(Topic topic) {
        DownloadTopic downloadTopic = DownloadTopicStore.queryById(topic.id);
        if (DownloadManager.getInstance(getApplicationContext()).isDownloading(DownloadType.topic, topic.id)) {
            updateDownloadState(DownloadState.Downloading);
        } else if (downloadTopic == null) {
            updateDownloadState(DownloadState.UnDownload);
        } else {
            updateDownloadState(DownloadState.Success);
        }
    }

    /**
     * Fetches the detail for topic.id through the HttpManager queue; the response fills the web
     * view, share link and spot grid and copies down_url and down_size onto topic, which onClick
     * needs to start a download. Errors only show their message as a toast.
     */
    private void requestTopicDetail() {
        GetTopicDetailRequest request = new GetTopicDetailRequest(
                new Response.Listener<GetTopicDetailResponse>() {

                    @Override
                    public void onResponse(GetTopicDetailResponse response) {
                        // The HTML is loaded as inline data with a null base URL, so it has no
                        // base address for relative links.
                        webView.loadDataWithBaseURL(null,
                                response.html, "text/html", "utf-8", null);
                        shareUrl = response.share_url;
                        spotAdapter.setData(response.spots);
                        emptyView.setVisibility(response.spots.size() > 0 ? View.VISIBLE : View.GONE);
                        topic.down_url = response.down_url;
                        topic.down_size = response.down_size;
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(TipsType.FAIL, error.getMessage());
                    }
                });

        request.topic_id = topic.id;
        HttpManager.getInstance(getApplicationContext()).addRequest(request);
    }


    @Override
    public void onClick(View v) {
        // Handles the three share buttons, the more button and both download targets; any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.wechatBtn:
                share(Wechat.NAME);
                break;
            case R.id.wechatMomentsBtn:
                share(WechatMoments.NAME);
                break;
            case R.id.sinaBtn:
                share(SinaWeibo.NAME);
                break;
            case R.id.moreBtn:
                OptionDialog dialog = new OptionDialog(this);
                dialog.setListener(this);
                dialog.show();
                break;
            case R.id.downLoad:
            case R.id.tv_download_progress:
                // A download starts only from a state that is neither Success nor Downloading, so
                // taps while downloading or after completion do nothing; offline topics are
                // already in Success from showTopicContent, which keeps the null topic from being
                // read here.
                if (downloadPromptView.getState() != DownloadState.Success &&
                        downloadPromptView.getState() != DownloadState.Downloading) {
                    DownloadManager.getInstance(getApplicationContext()).downloadResourceItem(
                            topic.down_url, DownloadType.topic, topic.id, topic.down_size);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag decides which extra is read: EXTRA_DOWNLOAD_TOPIC for an offline package, whose
        // JSON also supplies the share link, or topic for an online one, so only one of
        // downloadTopic and topic is set.
        hadDownload = getIntent().getBooleanExtra("extra_had_download", false);
        if (hadDownload) {
            downloadTopic = (DownloadTopic) getIntent().getSerializableExtra("EXTRA_DOWNLOAD_TOPIC");
            DownloadTopicModel downloadTopicModel = JsonUtils.fromJson(
                    new File(downloadTopic.getJsonPath()),
                    new TypeToken<DownloadTopicModel>() {
                    }.getType());
            shareUrl = downloadTopicModel.share_url;
        } else {
            topic = (Topic) getIntent().getSerializableExtra("topic");
        }

        webView = (WebView) findViewById(R.id.webView);
        // UTF-8 as default encoding and JavaScript are enabled before any content is loaded into
        // the web view.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        coverImage = (SimpleDraweeView) findViewById(R.id.coverImage);

        titleView = (TextView) findViewById(R.id.titleView);

        spotGrid = (GridView) findViewById(R.id.spotGrid);
        emptyView = findViewById(R.id.emptyView);
        spotAdapter = new ModelListAdapter<Spot>(getApplicationContext());
        spotGrid.setAdapter(spotAdapter);
        // Tapping a spot opens SpotDetailActivity with that Spot in the spot extra.
        spotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), SpotDetailActivity.class);
                intent.putExtra("spot", spotAdapter.getItem(position));
                startActivity(intent);
            }
        });

        // The prompt layout is created in code and placed in the navigation bar's right view; its
        // inner prompt view is kept for later state updates.
        downloadActionView = new DownloadPromptLayout(getApplication());
        downloadActionView.setOnClickListener(this);
        downloadPromptView = downloadActionView.getDownloadPromptView();
        getNavigationBar().getRightView().addView(downloadActionView);
        showTitle("专题详情");

        // Views and the adapter must exist before showTopicContent fills them. The receiver is
        // registered last.
        showTopicContent();

        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in registerDownloadReceiver so the broadcast manager no longer holds
        // this activity.
        broadcastManager.unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
