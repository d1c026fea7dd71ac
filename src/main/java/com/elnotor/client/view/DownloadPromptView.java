package com.elnotor.client.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.download.DownloadState;

/**
 * Download button of a list row: a state icon and a text. Not downloaded shows "下载" and the size,
 * downloading the percent and the "done/total" text, downloaded "已下载", and failed "重试" and the
 * size. Setters may come in any order; the view shows what was last set for the current state.
 */
public class DownloadPromptView extends LinearLayout {

    private ImageView stateIcon;
    private TextView stateText;

    private DownloadState state = DownloadState.UnDownload;
    private int progress;
    private String progressString;
    private String sizeText;

    public DownloadPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.v_download_prompt_view, this);
        stateIcon = (ImageView) findViewById(R.id.iv_download_state);
        stateText = (TextView) findViewById(R.id.tv_download_text);
        refresh();
    }

    /**
     * The last state set, UnDownload until a state is set.
     */
    public DownloadState getState() {
        return state;
    }

    public void setDownloadState(DownloadState state) {
        this.state = state;
        refresh();
    }

    /**
     * Percent from 0 to 100, shown while downloading.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    /**
     * The "done/total" size text, shown after the percent while downloading.
     */
    public void setProgressString(String progressString) {
        this.progressString = progressString;
        refresh();
    }

    /**
     * The download size, shown when not downloaded or failed.
     */
    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
        refresh();
    }

    private void refresh() {
        String text;
        if (state == DownloadState.Downloading) {
            stateIcon.setImageResource(R.drawable.v_download_state_downloading);
            text = getContext().getString(R.string.v_download_percent, progress);
            if (!TextUtils.isEmpty(progressString)) {
                text += " " + progressString;
            }
        } else if (state == DownloadState.Success) {
            stateIcon.setImageResource(R.drawable.v_download_state_success);
            text = getContext().getString(R.string.v_download_success);
        } else if (state == DownloadState.Fail) {
            stateIcon.setImageResource(R.drawable.v_download_state_fail);
            text = withSize(getContext().getString(R.string.v_download_retry));
        } else {
            // UnDownload, and a broadcast that carried no state.
            stateIcon.setImageResource(R.drawable.v_download_state_undownload);
            text = withSize(getContext().getString(R.string.v_download));
        }
        stateText.setText(text);
    }

    private String withSize(String label) {
        return TextUtils.isEmpty(sizeText) ? label : label + " " + sizeText;
    }
}
