package com.elnotor.client.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

class GuideActivity$1 implements ViewPager.OnPageChangeListener{
    final GuideActivity activity;
    final List pageList;
    final TextView hintView;

    GuideActivity$1(GuideActivity activity, TextView textView, List list){
        this.activity=activity;
        this.hintView=textView;
        this.pageList=list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Visible only on the last page: position 2 with three pages. With an empty list the
        // target index would be -1, which matches no page.
        hintView.setVisibility(position==(pageList.size()-1)?View.VISIBLE:View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
