/*
 * Shows one downloaded topic as a grid cell, with a checkbox and an update button. setModel binds
 * the topic, loads its local picture and title, and restores the checkbox from the model. When no
 * download is running and the stored topic needs an update, it shows the button. Tapping the
 * button starts a topic download through DownloadManager with the bound topic's update URL and
 * size.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.db.DownloadTopicStore;
import com.elnotor.client.download.DownloadManager;
import com.galdarel.zkyutils.image.ImageLoader;

import green.dao.elnotor.DownloadTopic;

public class DownloadTopicGridItemView extends BaseItemView<DownloadTopic> implements View.OnClickListener {
    private CheckBox cb;
    private SimpleDraweeView sdvAvatar;
    private TextView tvTitle;
    private View btUpdate;
    /**
     * Bound in setModel and used by onClick, so a tap before binding has no topic to read.
     */
    private DownloadTopic downloadTopic;

    public DownloadTopicGridItemView(Context context) {
        this(context, null);
    }

    public DownloadTopicGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_download_topic_grid_item, this, true);
        cb = (CheckBox) findViewById(R.id.cb);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdvAvatar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btUpdate = findViewById(R.id.btUpdate);
        btUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btUpdate: // 升级
                btUpdate.setVisibility(View.GONE);
                // Skips starting a new download when one for this topic id is already running. The
                // button was hidden just before this check either way.
                if (!DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.topic, downloadTopic.getTopicId())) {
                    DownloadManager.getInstance(getContext()).downloadResourceItem(downloadTopic.getUpdateUrl(), DownloadManager.DownloadType.topic, downloadTopic.getTopicId(), downloadTopic.getUpdateSize());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        // In edit mode the checkbox is visible, otherwise it is removed from layout.
        cb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(DownloadTopic downloadTopic) {
        this.downloadTopic = downloadTopic;
        ImageLoader.load(getContext(), sdvAvatar, "file://" + downloadTopic.getPicturePath());
        tvTitle.setText(downloadTopic.getTitle());
        // The checkbox is restored from the model's isSelect flag on every bind.
        cb.setChecked(downloadTopic.isSelect);
        // The stored topic record is dereferenced without a null check, so every bound topic must
        // have a row in the store.
        if (!DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.topic, downloadTopic.getTopicId()) && DownloadTopicStore.queryById(downloadTopic.getTopicId()).needUpdate()) {
            btUpdate.setVisibility(View.VISIBLE);
        } else {
            btUpdate.setVisibility(View.GONE);
        }
    }

}
