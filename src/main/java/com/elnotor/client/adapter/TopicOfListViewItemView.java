/*
 * Shows a topic as a list row with image, title, overview and a download prompt, and keeps the
 * prompt in step with downloads. setModel sets the prompt's first state from DownloadManager and
 * DownloadTopicStore and wires the prompt's click to start a download. While the row is attached
 * to a window, a local broadcast receiver applies progress broadcasts for this row's topic. The
 * topic field is shared between setModel and the receiver, so setModel must run before a matching
 * broadcast arrives.
 */
package com.elnotor.client.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.elnotor.client.download.DownloadState;
import com.elnotor.client.model.Topic;
import com.elnotor.client.view.DownloadPromptView;
import com.galdarel.zkyutils.image.ImageLoader;

public class TopicOfListViewItemView extends BaseItemView<Topic> {
    private SimpleDraweeView imageView;
    protected TextView tvTitle;
    private TextView tvOverView;
    protected DownloadPromptView promptView;
    /**
     * The manager is fetched once in initUi so that attach and detach register and unregister with
     * the same instance.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * Holds the model last passed to setModel. The receiver reads it to filter broadcasts and to
     * restore the size text after a failure. It stays null until setModel runs.
     */
    Topic topic;
    public TopicOfListViewItemView(Context context) {
        this(context, null);
    }

    public TopicOfListViewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_topic_of_list_view, this, true);
        imageView = (SimpleDraweeView) findViewById(R.id.iv_image);
        tvTitle=(TextView) findViewById(R.id.tv_title);
        promptView = (DownloadPromptView) findViewById(R.id.prompt_view);
        tvOverView = (TextView) findViewById(R.id.tv_over_view);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is created on each attach and removed on detach, so the row gets updates
        // only while it is attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DOWNLOAD_RESOURCE");
        mReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("ACTION_DOWNLOAD_RESOURCE")){
                    DownloadManager.DownloadType downloadType = (DownloadManager.DownloadType)intent.getSerializableExtra("extra_download_type");
                    String resourceId = intent.getStringExtra("extra_resource_id");
                    // Only topic downloads whose resource id equals this row's topic id are
                    // applied. Broadcasts meant for other rows are ignored.
                    if(downloadType== DownloadManager.DownloadType.topic&&resourceId.equals(topic.id)){
                        DownloadState state = (DownloadState)intent.getSerializableExtra("extra_download_state");
                        // Progress falls back to 0 when the broadcast carries no progress extra.
                        int progress = intent.getIntExtra("extra_progress",0);
                        String progressStr = intent.getStringExtra("EXTRA_PROGRESS_STRING");
                        promptView.setProgressString(progressStr);
                        promptView.setProgress(progress);
                        promptView.setDownloadState(state);
                        // After a failure the file size text is shown again, as in the
                        // not-downloaded state, so the row again offers the download.
                        if(state==DownloadState.Fail){
                            promptView.setSizeText(topic.getSizeOfFile());
                        }
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mReceiver,filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes the receiver registered in onAttachedToWindow, so broadcasts stop reaching
        // a detached row.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(final Topic model) {
        topic=model;
        ImageLoader.loadWithAspectRatio(getContext(), imageView, model.image_url, 2.012f);
        // The checks run in order. A download in progress wins and shows its current progress. If
        // none is running, a stored record means Success. Otherwise the row shows UnDownload with
        // the file size.
        if(DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.topic,model.id)){
            promptView.setDownloadState(DownloadState.Downloading);
            promptView.setProgress(DownloadManager.getInstance(getContext()).getProgress(DownloadManager.DownloadType.topic, model.id));
        }else if(DownloadTopicStore.queryById(model.id)!=null) {
            promptView.setDownloadState(DownloadState.Success);
        }else {
            promptView.setDownloadState(DownloadState.UnDownload);
            promptView.setSizeText(model.getSizeOfFile());
        }
        tvTitle.setText(model.title);
        tvOverView.setText(model.overview);
        // The listener is replaced on each bind and captures this model. A click starts a download
        // only when the prompt is neither Success nor Downloading, so repeated taps during a
        // download do not start it again, while UnDownload or Fail allow a start or retry.
        promptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v){
                if(promptView.getState()!= DownloadState.Success&&promptView.getState()!= DownloadState.Downloading){
                    DownloadManager.getInstance(getContext()).downloadResourceItem(model.down_url, DownloadManager.DownloadType.topic, model.id, model.down_size);
                }
            }
        });
    }
}
