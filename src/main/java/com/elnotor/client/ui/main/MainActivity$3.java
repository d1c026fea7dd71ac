package com.elnotor.client.ui.main;

import com.android.volley.Response;
import com.elnotor.client.model.ItineraryToday;
import com.elnotor.client.utils.AppPreferences;
import com.elnotor.client.view.ItineraryDialogFragment;

class MainActivity$3 implements Response.Listener<ItineraryToday> {
    final MainActivity activity;

    MainActivity$3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ItineraryToday itineraryToday) {
        // A null response or null items shows nothing and leaves the flag unset, so the next check
        // requests again. The flag is set only once the dialog is shown.
        if (itineraryToday != null && itineraryToday.items != null) {
            ItineraryDialogFragment dlg = new ItineraryDialogFragment();
            dlg.setItinerary(itineraryToday.items);
            dlg.setPosition(itineraryToday.number);
            dlg.setConfirmListener(new MainActivity$3$1(this));
            dlg.show(activity.getSupportFragmentManager(), "today_itinerary");
            AppPreferences.getInstance().putBoolean(activity.getTodayItineraryKey(), true);
        }
    }
}
