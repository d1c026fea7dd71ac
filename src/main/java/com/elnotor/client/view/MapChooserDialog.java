/*
 * Bottom-anchored dialog, as wide as the screen, that lets the user pick one of two map providers
 * and reports the choice to a MapTypeListener. The caller sets the current MapType before the
 * first show. onCreate builds the window, wires the two labels and calls updateLabels last, so the
 * label for the current type shows its selected text. Each choice dismisses the dialog before it
 * notifies the listener. Cancel and outside touches only close the dialog.
 */
package com.elnotor.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.map.MapType;
import com.galdarel.zkyutils.util.DensityUtils;

/**
 * Bottom sheet for choosing a MapType. The first label always reports MapType.Google and the
 * second always MapType.Gao_de.
 */
public class MapChooserDialog extends Dialog {

    /**
     * Nullable. When it is unset, choices only dismiss the dialog.
     */
    MapTypeListener listener;
    private TextView firstLabel;
    private TextView secondLabel;
    /**
     * Must be set before onCreate runs, because switching on a null enum in updateLabels throws
     * NullPointerException.
     */
    private MapType mapType;

    public MapChooserDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public MapChooserDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only the text changes: the current type gets its "selected" string and the other gets its
     * "option" string. For example, Gao_de gives the second label map_selected_gao_de and the
     * first label map_option_google.
     */
    private void updateLabels(MapType type) {
        switch (type) {
            case Google:
                firstLabel.setText(getContext().getString(R.string.map_selected_google));
                secondLabel.setText(getContext().getString(R.string.map_option_gao_de));
                break;
            case Gao_de:
                firstLabel.setText(getContext().getString(R.string.map_option_google));
                secondLabel.setText(getContext().getString(R.string.map_selected_gao_de));
                break;
        }
    }

    /**
     * Read only in onCreate, which runs on the first show, so changing it afterwards does not
     * refresh the labels.
     */
    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    public void setListener(MapTypeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.map_chooser_dialog_layout);
        window.setGravity(android.view.Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The explicit screen width replaces the MATCH_PARENT set above, so the sheet spans the
        // whole screen despite the dialog theme.
        attributes.width = DensityUtils.getScreenWidth(getContext());
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        // The lookups work only after setContentView above has put the layout in place.
        firstLabel = (TextView) findViewById(R.id.first_label);
        firstLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onMapTypeChanged(MapType.Google);
                }
            }
        });
        secondLabel = (TextView) findViewById(R.id.second_label);
        secondLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onMapTypeChanged(MapType.Gao_de);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Runs last, so both labels have been found before their text is set.
        updateLabels(mapType);
    }

}
