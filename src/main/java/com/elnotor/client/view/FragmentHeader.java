package com.elnotor.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;

/**
 * Strip of three tabs (itinerary, topic, spot) in the order of the pager below it. A tap reports
 * the tab's index; setCurrentIndex only highlights. While the strip is disabled taps are ignored.
 */
public class FragmentHeader extends LinearLayout implements View.OnClickListener {

    private final TextView[] tabs = new TextView[3];
    private OnSelectIndexChangeListener listener;

    public FragmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.v_fragment_header, this);
        tabs[0] = (TextView) findViewById(R.id.tv_1);
        tabs[1] = (TextView) findViewById(R.id.tv_2);
        tabs[2] = (TextView) findViewById(R.id.tv_3);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        setCurrentIndex(0);
    }

    public void setOnSelectIndexChangeListener(OnSelectIndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the tab at index without calling the listener.
     */
    public void setCurrentIndex(int index) {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == index;
            tabs[i].setTextColor(getResources().getColor(selected ? R.color.v_white : R.color.v_accent));
            tabs[i].setBackgroundColor(getResources().getColor(selected ? R.color.v_accent : R.color.v_white));
        }
    }

    @Override
    public void onClick(View view) {
        if (!isEnabled()) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                setCurrentIndex(i);
                if (listener != null) {
                    listener.onSelectIndexChanged(i);
                }
            }
        }
    }
}
