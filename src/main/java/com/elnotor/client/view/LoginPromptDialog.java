package com.elnotor.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnotor.client.R;

/**
 * Tells a logged-out user to log in. The login button calls the listener, which opens the login
 * screen; cancel only closes the dialog.
 */
public class LoginPromptDialog extends Dialog {

    /**
     * May stay null. The login button then only closes the dialog.
     */
    private View.OnClickListener loginListener;

    public LoginPromptDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public void setOnLoginClickListener(View.OnClickListener listener) {
        this.loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(R.layout.v_login_prompt_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs.
                dismiss();
                if (loginListener != null) {
                    loginListener.onClick(view);
                }
            }
        });
        // Cancel never reaches the listener.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
