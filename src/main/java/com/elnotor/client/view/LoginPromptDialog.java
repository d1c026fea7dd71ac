package com.elnotor.client.view;

import android.content.Context;
import android.view.View;

import com.elnotor.client.R;

/**
 * Tells a logged-out user to log in; the login button calls the listener, which opens the login screen.
 */
public class LoginPromptDialog extends ConfirmDialog {

    public LoginPromptDialog(Context context) {
        super(context, R.layout.v_login_prompt_dialog);
    }

    public void setOnLoginClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
