/*
 * Compound view that inflates a download prompt row and sends clicks from its cancel button and
 * its progress view to the one listener given to setOnClickListener. The listener tells the two
 * apart by the clicked view's id.
 */
package com.elnotor.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnotor.client.R;

public class DownloadPromptLayout extends LinearLayout implements View.OnClickListener {

    private TitleDownloadPromptView downloadPromptView;
    private OnClickListener clickListener;

    public DownloadPromptLayout(Context context) {
        this(context, null);
    }

    public DownloadPromptLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadPromptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the findViewById calls below must come after it.
        inflate(context, R.layout.download_prompt_layout, this);
        downloadPromptView = (TitleDownloadPromptView) findViewById(R.id.tv_download_progress);
        findViewById(R.id.ibt_cancel).setOnClickListener(this);
        downloadPromptView.setOnClickListener(this);
    }

    public TitleDownloadPromptView getDownloadPromptView() {
        return downloadPromptView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Receives clicks of the child views instead of the layout itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Because super is not called, the layout itself gets no listener of its own.
        this.clickListener = l;
    }
}
