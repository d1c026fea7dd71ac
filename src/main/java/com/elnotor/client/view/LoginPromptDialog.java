package com.elnotor.client.view;

import android.content.Context;
import android.view.View;

import com.elnotor.client.R;

/**
 * Tells a logged-out user to log in; the login button calls the listener, which opens the login screen.
 */
public class LoginPromptDialog extends ConfirmDialog {

    public LoginPromptDialog(Context context) {
        super(context, R.string.v_login_prompt_message, R.string.v_login);
    }

    public void setOnLoginClickListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
