/*
 * Keeps a download state and a percent, and each setter stores its value and then redraws through
 * refresh. refresh picks the background and text from the state alone. The percent is kept in
 * every state, so a percent set earlier shows again when the state returns to Downloading. The
 * constructor calls refresh, so the view shows the not-downloaded look before any setter is
 * called.
 */
package com.elnotor.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.download.DownloadState;

/**
 * Compact download state for the title bar: "下载", then the percent, then "已下载", or "重试" after
 * a failure. The background colour tells the state apart.
 */
public class TitleDownloadPromptView extends TextView {

    /**
     * Any value other than Downloading, Success or Fail, null included, falls to the last branch
     * of refresh and shows the not-downloaded look.
     */
    private DownloadState state = DownloadState.UnDownload;
    /**
     * Starts at 0, so Downloading set before any progress shows 0 percent.
     */
    private int progress;

    public TitleDownloadPromptView(Context context) {
        this(context, null);
    }

    public TitleDownloadPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int horizontal = getResources().getDimensionPixelSize(R.dimen.v_title_prompt_padding_h);
        int vertical = getResources().getDimensionPixelSize(R.dimen.v_title_prompt_padding_v);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // The one-argument setTextSize takes scaled pixels, so the text follows the user's font
        // size setting.
        setTextSize(13);
        setTextColor(getResources().getColor(R.color.v_white));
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

    private void refresh() {
        if (state == DownloadState.Downloading) {
            setBackgroundResource(R.drawable.v_download_state_downloading);
            setText(getContext().getString(R.string.v_download_percent, progress));
        } else if (state == DownloadState.Success) {
            setBackgroundResource(R.drawable.v_download_state_success);
            setText(R.string.v_download_success);
        } else if (state == DownloadState.Fail) {
            setBackgroundResource(R.drawable.v_download_state_fail);
            setText(R.string.v_download_retry);
        } else {
            setBackgroundResource(R.drawable.v_download_state_undownload);
            setText(R.string.v_download);
        }
    }
}
