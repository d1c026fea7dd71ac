/*
 * Shows a topic as a grid cell: an image loaded at a fixed aspect ratio, with the topic's overview
 * text beneath. setModel picks the image source by whether the topic has been downloaded.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.Topic;
import com.galdarel.zkyutils.image.ImageLoader;

import java.io.File;

public class TopicOfGridViewItemView extends BaseItemView<Topic> {
    private SimpleDraweeView imageView;

    private TextView tvDescribe;

    public TopicOfGridViewItemView(Context context) {
        this(context, null);
    }

    public TopicOfGridViewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    public void initUi() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_topic_of_grid_view, this, true);
        imageView = (SimpleDraweeView) findViewById(R.id.iv_image);
        tvDescribe = (TextView) findViewById(R.id.tv_describe);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(Topic model) {
        if(model.isDownload){
            // The same ratio is passed in both branches, so the cell's shape does not depend on
            // where the image comes from.
            ImageLoader.loadWithAspectRatio(getContext(), imageView, "file://" + model.downloadPath.trim() + File.separator + model.image_url,
                    2.074f);
        }else {
            ImageLoader.loadWithAspectRatio(getContext(), imageView, model.image_url, 2.074f);
        }
        tvDescribe.setText(model.overview);
    }
}
