/*
 * Lists itinerary items and finds the position of a day label such as "D3".
 */
package com.elnotor.client.adapter;

import android.content.Context;

import com.elnotor.client.adapter.base.BaseItemView;
import com.elnotor.client.adapter.base.ModelListAdapter;
import com.elnotor.client.model.ItineraryItem;

public class ItineraryDetailItemAdapter extends ModelListAdapter<ItineraryItem>{

    public ItineraryDetailItemAdapter(Context context) {
        super(context);
    }

    public ItineraryDetailItemAdapter(Context context,
            Class<? extends BaseItemView> clazz) {
        super(context, clazz);
    }

    /**
     * Maps a label to a position by building "D1", "D2" and so on from each index. With five
     * items, "D3" gives index 2, while "D7" or "3" gives -1. The row's content is never checked.
     */
    public int getPositionForSection(String sectionName) {
        int position = -1;
        for (int i = 0; i < getCount(); i++) {
            int dayNum = i+1;
            if (("D"+dayNum).equals(sectionName)) {
                position = i;
                break;
            }
        }
        return position;
    }

}
