package com.galdarel.zkyutils.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galdarel.zkyutils.R;

/**
 * One modal progress dialog at a time, shown and dismissed through static calls on the UI thread.
 * Not a Dialog itself: its static dismiss() could not hide Dialog.dismiss().
 */
public class LoadingDialog {

    private static Dialog dialog;

    private LoadingDialog() {
    }

    /**
     * Replaces any dialog still shown. An empty message shows the spinner alone.
     */
    public static void show(Context context, String message) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.zky_loading_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        TextView messageView = (TextView) dialog.findViewById(R.id.zky_loading_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        dialog.show();
    }

    /**
     * Safe without a dialog.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
