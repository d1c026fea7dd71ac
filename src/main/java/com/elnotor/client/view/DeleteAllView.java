package com.elnotor.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elnotor.client.R;

/**
 * Bottom bar of the edit mode: a check-all box and a delete button, both reported to one
 * OnCheckAllListener.
 */
public class DeleteAllView extends LinearLayout {

    private CheckBox checkAll;
    private OnCheckAllListener listener;

    public DeleteAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The bar lies over the list, so it needs a background if the layout gives it none.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.v_delete_bar));
        }
        inflate(context, R.layout.v_delete_all_view, this);
        checkAll = (CheckBox) findViewById(R.id.cb_all);
        // A click listener, not a checked-change listener, so only taps by the user are reported
        // and setIsCheckAll stays silent.
        checkAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCheckAllChanged(checkAll.isChecked());
                }
            }
        });
        findViewById(R.id.view_delete_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
    }

    /**
     * Ticks or clears the box without calling the listener.
     */
    public void setIsCheckAll(boolean isCheckAll) {
        checkAll.setChecked(isCheckAll);
    }

    public void setOnCheckAllListener(OnCheckAllListener listener) {
        this.listener = listener;
    }
}
