/*
 * Builds a full-width confirmation dialog from two string resource ids given at construction, and
 * sends a confirm tap to an optional listener; cancel and a tap outside only dismiss.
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

/**
 * A question with cancel and confirm buttons; each dialog gives its message and confirm text.
 * Only confirm calls the listener.
 */
class ConfirmDialog extends Dialog {

    /**
     * String resource ids, not text; onCreate puts them into the message and confirm views.
     */
    private final int messageResId;
    private final int confirmResId;

    /**
     * May stay null. Confirm then only closes the dialog.
     */
    private View.OnClickListener confirmListener;

    ConfirmDialog(Context context, int messageResId, int confirmResId) {
        super(context, R.style.Dialog);
        this.messageResId = messageResId;
        this.confirmResId = confirmResId;
    }

    /**
     * May be set or replaced after the dialog is shown, because the click handler reads the field
     * at tap time.
     */
    void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        window.setContentView(R.layout.v_confirm_dialog);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(messageResId);
        ((TextView) findViewById(R.id.confirm)).setText(confirmResId);
        // Full screen width, with the height following the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the listener runs.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
