package com.galdarel.zkyutils.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galdarel.zkyutils.R;

/**
 * An alert with a title, a message and a button row. The button's listener does not dismiss the
 * dialog; the caller does.
 */
public class CustomAlertDialog extends Dialog {

    /** Which buttons the dialog shows; until one is set it shows none. */
    public enum DisplayStyle {
        /** The positive button alone. */
        POSITIVE
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zky_custom_alert_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) findViewById(R.id.zky_alert_title);
        messageView = (TextView) findViewById(R.id.zky_alert_message);
        positiveButton = (Button) findViewById(R.id.zky_alert_positive);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDisplayStyle(DisplayStyle style) {
        positiveButton.setVisibility(style == DisplayStyle.POSITIVE ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }
}
