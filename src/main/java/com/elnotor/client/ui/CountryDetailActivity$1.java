package com.elnotor.client.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class CountryDetailActivity$1 implements AdapterView.OnItemClickListener {

    final  CountryDetailActivity activity;

    CountryDetailActivity$1(CountryDetailActivity activity){
        this.activity=activity;
    }

    /**
     * The grid has no header rows, so position indexes cityAdapter directly. The item must be
     * Serializable to go under the "city" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity.getApplication(), CityDetailActivity.class);
        intent.putExtra("city", (Serializable) activity.cityAdapter.getItem(position));
        activity.startActivity(intent);
    }
}
