package com.elnotor.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnotor.client.R;

/**
 * Star rating of five stars. A rest of half a star or more shows a half star.
 */
public class StartView extends LinearLayout {

    private final ImageView[] stars = new ImageView[5];

    public StartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.v_start_view, this);
        stars[0] = (ImageView) findViewById(R.id.iv_1);
        stars[1] = (ImageView) findViewById(R.id.iv_2);
        stars[2] = (ImageView) findViewById(R.id.iv_3);
        stars[3] = (ImageView) findViewById(R.id.iv_4);
        stars[4] = (ImageView) findViewById(R.id.iv_5);
    }

    /**
     * For example 3.5 shows three full stars, one half star and one empty star.
     */
    public void setStart(float start) {
        for (int i = 0; i < stars.length; i++) {
            if (start >= i + 1) {
                stars[i].setImageResource(R.drawable.v_star_full);
            } else if (start >= i + 0.5f) {
                stars[i].setImageResource(R.drawable.v_star_half);
            } else {
                stars[i].setImageResource(R.drawable.v_star_empty);
            }
        }
    }
}
