package com.elnotor.client.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.elnotor.client.R;

/**
 * Footer at the end of a list that has no more rows to load.
 */
public class ElnoTorFooterView extends LinearLayout {

    public ElnoTorFooterView(Context context) {
        super(context);
        inflate(context, R.layout.v_elno_tor_footer_view, this);
    }
}
