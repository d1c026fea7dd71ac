/*
 * Bottom sheet with three action rows (downLoad, setLocalAction, setRemoteAction) that sends the
 * tapped row to one View.OnClickListener, so the caller branches on the view's id. Each row
 * dismisses the dialog before it forwards the click. Cancel and outside touches only close the
 * dialog. The window is laid out as in the other bottom sheets: screen width, content height,
 * anchored to the bottom.
 */
package com.elnotor.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnotor.client.R;
import com.galdarel.zkyutils.util.DensityUtils;

public class OptionDialog extends Dialog {

    /**
     * Nullable. When it is unset, the rows only dismiss the dialog. It is read at click time, so
     * it can be set after show.
     */
    View.OnClickListener listener;

    public OptionDialog(Context context) {
        this(context, R.style.Dialog);
    }

    public OptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.option_dialog_layout);
        window.setGravity(android.view.Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The screen width replaces MATCH_PARENT, so the sheet spans the full screen.
        attributes.width = DensityUtils.getScreenWidth(getContext());
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        // The clicked row itself is forwarded, so the listener can compare view.getId() with
        // R.id.downLoad and the other two ids.
        findViewById(R.id.downLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        findViewById(R.id.setLocalAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });

        findViewById(R.id.setRemoteAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        // Cancel is never forwarded, so the listener hears only about the three action rows.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
