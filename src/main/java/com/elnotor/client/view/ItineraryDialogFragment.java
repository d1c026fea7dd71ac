/*
 * Full-screen dialog without a title that previews one itinerary item and asks the user to confirm
 * or cancel. Callers set the item, its position and a ConfirmListener before the view is created,
 * because onCreateView reads them only once. Confirm dismisses the dialog and then notifies the
 * listener. Cancel only dismisses it. Touches outside the dialog are ignored, so the two buttons
 * are the way out.
 */
package com.elnotor.client.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnotor.client.R;
import com.elnotor.client.adapter.TodayItineraryView;
import com.elnotor.client.model.ItineraryItem;

public class ItineraryDialogFragment extends DialogFragment implements View.OnClickListener {

    private TodayItineraryView itineraryView;

    private ConfirmListener confirmListener;
    private ItineraryItem itinerary;
    /**
     * Passed to the itinerary view together with the item. It is used only when an item is set.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItinerary(ItineraryItem itinerary) {
        this.itinerary = itinerary;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // The dialog is dismissed before the callback runs, so the listener already sees
                // it closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is returned, which is why
        // it comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color
                .colorTransparent);
        // Outside touches leave the dialog open, so the user must pick confirm or cancel.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.itinerary_preview_dialog, container);
        itineraryView = (TodayItineraryView) view.findViewById(R.id.itinerary_view);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        // With no item set, the itinerary view keeps its layout defaults and position is not
        // applied.
        if (itinerary != null) {
            itineraryView.setModel(itinerary);
            itineraryView.setPosition(position);
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This is done in onStart, once the dialog window exists, so the full-screen size replaces
        // the window's default size.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
