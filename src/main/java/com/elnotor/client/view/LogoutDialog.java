/*
 * Reuses ConfirmDialog with the logout message and a confirm button; setOnConfirmListener only
 * hands the listener to setConfirmListener.
 */
package com.elnotor.client.view;

import android.content.Context;
import android.view.View;

import com.elnotor.client.R;

/**
 * Asks whether to log out.
 */
public class LogoutDialog extends ConfirmDialog {

    public LogoutDialog(Context context) {
        super(context, R.string.v_logout_message, R.string.v_confirm);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
