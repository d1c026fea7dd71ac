package com.elnotor.client.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnotor.client.ui.CountryDetailActivity;

import java.io.Serializable;

class CountryFragment$4 implements AdapterView.OnItemClickListener {
    final CountryFragment fragment;

    CountryFragment$4(CountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        Intent intent = new Intent(fragment.getContext(), CountryDetailActivity.class);
        // pos counts the header at 0, so the adapter item sits at pos - 1. The item must be
        // Serializable to go into the extra.
        intent.putExtra("country", (Serializable) fragment.adapter.getItem(pos - 1));
        fragment.startActivity(intent);
    }
}
