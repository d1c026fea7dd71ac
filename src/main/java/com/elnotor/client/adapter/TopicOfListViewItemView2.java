/*
 * A topic list row that keeps all of its parent's binding and download tracking but hides the
 * download prompt and uses a smaller title.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elnotor.client.model.Topic;
import com.galdarel.zkyutils.util.DensityUtils;

public class TopicOfListViewItemView2 extends TopicOfListViewItemView {

    public TopicOfListViewItemView2(Context context) {
        super(context);
    }

    public TopicOfListViewItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModel(Topic model) {
        super.setModel(model);
        // INVISIBLE rather than GONE keeps the prompt's space, so the row layout does not shift.
        promptView.setVisibility(View.INVISIBLE);
        // dip2px converts 12dp to pixels, and COMPLEX_UNIT_PX tells setTextSize that the value is
        // already in pixels.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(),12.0f));
    }
}
