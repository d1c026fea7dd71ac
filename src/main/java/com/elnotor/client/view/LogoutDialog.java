package com.elnotor.client.view;

import android.content.Context;
import android.view.View;

import com.elnotor.client.R;

/**
 * Asks whether to log out.
 */
public class LogoutDialog extends ConfirmDialog {

    public LogoutDialog(Context context) {
        super(context, R.layout.v_logout_dialog);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
