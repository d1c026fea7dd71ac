package com.elnotor.client.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

 class CountryDetailActivity$2 implements AdapterView.OnItemClickListener{

    final  CountryDetailActivity activity;

    CountryDetailActivity$2(CountryDetailActivity activity){
        this.activity=activity;
    }

    /**
     * The grid has no header rows, so position indexes topicAdapter directly. The item must be
     * Serializable to go under the "topic" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity.getApplicationContext(), TopicDetailActivity.class);
        intent.putExtra("topic", (Serializable) activity.topicAdapter.getItem(position));
        activity.startActivity(intent);
    }
}
