/*
 * Bottom sheet that sends a destination coordinate to an external navigation app or to a route
 * page in a browser. onCreate adds a Google Maps row and an Amap row only when those packages are
 * installed, then always adds a browser row, and every row goes to the single onClick. Each option
 * first checks that destination is non-empty and splits into exactly two comma-separated parts,
 * then starts an intent through the owning Activity. Input that fails the check shows a failure
 * toast instead. Every option and the cancel button dismiss the dialog, whichever branch runs.
 */
package com.elnotor.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.utils.TipsType;
import com.elnotor.client.utils.ToastUtils;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.StringUtils;

public class NavigationDialog extends Dialog implements View.OnClickListener {

    /**
     * An Activity is kept so the external intents can be started from it, which is why both
     * constructors require one.
     */
    private final Activity activity;
    /**
     * Stays null until setDestination is called. It is checked again on each click, so it can be
     * set after the dialog is shown.
     */
    private String destination;

    public NavigationDialog(Activity context) {
        this(context, R.style.Dialog);
    }

    /**
     * Sets the destination as "lat,lon".
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    public NavigationDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gao_de_navigation:
                // "30.5,114.3" splits into two parts and passes. "30.5" gives one part and fails,
                // and so does "30.5,114.3,0" with three parts. "30.5," also fails, because
                // String.split drops the trailing empty string and leaves one part.
                if (!StringUtils.isEmpty(destination) && destination.split(",").length == 2) {
                    String[] latLngs = destination.split(",");
                    // Amap takes latitude and longitude as separate query parameters, so
                    // "30.5,114.3" becomes lat=30.5&lon=114.3. The parts are not trimmed, so any
                    // spaces are passed on as they are.
                    Uri uri = Uri.parse("androidamap://navi?sourceApplication=com.elnotor.client&lat=" + latLngs[0] + "&lon=" + latLngs[1] + "&dev=0&style=0");
                    Intent intent = new Intent();
                    intent.setData(uri);
                    // The package restriction sends the intent only to the Amap app, whose
                    // presence onCreate checked before offering this row.
                    intent.setPackage("com.autonavi.minimap");
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    ToastUtils.showToast(TipsType.FAIL, "无效坐标");
                    dismiss();
                }
                break;
            case R.id.google_navigation:
                if (!StringUtils.isEmpty(destination) && destination.split(",").length == 2) {
                    // Google navigation takes the whole "lat,lon" string as the q parameter,
                    // without splitting it.
                    Uri uri = Uri.parse("google.navigation:q=" + destination);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.google.android.apps.maps");
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    ToastUtils.showToast(TipsType.FAIL, "无效坐标");
                    dismiss();
                }
                break;
            case R.id.out_browser:
                if (!StringUtils.isEmpty(destination) && destination.split(",").length == 2) {
                    // No package is set here, so any app that handles http URLs can open the
                    // route.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://ditu.google.cn/maps?daddr=" +destination ));
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    ToastUtils.showToast(TipsType.FAIL, "无效坐标");
                    dismiss();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window setup is the same as in the other bottom sheets: full width, content height,
        // anchored to the bottom, closed by an outside touch.
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.navigation_layout);
        window.setGravity(android.view.Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The screen width replaces MATCH_PARENT, so the theme's margins cannot narrow the sheet.
        attributes.width = DensityUtils.getScreenWidth(getContext());
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);

        // Offer only the navigation apps that are installed
        boolean hasGmaps = DensityUtils.isAppInstalled("com.google.android.apps.maps", this.getContext());
        boolean hasAmap = DensityUtils.isAppInstalled("com.autonavi.minimap", this.getContext());
        LinearLayout container = (LinearLayout) findViewById(R.id.navigation_items_layout);
        // The Google row goes in first and is followed by its own divider, so when both apps are
        // installed it sits above the Amap row.
        if (hasGmaps) {
            TextView google = new TextView(getContext());
            google.setText("Google导航");
            google.setTextAppearance(getContext(), R.style.AppText_BodySubOverlayInverted);
            google.setGravity(Gravity.CENTER);
            google.setBackgroundResource(R.drawable.shape_rect_gray_white);
            // The 15dp vertical padding is converted to pixels for the current screen density.
            google.setPadding(0, DensityUtils.dip2px(getContext(), 15.0F), 0, DensityUtils.dip2px(getContext(), 15.0F));

            container.addView(google, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // This id is what routes the row's clicks to the google_navigation case in onClick.
            google.setId(R.id.google_navigation);
            google.setOnClickListener(this);
            View divider = new View(getContext());
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
            // The divider is 1 raw pixel high, not 1dp.
            container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (hasAmap) {
            TextView gaode = new TextView(getContext());
            gaode.setTextAppearance(getContext(), R.style.AppText_BodySubOverlayInverted);
            gaode.setText("高德导航");
            gaode.setGravity(Gravity.CENTER);
            gaode.setBackgroundResource(R.drawable.shape_rect_gray_white);
            gaode.setPadding(0, DensityUtils.dip2px(getContext(), 15.0F), 0, DensityUtils.dip2px(getContext(), 15.0F));
            container.addView(gaode, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // This id routes the row to the gao_de_navigation case in onClick.
            gaode.setId(R.id.gao_de_navigation);
            gaode.setOnClickListener(this);
            View divider = new View(getContext());
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color));
            container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The browser row is always added, so the sheet offers at least one option even with
        // neither app installed. No divider is added after it.
        TextView browser = new TextView(getContext());
        browser.setTextAppearance(getContext(), R.style.AppText_BodySubOverlayInverted);
        browser.setText("查看路线");
        browser.setId(R.id.out_browser);
        browser.setGravity(Gravity.CENTER);
        browser.setBackgroundResource(R.drawable.shape_rect_gray_white);
        browser.setPadding(0, DensityUtils.dip2px(getContext(), 15.0F), 0, DensityUtils.dip2px(getContext(), 15.0F));
        container.addView(browser, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        browser.setOnClickListener(this);

        // The cancel button comes from the inflated layout, not from the rows built here.
        findViewById(R.id.cancel).setOnClickListener(this);
    }

}
