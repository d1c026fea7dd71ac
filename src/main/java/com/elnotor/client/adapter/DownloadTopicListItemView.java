/*
 * Lays out two topic grid cells side by side as one list row. setModel binds the first cell always
 * and the second only when the row's view model holds a second topic. setModel also attaches click
 * listeners that pass the chosen topic to the model's topicClickListener. Edit mode is passed on
 * to each cell that is visible.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.DownloadTopicListViewModel;

public class DownloadTopicListItemView extends BaseItemView<DownloadTopicListViewModel> {
    private boolean isEdit;
    private DownloadTopicGridItemView topicGridItemView1;
    private DownloadTopicGridItemView topicGridItemView2;

    public DownloadTopicListItemView(Context context) {
        this(context, null);
    }

    public DownloadTopicListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ly_download_topic_list_item, this, true);
        topicGridItemView1 = (DownloadTopicGridItemView) findViewById(R.id.topicGridItemView1);
        topicGridItemView2 = (DownloadTopicGridItemView) findViewById(R.id.topicGridItemView2);
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        topicGridItemView1.setIsEdit(isEdit);
        // The second cell gets the edit flag only while it is visible. A row with one topic keeps
        // that cell's checkbox as it was.
        if (topicGridItemView2.getVisibility() == View.VISIBLE) {
            topicGridItemView2.setIsEdit(isEdit);
        }
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(final DownloadTopicListViewModel model) {
        topicGridItemView1.setModel(model.downloadTopic1);
        if (model.downloadTopic2 == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so a lone first topic keeps
            // the same width as in full rows.
            topicGridItemView2.setVisibility(View.INVISIBLE);
        } else {
            topicGridItemView2.setVisibility(View.VISIBLE);
            topicGridItemView2.setModel(model.downloadTopic2);
        }
        // The listeners are set again on every bind because they capture the current model. A
        // recycled row would otherwise report the topics it showed before.
        topicGridItemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.topicClickListener != null) {
                    model.topicClickListener.onTopicClick(model.downloadTopic1);
                }
            }
        });
        topicGridItemView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check on the second topic is needed because the hidden cell keeps its
                // listener when the row has one topic.
                if (model.topicClickListener != null && model.downloadTopic2 != null) {
                    model.topicClickListener.onTopicClick(model.downloadTopic2);
                }
            }
        });
    }
}
