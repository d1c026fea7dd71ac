/*
 * Custom title bar: a horizontal layout that inflates its own left, centre, title and right areas
 * and exposes setters for them. The constructor chain ends in the three-argument form, which reads
 * the bar colour from XML attributes before inflating the children, so every view field is set
 * once construction finishes. Callers either show a text title or switch to a centre image, which
 * hides the title and the left area. The left and right areas are containers that callers fill
 * with their own views.
 */
package com.elnotor.client.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;

public class NavigationBar extends LinearLayout {

    private TextView titleView;
    private LinearLayout leftView;
    private LinearLayout rightView;
    private LinearLayout centerLayout;
    private ImageView centerImage;
    private View navBackground;

    private int barColor;

    private Context context;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;

        // Blue is the fallback when the bar colour attribute is unset. It is read before
        // initViews, which paints the bar with it.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.navigatorBar);
        barColor = attrsArray.getColor(R.styleable.navigatorBar_navigatorBarColor, Color.BLUE);
        attrsArray.recycle();
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this bar as the root, so the children attach directly to it and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.include_navigationbar, this);

        rightView = (LinearLayout)findViewById(R.id.right_view);
        leftView = (LinearLayout)findViewById(R.id.left_view);
        titleView = (TextView)findViewById(R.id.title);
        centerImage = (ImageView)findViewById(R.id.aber_iv);
        centerLayout = (LinearLayout)findViewById(R.id.layout_center);
        navBackground = findViewById(R.id.nav_bg);

        // This colours the bar itself; setNavigationColor and setNavigationBarColor below colour
        // the nav_bg child instead and leave this background as it is.
        this.setBackgroundColor(barColor);
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    public LinearLayout getLeftView() {
        return leftView;
    }

    public LinearLayout getRightView() {
        return rightView;
    }

    public void setCenterImageResource(int resId) {
        centerImage.setVisibility(VISIBLE);
        centerImage.setImageResource(resId);
        // Hides the title and the left area. A later setTitle shows the title again, but the left
        // area stays hidden until setLeftViewVisibility(true) is called.
        titleView.setVisibility(GONE);
        leftView.setVisibility(GONE);
    }

    public void setCenterImageResources(int resId) {
        // Clears the centre layout first, so repeated calls keep a single image; the drawable is
        // set as the background, so it stretches to the view's bounds.
        getCenterLayout().removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(resId);
        getCenterLayout().addView(imageView);
    }

    public void setLeftButtonClickedListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setLeftViewVisibility(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNavigationColor(int color) {
        navBackground.setBackgroundColor(color);
    }

    public void setNavigationBarColor(int resId) {
        navBackground.setBackgroundResource(resId);
    }

    public void setRightText(String text) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(context, R.style.navigation_right_text);
        textView.setText(text);
        // Replaces any previous right-side views, so only the latest text is shown.
        rightView.removeAllViews();
        rightView.addView(textView);
    }

    public void setRightViewVisibility(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(int resId) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

}
