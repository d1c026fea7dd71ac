package com.elnotor.client.ui;

import com.elnotor.client.view.OnLetterChangedListener;

class ItineraryDetailActivity$2 implements OnLetterChangedListener{
    final ItineraryDetailActivity activity;

    ItineraryDetailActivity$2(ItineraryDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        // Returns -1 when no item is in that section. The header count is added because ListView
        // positions include header rows.
        int position = activity.itemAdapter.getPositionForSection(letter);
        if (position != -1) {
            activity.listView.setSelection(position
                    + activity.listView.getHeaderViewsCount());
        }
    }
}
