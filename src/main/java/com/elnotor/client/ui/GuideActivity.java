/*
 * Shows a three-image introductory pager with a circle indicator and a hint text that becomes
 * visible on the last page. The hint and the login view both open MainActivity and finish the
 * guide. LastPageHintListener receives page selections forwarded by the indicator and toggles the
 * hint by comparing the selected position with the image list's last index.
 */
package com.elnotor.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnotor.client.R;
import com.elnotor.client.adapter.GuideAdapter;
import com.elnotor.client.ui.base.AnalyticsActivity;
import com.elnotor.client.ui.main.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.galdarel.zkyutils.util.DensityUtils;
import com.galdarel.zkyutils.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AnalyticsActivity implements View.OnClickListener {

    private CirclePageIndicator pageIndicator;
    private ViewPager viewPager;
    private GuideAdapter guideAdapter;

    @Override
    public void onClick(View v) {
        // Both ids lead to the same screen; finish() removes the guide from the back stack so Back
        // from the main screen does not return here.
        switch (v.getId()){
            case R.id.fl_login:
               startActivity(new Intent(getApplicationContext(),MainActivity.class));
               finish();
                break;
            case R.id.tv_send_sms:
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        TextView hintView=(TextView)this.findViewById(R.id.tv_send_sms);
        this.findViewById(R.id.fl_login).setOnClickListener(this);
        hintView.setOnClickListener(this);
        // The hint text is the phone_hint string formatted with the app's version name as its
        // argument.
        hintView.setText(ResourceUtils.getString(getApplicationContext(),R.string.phone_hint,DensityUtils.getVersionName(getApplicationContext())));
        // List order is page order; the listener reads this same list, so adding a page also moves
        // the hint to the new last page.
        List<Integer> pageList= new ArrayList<>();
        pageList.add(R.drawable.guide_land_one_p);
        pageList.add(R.drawable.guide_land_two_p);
        pageList.add(R.drawable.guide_land_three_p);
        viewPager=(ViewPager)this.findViewById(R.id.guide_viewpager);
        pageIndicator=(CirclePageIndicator)this.findViewById(R.id.pager_indicator) ;
        guideAdapter=new GuideAdapter();
        guideAdapter.setList(pageList);
        viewPager.setAdapter(guideAdapter);
        pageIndicator.setViewPager(viewPager);
        // With snap on, the indicator dot jumps on a page change instead of sliding along with the
        // drag.
        pageIndicator.setSnap(true);
        // Set on the indicator rather than the pager because setViewPager made the indicator the
        // pager's listener, and it forwards page events to this one.
        pageIndicator.setOnPageChangeListener(new LastPageHintListener(this, hintView, pageList));
    }

    static class LastPageHintListener implements ViewPager.OnPageChangeListener{
        final GuideActivity activity;
        final List pageList;
        final TextView hintView;

        LastPageHintListener(GuideActivity activity, TextView textView, List list){
            this.activity=activity;
            this.hintView=textView;
            this.pageList=list;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With three pages, position 2 shows the hint and positions 0 and 1 hide it.
            hintView.setVisibility(position==(pageList.size()-1)?View.VISIBLE:View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
