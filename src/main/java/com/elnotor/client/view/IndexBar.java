package com.elnotor.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnotor.client.R;

/**
 * Vertical side index. The labels share the height equally. Touching or sliding over a label
 * shows it in the dialog TextView and reports it once per change; releasing hides the dialog.
 */
public class IndexBar extends View {

    private String[] alphabet = new String[0];
    /**
     * Index of the label under the finger, -1 while not touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView textViewDialog;
    private OnLetterChangedListener listener;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.v_index_bar_text_size));
    }

    public void setAlphabet(String[] alphabet) {
        this.alphabet = alphabet;
        choose = -1;
        invalidate();
    }

    /**
     * The TextView that shows the touched label in large; it is hidden again on release.
     */
    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setOnLetterTouchedChangeListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphabet.length == 0) {
            return;
        }
        float cellHeight = (float) getHeight() / alphabet.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < alphabet.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.v_accent : R.color.v_text_dark));
            float x = (getWidth() - paint.measureText(alphabet[i])) / 2;
            // Centres the text's baseline box in its cell.
            float y = cellHeight * i + (cellHeight - metrics.ascent - metrics.descent) / 2;
            canvas.drawText(alphabet[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.length == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textViewDialog != null) {
                textViewDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        int index = (int) (event.getY() / getHeight() * alphabet.length);
        if (index != choose && index >= 0 && index < alphabet.length) {
            choose = index;
            if (listener != null) {
                listener.onLetterChanged(alphabet[index]);
            }
            if (textViewDialog != null) {
                textViewDialog.setText(alphabet[index]);
                textViewDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
