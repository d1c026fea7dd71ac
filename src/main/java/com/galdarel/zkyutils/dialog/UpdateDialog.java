/*
 * Built once per activity; each show call rewrites the texts, the later button's visibility,
 * cancelability and both click listeners before displaying, so one instance can be shown again
 * with other values. The update button starts its ACTION_VIEW intent through the stored activity.
 */
package com.galdarel.zkyutils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galdarel.zkyutils.R;

/**
 * Offers a new version: its title and change log, an update button that opens the download
 * address in the browser, and a later button. A forced update has no later button and cannot be
 * cancelled, so it stays until the user updates.
 */
public class UpdateDialog extends Dialog {

    private final Activity activity;
    private final TextView titleView;
    private final TextView logView;
    private final Button updateButton;
    private final Button laterButton;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zky_update_dialog);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) findViewById(R.id.zky_update_title);
        logView = (TextView) findViewById(R.id.zky_update_log);
        updateButton = (Button) findViewById(R.id.zky_update_positive);
        laterButton = (Button) findViewById(R.id.zky_update_negative);
    }

    public void show(final boolean force, final String downUrl, String title, String log,
                     String positiveText, String negativeText) {
        titleView.setText(title);
        logView.setText(log);
        updateButton.setText(positiveText);
        laterButton.setText(negativeText);
        laterButton.setVisibility(force ? View.GONE : View.VISIBLE);
        // With force true, neither the back key nor a touch outside closes the dialog.
        setCancelable(!force);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
                // On a forced update the dialog stays after the browser opens, so returning to the
                // app shows it again.
                if (!force) {
                    dismiss();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
