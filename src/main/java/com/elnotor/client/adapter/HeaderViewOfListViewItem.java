/*
 * Provides a list header row with left and right texts, an arrow and a selection checkbox. The
 * arrow's selected state stands for the up direction. setIsEdit shows or hides the checkbox, and
 * setIsSelect, toggleSelect and getIsSelect read or change its checked state. All children come
 * from the inflated layout in the constructor.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;

public class HeaderViewOfListViewItem extends LinearLayout {

    /**
     * Looked up once in the three-argument constructor, which the other two constructors call.
     */
    private TextView tvLeft,tvRight,tvLeft2;
    private CheckBox cb;
    private ImageView ivArrow;

    public HeaderViewOfListViewItem(Context context) {
        this(context, null);
    }

    public HeaderViewOfListViewItem(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewOfListViewItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.ly_itinerary_history_header_item, this);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft2 = (TextView) findViewById(R.id.tvLeft2);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        cb = (CheckBox) findViewById(R.id.cb);
    }

    public boolean getIsSelect(){
        return cb.isChecked();
    }

    public void setArrowDirection(boolean up){
        // The arrow's look for up or down is chosen by its selected state, so the drawable must
        // react to selection.
        ivArrow.setSelected(up);
    }

    public void setIsEdit(boolean isEdit){
        cb.setVisibility(isEdit?VISIBLE:GONE);
    }

    public void setIsSelect(boolean isSelect){
        cb.setChecked(isSelect);
    }

    /**
     * Only the left and right texts are written from the three arguments.
     */
    public void setText(String left, String middle, String right){
        tvLeft.setText(left);
        tvRight.setText(right);
    }

    public void toggleSelect() {
        cb.toggle();
    }
}
