/*
 * Base row view for the list adapters: every setter is an empty hook, so subclasses override only
 * what they need and a plain instance shows nothing.
 */
package com.elnotor.client.adapter.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * ItemView基类
 *
 */
public class BaseItemView<T> extends LinearLayout {
    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(T t) {}

    public void setIsEdit(boolean isEdit) {}

    public void setIsSelected(boolean isSelected) {}

    public void setPosition(int position) {}
}
