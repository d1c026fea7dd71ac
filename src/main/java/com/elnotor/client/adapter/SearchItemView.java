/*
 * Displays one search result as a row with two name fields, the item's cname and ename. The layout
 * is inflated once in the constructor, and setModel simply copies both strings into their
 * TextViews each time the row is bound.
 */
package com.elnotor.client.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.model.SearchItem;

public class SearchItemView extends BaseItemView<SearchItem> {

    private TextView tvCname;
    private TextView tvEname;

    public SearchItemView(Context context) {
        this(context, null);

    }

    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    /**
     * Must run before setModel, because setModel writes into the two TextViews found here.
     */
    public void initUi() {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_item_search, this, true);
        tvCname = (TextView) findViewById(R.id.tv_cname);
        tvEname = (TextView) findViewById(R.id.tv_ename);
    }


    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
    }

    @Override
    public void setModel(SearchItem info) {
        tvCname.setText(info.cname);
        tvEname.setText(info.ename);
    }


}
