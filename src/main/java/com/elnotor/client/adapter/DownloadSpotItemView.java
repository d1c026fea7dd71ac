/*
 * Shows one downloaded spot as a list row, with an update button that starts a new download of the
 * spot. setModel binds the spot, fills in its picture and names, and decides whether the button is
 * visible. onClick then uses that stored spot's update URL and size. DownloadManager's per-spot
 * download state keeps the same spot from being started twice.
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
import com.elnotor.client.db.DownloadSpotStore;
import com.elnotor.client.download.DownloadManager;
import com.galdarel.zkyutils.image.ImageLoader;

import green.dao.elnotor.DownloadSpot;

public class DownloadSpotItemView extends BaseItemView<DownloadSpot> implements View.OnClickListener {
    private CheckBox cb;
    private SimpleDraweeView sdvAvatar;
    private TextView tvName;
    private TextView tvEname;
    private View btUpdate;
    /**
     * Set by setModel and read by onClick. It must be bound before the update button is tapped.
     */
    private DownloadSpot downloadSpot;

    public DownloadSpotItemView(Context context) {
        this(context, null);
    }

    public DownloadSpotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_download_spot_item, this, true);
        cb = (CheckBox) findViewById(R.id.cb);
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdvAvatar);
        tvName = (TextView) findViewById(R.id.tvName);
        tvEname = (TextView) findViewById(R.id.tvEname);
        btUpdate = findViewById(R.id.btUpdate);
        btUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btUpdate: // 升级
                // The button is hidden before the check, so it stays hidden even when the spot is
                // already downloading.
                btUpdate.setVisibility(View.GONE);
                // The download is started only when none is running for this spot id.
                if (!DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.spot, downloadSpot.getSpotId())) {
                    DownloadManager.getInstance(getContext()).downloadResourceItem(downloadSpot.getUpdateUrl(), DownloadManager.DownloadType.spot, downloadSpot.getSpotId(), downloadSpot.getUpdateSize());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        // Only toggles the checkbox. The base class is not told about the edit flag.
        cb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(DownloadSpot downloadSpot) {
        this.downloadSpot = downloadSpot;
        ImageLoader.load(getContext(), sdvAvatar, "file://" + downloadSpot.getPicturePath());
        tvName.setText(downloadSpot.getCName());
        tvEname.setText(downloadSpot.getEName());
        // The checkbox mirrors the model's isSelect flag, so selection survives when the view is
        // recycled.
        cb.setChecked(downloadSpot.isSelect);
        // The button is shown only when the spot is not downloading and its stored record needs an
        // update. The stored record must exist for this id.
        if (!DownloadManager.getInstance(getContext()).isDownloading(DownloadManager.DownloadType.spot, downloadSpot.getSpotId()) && DownloadSpotStore.queryById(downloadSpot.getSpotId()).needUpdate()) {
            btUpdate.setVisibility(View.VISIBLE);
        } else {
            btUpdate.setVisibility(View.GONE);
        }
    }
}
