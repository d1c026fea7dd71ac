package com.galdarel.zkyutils.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarel.zkyutils.R;

/**
 * A tab indicator: an icon above a label. The tab widget's selected state reaches both, so a
 * selector icon and the label colour follow the current tab.
 */
public class TabIndicatorView extends LinearLayout {

    private final ImageView iconView;
    private final TextView labelView;

    public TabIndicatorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.zky_tab_indicator, this, true);
        iconView = (ImageView) findViewById(R.id.zky_tab_icon);
        labelView = (TextView) findViewById(R.id.zky_tab_label);
    }

    public void setContent(String label, int iconResId) {
        labelView.setText(label);
        iconView.setImageResource(iconResId);
    }
}
