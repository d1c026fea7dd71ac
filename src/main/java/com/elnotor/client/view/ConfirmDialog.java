package com.elnotor.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnotor.client.R;

/**
 * A question with cancel and confirm buttons (ids cancel and confirm in its layout). Only confirm
 * calls the listener.
 */
class ConfirmDialog extends Dialog {

    private final int layoutResId;

    /**
     * May stay null. Confirm then only closes the dialog.
     */
    private View.OnClickListener confirmListener;

    ConfirmDialog(Context context, int layoutResId) {
        super(context, R.style.Dialog);
        this.layoutResId = layoutResId;
    }

    void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(layoutResId);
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
        // Cancel never reaches the listener.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
