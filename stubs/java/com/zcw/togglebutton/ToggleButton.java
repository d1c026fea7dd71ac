/*
 * Stand-in for the ToggleButton switch widget (com.zcw.togglebutton), which is not served on
 * Maven Central. Only the members the app calls, under the library's own names, written from its
 * callers.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on and light grey when off, with a white knob at
 * the right (on) or left (off). A click flips it; setToggleOn() turns it on and setToggleOff() off. Every change of
 * state reaches the listener set with setOnToggleChanged.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.rgb(0x4c, 0xd9, 0x64);
    private static final int OFF_COLOR = Color.rgb(0xdd, 0xdd, 0xdd);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Turns the switch on. */
    public void setToggleOn() {
        setOn(true);
    }

    /** Turns the switch off. */
    public void setToggleOff() {
        setOn(false);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setOn(!on);
        return super.performClick();
    }

    private void setOn(boolean on) {
        if (this.on != on) {
            this.on = on;
            invalidate();
            if (listener != null) {
                listener.onToggle(on);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        float knobX = on ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, track.centerY(), radius * 0.85f, paint);
    }

    /** Told of every change of a ToggleButton's state. */
    public interface OnToggleChanged {

        void onToggle(boolean on);
    }
}
